// Stand-in for the Tencent QQ open SDK: shares complete at once; answers come on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(result("request", requestCode));
		} else {
			listener.onCancel();
		}
		return true;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, "qq");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, "qzone");
	}

	private static void complete(final IUiListener listener, final String share) {
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				listener.onComplete(result("share", share));
			}
		});
	}

	private static JSONObject result(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ret", 0);
		map.put(key, value);
		return new JSONObject(map);
	}
}
