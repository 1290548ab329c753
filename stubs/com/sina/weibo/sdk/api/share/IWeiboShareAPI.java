// Stand-in for the Sina Weibo SDK: no Weibo app is installed; web shares complete at once.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class IWeiboShareAPI {

	IWeiboShareAPI() {
	}

	public boolean registerApp() {
		return true;
	}

	public boolean isWeiboAppSupportAPI() {
		return false;
	}

	public int getWeiboAppSupportAPI() {
		return -1;
	}

	/**
	 * Nothing is sent to Weibo; a non-null listener simply gets onComplete carrying the request's
	 * transaction.
	 */
	public boolean sendRequest(Activity activity, final BaseRequest request, AuthInfo authInfo, String token, final WeiboAuthListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Bundle values = new Bundle();
					values.putString("transaction", request.transaction);
					listener.onComplete(values);
				}
			});
		}
		return true;
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		return false;
	}
}
