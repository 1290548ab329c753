/*
 * Waits the trial period on the main thread, then asks the server whether the task counts, using
 * the pbkey stored in the download record. Whatever the answer, it deletes that record and clears
 * the current-task flag. It then broadcasts a success or failure action ending in the package
 * name.
 */
package com.library.xlmobi.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.net.ApiClient;

import org.json.JSONObject;

/**
 * 安装（或打开）应用后的体验倒计时，结束后向服务器查询任务结果并广播.
 */
public class DownloadCountdown {

	/** 体验时间3分钟 */
	private static final long TRIAL_TIME = 3 * 60 * 1000;

	private Context context;
	private String packageName;

	public DownloadCountdown(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	public void start() {
		// A fresh Handler is created and not kept, so this object holds no way to cancel the
		// pending check.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				requestResult();
			}
		}, TRIAL_TIME);
	}

	private void requestResult() {
		// The record must still exist in DownloadDao when the timer fires, because its reportUrl
		// holds the pbkey.
		String pbkey = DownloadDao.getInstance(context).findByPackageName(packageName).getReportUrl();
		new ApiClient().requestResultCallback(context, pbkey, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject res) {
				finish("1".equals(res.optString("result")));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				finish(false);
			}
		});
	}

	private void finish(boolean success) {
		DownloadDao.getInstance(context).deleteByPackageName(packageName);
		AppPrefs.setCurrentTask(false);
		Intent intent = new Intent();
		if (success) {
			// The action is the prefix plus the raw package name with no separator, for example
			// "com.message_count_down_succee" + "a.b".
			intent.setAction("com.message_count_down_succee" + packageName);
			intent.putExtra("callbackPackageName", packageName);
		} else {
			intent.setAction("com.message_count_down_faile" + packageName);
		}
		context.sendBroadcast(intent);
	}
}
