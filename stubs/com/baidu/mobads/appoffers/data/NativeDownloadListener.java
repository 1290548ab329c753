// Stand-in for the Baidu ad SDK: download progress of a native ad's app.
package com.baidu.mobads.appoffers.data;

public interface NativeDownloadListener {
	void onProgress(int progress);
	void onInstalled();
	void onFailed(String message);
}
