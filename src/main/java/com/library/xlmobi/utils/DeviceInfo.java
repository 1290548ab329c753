/*
 * Caches device and app facts in static fields that init fills from a Context. Until init runs,
 * the strings keep their defaults and appContext is null, so getPackageName throws. The version
 * and MAC lookups are each guarded, so a failure there leaves that field at its default and init
 * continues.
 */
package com.library.xlmobi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备和应用信息，init 之后可用.
 */
public class DeviceInfo {

	public static Context appContext;
	public static String userAgent = "";
	public static String appVersion = "";
	public static String channel = ConstantUtil.APP_CHANNEL;
	public static String subChannel = "0";
	public static String udid = "";
	public static String macAddress = "";
	public static String networkType = "";

	public static void init(Context context) {
		// Keeps the application context rather than the caller's, so a passed Activity is not held
		// by this static field.
		appContext = context.getApplicationContext();
		userAgent = System.getProperty("http.agent", "");
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.error(e);
		}
		udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
			// Any failure here, such as a missing Wi-Fi service, is logged and leaves macAddress
			// at its prior value.
			macAddress = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Logger.error(e);
		}
		NetworkInfo info = activeNetwork(context);
		// No active network gives an empty string; otherwise this is a type name such as "WIFI" or
		// "MOBILE".
		networkType = info == null ? "" : info.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getPackageName() {
		return appContext.getPackageName();
	}

	/**
	 * 按数字逐段比较点分版本号，server 比 current 新时返回 true；含非数字段时返回 false.
	 */
	public static boolean isVersionNewer(String current, String server) {
		// Only digits separated by single dots pass this check. For example, "1.2.3" passes, but
		// "1.2-beta" and "1..2" do not.
		String pattern = "\\d+(\\.\\d+)*";
		if (!current.matches(pattern) || !server.matches(pattern)) {
			return false;
		}
		String[] cur = current.split("\\.");
		String[] ser = server.split("\\.");
		// Missing segments count as 0, so "1.0" equals "1", and the first differing segment
		// decides. For example, current "1.9" against server "1.10" compares 9 to 10 and returns
		// true. A segment too long for a long throws NumberFormatException.
		for (int i = 0; i < Math.max(cur.length, ser.length); i++) {
			long c = i < cur.length ? Long.parseLong(cur[i]) : 0;
			long s = i < ser.length ? Long.parseLong(ser[i]) : 0;
			if (c != s) {
				return s > c;
			}
		}
		// Equal versions do not count as newer.
		return false;
	}

	// 已安装应用的包名
	public static List<String> getInstalledPackageNames(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}

	// 当前是否为移动网络的wap接入点
	public static boolean isWap(Context context) {
		NetworkInfo info = activeNetwork(context);
		// True only for a mobile connection whose extra info (the access point name) contains
		// "wap", ignoring case.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().contains("wap");
	}
}
