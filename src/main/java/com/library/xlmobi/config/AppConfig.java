/*
 * Holds the app's platform IDs, tags and storage paths, and builds QQ and Weibo SDK objects from
 * them using DeviceInfo's application context. The paths are fixed when the class loads, under an
 * "xlmobi" folder on external storage. getShareApi registers the app again on every call.
 */
package com.library.xlmobi.config;

import android.os.Environment;

import com.library.xlmobi.utils.DeviceInfo;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.tauth.Tencent;

/**
 * 应用的各平台 id、标签和目录.
 */
public class AppConfig {

	public static final String wxAppId = "YOUR_WX_APP_ID";
	public static final String WX_AUTHORIZE_APP_ID = "YOUR_WX_AUTHORIZE_APP_ID";
	public static final String xgTag = "xlmobi";
	public static final String tag = "xlmobi";
	public static final String appId = "YOUR_BAIDU_APP_ID";
	public static final String placeId = "YOUR_BAIDU_PLACE_ID";
	private static final String qqAppId = "YOUR_QQ_APP_ID";
	private static final String weiboAppKey = "YOUR_WEIBO_APP_KEY";
	private static final String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";

	/**
	 * Computed when the class first loads; each directory is this root plus a subfolder ending in
	 * "/".
	 */
	private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xlmobi/";
	public static final String apkDir = rootDir + "apk/";
	public static final String downloadDir = rootDir + "download/";
	public static final String IMAGE_DIR = rootDir + "image/";

	public static Tencent getTencent() {
		return Tencent.createInstance(qqAppId, DeviceInfo.appContext);
	}

	public static IWeiboShareAPI getShareApi() {
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(DeviceInfo.appContext, weiboAppKey);
		api.registerApp();
		return api;
	}

	/**
	 * "all" is the OAuth scope asked for when the Weibo authorization starts.
	 */
	public static AuthInfo getAuthInfo() {
		return new AuthInfo(DeviceInfo.appContext, weiboAppKey, weiboRedirectUrl, "all");
	}
}
