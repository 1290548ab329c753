/*
 * Shared constants; APP_CHANNEL is the initial value of DeviceInfo.channel.
 */
package com.library.xlmobi.utils;

public class ConstantUtil {
	// 应用渠道号
	public static final String APP_CHANNEL = "xlmobi";
}
