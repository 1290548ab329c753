/*
 * Builds broadcast action strings scoped by app package and ad unit ID, and posts download results
 * to a Handler. dispatch packs a DownloadRecord into both the message object and a Bundle with an
 * added "error" key. handleDownloadError reads that same key back on the receiving side, so both
 * sides must agree on the key name.
 */
package com.library.xlmobi.entity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.library.xlmobi.utils.Logger;

/**
 * 下载相关的广播action（按广告位ID区分）和发给handler的消息.
 */
public class ActionNames {

	/**
	 * Joins the package, name and ad unit with dots, so each ad unit gets its own action. For
	 * example, package "pkg", name "download.fail" and unit "42" give "pkg.download.fail.42".
	 */
	private static String action(Context context, String name, String adUnitId) {
		return context.getPackageName() + "." + name + "." + adUnitId;
	}

	/** 下载状态广播：1 开始下载, 2 等待, 3 下载成功 */
	public static String getDownloadStateAction(Context context, String adUnitId) {
		return action(context, "download.state", adUnitId);
	}

	public static String getDownloadFailAction(Context context, String adUnitId) {
		return action(context, "download.fail", adUnitId);
	}

	public static String getReportInstallAction(Context context, String adUnitId) {
		return action(context, "report.install", adUnitId);
	}

	public static String getRequestSuccessAction(Context context, String adUnitId) {
		return action(context, "request.success", adUnitId);
	}

	public static String getRequestFailAction(Context context, String adUnitId) {
		return action(context, "request.fail", adUnitId);
	}

	/**
	 * 发送消息（what, obj）；接收的handler（CpaTaskInfo）不读data.
	 */
	public static void sendMessage(int what, Handler handler, Object obj, DownloadRecord data) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * 发送下载任务的结果：what为结果代码，obj为下载数据，error为错误信息.
	 */
	public static void dispatch(int what, Handler handler, String error, DownloadRecord data) {
		// The record travels both as msg.obj and as bundle values. toBundle dereferences it, so
		// data must not be null.
		Message msg = handler.obtainMessage(what, data);
		Bundle bundle = toBundle(data);
		// This is added after the record fields. A null error is stored as null, which
		// handleDownloadError treats as a reason to show no toast.
		bundle.putString("error", error);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private static Bundle toBundle(DownloadRecord data) {
		Bundle bundle = new Bundle();
		bundle.putString("appName", data.getDisplayName());
		bundle.putString("fileName", data.getFileName());
		bundle.putString("packageName", data.getPackageName());
		bundle.putString("requestMethodName", data.getRequestMethodName());
		bundle.putString("savePath", data.getSavePath());
		bundle.putString("url", data.getUrl());
		bundle.putInt("requestType", data.getRequestType());
		bundle.putInt("requestNum", data.getRequestNum());
		bundle.putString("writecontent", data.getContent());
		return bundle;
	}

	/**
	 * 处理下载错误：记录错误信息，showToast为true时提示用户.
	 */
	public static void handleDownloadError(Context context, Message msg, boolean showToast) {
		// Message.getData returns an empty Bundle when none was set, so a message not built by
		// dispatch yields a null error here.
		String error = msg.getData().getString("error");
		Logger.error("ActionNames", "download error " + msg.what + ": " + error);
		// Logging always happens; the toast needs both the flag and a non-null message.
		if (showToast && error != null) {
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		}
	}
}
