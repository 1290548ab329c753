/*
 * Packs a download request into Intent extras and starts DownloadService; the file is saved under
 * AppConfig.downloadDir.
 */
package com.library.xlmobi.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.library.xlmobi.config.AppConfig;

/**
 * 启动DownloadService下载应用.
 */
public class DownloadStarter {

	/**
	 * @param pbkey 任务的pbkey，作为上报地址，"0"表示不需要回调
	 * @param adUnitId 广告位ID
	 */
	public void startDownload(String url, String packageName, String fileName, String pbkey,
			Context context, Handler handler, String adUnitId) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("packageName", packageName);
		intent.putExtra("fileName", fileName);
		intent.putExtra("savePath", AppConfig.downloadDir);
		// Every download started here is a plain GET with request type 0.
		intent.putExtra("requestMethodName", "GET");
		intent.putExtra("requestType", 0);
		intent.putExtra("reportUrl", pbkey);
		// The key is the lowercase "adunitid", so the service must read it under that exact name.
		intent.putExtra("adunitid", adUnitId);
		context.startService(intent);
	}
}
