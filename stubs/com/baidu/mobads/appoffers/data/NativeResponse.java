// Stand-in for the Baidu ad SDK: one native app ad; a click "downloads" and installs at once.
package com.baidu.mobads.appoffers.data;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeResponse {

	private final String appName, desc, iconUrl, appPackage;
	private final long appSize;
	private final int appPoint;

	public NativeResponse(String appName, String desc, String iconUrl, long appSize, String appPackage, int appPoint) {
		this.appName = appName;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.appSize = appSize;
		this.appPackage = appPackage;
		this.appPoint = appPoint;
	}

	public String getAppName() { return appName; }
	public String getDesc() { return desc; }
	public String getIconUrl() { return iconUrl; }
	public long getAppSize() { return appSize; }
	public String getAppPackage() { return appPackage; }
	public int getAppPoint() { return appPoint; }

	public void recordImpression(View view) {
	}

	/**
	 * No download happens here: the listener just gets progress 100 and then installed, both
	 * posted to the main thread.
	 */
	public void handleClick(View view, final NativeDownloadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onProgress(100);
				listener.onInstalled();
			}
		});
	}
}
