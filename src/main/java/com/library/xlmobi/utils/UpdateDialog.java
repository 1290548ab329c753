/*
 * Shows an update prompt whose positive button downloads an APK from a URL on a background thread
 * and writes it to apkPath. Back on the UI thread it then starts installation or, on failure,
 * reports the error and re-enables the button. A forced update cannot be cancelled and has no
 * negative button, and its dialog stays open after the install starts.
 */
package com.library.xlmobi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新对话框：点“立即更新”下载 APK 到 apkPath 并安装；强制更新时不能关闭.
 */
public class UpdateDialog {

	private AlertDialog dialog;

	public UpdateDialog(final Activity activity, final String url, final String apkPath, String title, String text, final boolean forced) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setCancelable(!forced)
				.setPositiveButton("立即更新", null);
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		dialog = builder.show();
		// Buttons exist only once the dialog is shown, and a listener set straight on the button
		// replaces the default one, so a click no longer dismisses the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second download from starting while one is running.
				v.setEnabled(false);
				dialog.setMessage("正在下载...");
				download(activity, url, apkPath, forced);
			}
		});
	}

	private void download(final Activity activity, final String url, final String apkPath, final boolean forced) {
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					new File(apkPath).getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(apkPath);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					Logger.error(e);
				}
				final boolean done = ok;
				// Dialog and install calls have to run on the UI thread, so the outcome is copied
				// into a final local and posted back.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (done) {
							try {
								AndroidUtils.installApk(new File(apkPath), activity);
							} catch (Exception e) {
								Logger.error(e);
							}
							if (!forced) {
								dialog.dismiss();
							}
						} else {
							dialog.setMessage("下载失败，请重试");
							dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						}
					}
				});
			}
		}.start();
	}
}
