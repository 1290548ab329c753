// Stand-in for the Sina Weibo SDK: sign-in is approved at once with a token for this device.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	private final Activity activity;
	/** Set by a test: the next sign-in is cancelled, as by the user. */
	public static boolean cancelNext;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
	}

	public void authorize(final WeiboAuthListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + activity.getPackageName();
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(device.hashCode() & 0x7fffffff));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30 * 24 * 3600));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (cancelNext) {
					cancelNext = false;
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
