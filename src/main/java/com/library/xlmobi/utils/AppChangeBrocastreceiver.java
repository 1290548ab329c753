/*
 * Reacts to package-installed broadcasts for apps this program downloaded. When a handler has been
 * set and a DownloadRecord exists for the new package, the code sets the record's state to 5,
 * posts message 100022 to the handler and launches the app. If reportUrl is "0", it then deletes
 * the record, clears the current-task flag and posts 100053. For any other non-null reportUrl, it
 * asks DownloadService to start a countdown for the package. Other broadcasts are only logged.
 */
package com.library.xlmobi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.entity.DownloadRecord;
import com.sina.weibo.sdk.utils.LogUtil;

public class AppChangeBrocastreceiver extends BroadcastReceiver {

    private String tag = getClass().getSimpleName();
    /**
     * Static, so it is shared by every instance of this receiver and set through setHandler. While
     * it is null, install broadcasts are ignored.
     */
    private static Handler handler = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {

            Logger.debug(tag, "onReceive() -- the action is:" + intent.getAction());
            // AppPrefs is initialised with this context before setCurrentTask is used below.
            AppPrefs.init(context);
            // The data string of a package broadcast is "package:" followed by the name.
            // substring(8) removes that 8-character prefix, for example "package:com.example.app"
            // becomes "com.example.app".
            if (handler != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                //表示安装了应用
                final String packageName = intent.getDataString().substring(8);

                DownloadDao dao = DownloadDao.getInstance(context);

                DownloadRecord data = dao.findByPackageName(packageName);
                // Only packages with a stored download record are handled; installs of other apps
                // fall through to the log line.
                if (data != null) {
                    //安装完成，根据packageName更新数据库
                    if (data.getPackageName() != null && !"".equals(data.getPackageName()))
                        dao.updateState(data.getPackageName(), 5);

                    LogUtil.d(tag, "data.getResportUrl()=" + data.getReportUrl());
                    Logger.log(tag, "the packageName is--" + packageName);
                    Message message = handler.obtainMessage(100022);
                    handler.sendMessage(message);

                    //手动开启APP
                    openDownloadApk(context, packageName);
                    String reportUrl = data.getReportUrl();
                    if (reportUrl != null) {
                        // A null reportUrl takes neither branch, so the record stays. Any value
                        // other than "0" sends an intent with countDown true, which
                        // DownloadService.onStart routes to its countdown branch.
                        if (reportUrl.equals("0")) {
                            //移除记录数据
                            dao.deleteByPackageName(packageName);
                            AppPrefs.setCurrentTask(false);
                            handler.sendEmptyMessage(100053);
                        } else {
                            //启动倒计时
                            Intent i = new Intent();
                            i.setClass(context, DownloadService.class);
                            i.putExtra("packageName", packageName);
                            i.putExtra("countDown", true);
                            context.startService(i);
                        }


                    }
                }


            }
            Logger.debug(tag, "package:" + intent.getDataString());
        } else {
            Log.e(tag, "receive the boradcast,but the context or intent is null...");
        }
    }

    /**
     * 设置handler
     *
     * @param handler 用于传递消息
     */
    public static void setHandler(Handler handler) {
        AppChangeBrocastreceiver.handler = handler;
    }

    /**
     * 开启下载的app
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否启动成功
     */
    private boolean openDownloadApk(Context context, String packageName) {
        Logger.debug(tag, "openDownloadApk:" + packageName);
        // Returns the result of AndroidUtils.launchApp; onReceive ignores it.
        return AndroidUtils.launchApp(context, packageName);
    }

}
