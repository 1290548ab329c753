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
		complete(listener, "qq", params);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, "qzone", params);
	}

	/** Answers with a response naming the share: the platform and the shared title and link. */
	private static void complete(final IUiListener listener, String platform, Bundle params) {
		final JSONObject response = result("share", platform,
				"title", params.getString("title"), "targetUrl", params.getString("targetUrl"));
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	/** {"ret": 0} plus the given key/value pairs. */
	private static JSONObject result(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ret", 0);
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return new JSONObject(map);
	}
}
