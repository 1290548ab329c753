/*
 * Shares an image plus text through an ACTION_SEND intent addressed to one fixed component. The
 * image is decoded from the given bytes or, when none are given, from the launcher icon. It is
 * then saved as share.jpg and passed as a file URI alongside the title and text extras.
 */
package com.library.xlmobi.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.library.xlmobi.R;
import com.library.xlmobi.config.AppConfig;

import java.io.File;

/**
 * 微信朋友圈分享.
 */
public class ShareUtils {

	/**
	 * 图片取自 image，为空时用应用图标，存到 AppConfig.IMAGE_DIR 后和文字一起发给微信朋友圈.
	 */
	public static void shareToTimeline(Activity activity, byte[] image, String text, String title) throws Exception {
		Bitmap bitmap;
		if (image != null) {
			bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		} else {
			bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		}
		String fileName = "share.jpg";
		// The intent below points at IMAGE_DIR + fileName, so the directory has to exist and the
		// bitmap has to be saved there before the activity starts.
		new File(AppConfig.IMAGE_DIR).mkdirs();
		AndroidUtils.saveBitmap(bitmap, fileName);
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Naming the component skips the chooser; if that app is not installed, startActivity
		// throws and the exception reaches the caller.
		intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConfig.IMAGE_DIR + fileName)));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("Kdescription", text);
		activity.startActivity(intent);
	}
}
