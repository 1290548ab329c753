// Stand-in for the Tencent XG push SDK: registers with a token made from this device and app.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {

	public static String tag;

	public static void setTag(Context context, String tagName) {
		tag = tagName;
	}

	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
		callback.onSuccess(UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", ""), 0);
	}
}
