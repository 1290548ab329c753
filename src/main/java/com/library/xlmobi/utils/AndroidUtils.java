/*
 * Static Android helpers that check external storage, pass an APK file to the system installer,
 * start another app by package name, and write a Bitmap as a JPEG into AppConfig.IMAGE_DIR. The
 * methods share no state. trySaveBitmap wraps saveBitmap and turns its IOException into a false
 * result.
 */
package com.library.xlmobi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.library.xlmobi.config.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtils {

	// 判断SD卡是否存在
	public static boolean isExternalStorageMounted() {
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 安装应用
	public static void installApk(File file, Context context) throws FileNotFoundException {
		if (file != null && context != null) {
			Intent intent = new Intent();
			// NEW_TASK lets this start from a non-Activity context, such as an application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	// 启动一个App，如果启动成功，返回true，失败或者App没有安装，返回false
	public static boolean launchApp(Context context, String packagename) {
		boolean isSuccess = false;
		// Null, empty or whitespace-only package names return false without querying the package
		// manager.
		if (packagename != null && !"".equals(packagename.trim()) && context != null) {
			try {
				// This serves only as an existence check: an unknown package throws
				// NameNotFoundException, which leads to false.
				context.getPackageManager().getApplicationInfo(packagename,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
						packagename);
				// 没有启动界面的应用无法启动
				if (launchIntent != null) {
					context.startActivity(launchIntent);
					isSuccess = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				isSuccess = false;
			}
		}
		return isSuccess;
	}
	
	public static void saveBitmap(Bitmap b, String strFileName) throws IOException {
		File file = new File(AppConfig.IMAGE_DIR);
		if (!file.exists())		// 如果文件夹不存在，则创建该文件夹
			file.mkdir();

		// The name is appended to IMAGE_DIR with no separator added.
		File myCaptureFile = new File(AppConfig.IMAGE_DIR + strFileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
	
	public static boolean trySaveBitmap(Bitmap b, String strFileName) {
		boolean result = false;
		try {
			saveBitmap(b, strFileName);
			result = true;
		} catch (IOException e) {
			// The failure is only printed, and the caller gets false.
			e.printStackTrace();
		}
		return result;
	}

}
