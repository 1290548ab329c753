/*
 * Thin wrappers over android.util.Log at verbose, debug, info and error level; String.valueOf
 * turns a null message into the text "null" before it is logged.
 */
package com.library.xlmobi.utils;

import android.util.Log;

/**
 * 日志输出.
 */
public class Logger {

	public static void log(String tag, Object msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Logs under the fixed tag "Logger" together with the throwable's stack trace.
	 */
	public static void error(Throwable e) {
		Log.e("Logger", "error", e);
	}
}
