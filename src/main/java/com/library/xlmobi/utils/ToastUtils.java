package com.library.xlmobi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述：统一toast弹出工具类.
 */
public class ToastUtils {
	/**
	* 函数描述：toast弹出消息.
	* @param message toast消息.
	* @return void.
	 */
	public static void showToast(Context context,String message){
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
