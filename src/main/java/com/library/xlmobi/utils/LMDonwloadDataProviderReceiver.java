/*
 * A receiver tied to one handler, ad unit id and package name that turns download-related
 * broadcasts into handler messages. onReceive tests the action in order against: the query and
 * queried actions for the ad unit, the download-state and download-fail actions for the ad unit,
 * package added, and the countdown success and fail actions suffixed with the package name. The
 * first match posts a message to handler: 100011, 100012, 100008, 100013, 100022, 100051 or
 * 100052. The two builders are static, so senders can build matching action names.
 */
package com.library.xlmobi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.library.xlmobi.entity.ActionNames;
import com.library.xlmobi.entity.DownloadRecord;
import com.sina.weibo.sdk.utils.LogUtil;

public class LMDonwloadDataProviderReceiver extends BroadcastReceiver {
    private String tag = "LMDonwloadDataProviderReceiver";
    // 接收消息的handler
    private Handler handler = null;
    /**
     * Suffix for the two query actions, and the argument to the ActionNames builders for state and
     * fail actions.
     */
    private String adUnitId = null;
    /**
     * Suffix of the countdown actions, and compared with callbackPackageName on success.
     */
    private String packageName = null;

    /**
     * 映射ad位id
     *
     * @param handler     接收消息的handler
     * @param adUnitId 对应的广告ID
     * @param packageName 包名
     */
    public LMDonwloadDataProviderReceiver(Handler handler, String adUnitId, String packageName) {
        this.handler = handler;
        this.adUnitId = adUnitId;
        this.packageName = packageName;
        Logger.debug(tag, "LMDonwloadDataProviderReceiver  init");
    }

    /**
     * 构造分发广播的action
     *
     * @param context 上下文
     * @return 组装的请求广播
     */
    public static String buildQueryAction(Context context, String adUnitId) {
        if (context == null)
            return null;

        // Example: for app package "p" and ad unit "7", this gives "cn.lmmob.p.query.download.7".
        // A null adUnitId becomes the text "null".
        return "cn.lmmob." + context.getApplicationInfo().packageName
                + ".query.download."
                + adUnitId;
    }

    /**
     * 构造回调成功的broadcast
     *
     * @param context     上下文
     * @param adUnitId 广告id
     * @return 组装动作
     */
    public static String buildQueriedAction(Context context, String adUnitId) {
        if (context == null)
            return null;

        // Same shape as buildQueryAction, with "queryed" in place of "query".
        return "cn.lmmob." + context.getApplicationInfo().packageName + ".queryed.download." + adUnitId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is read without a null check.
        String action = intent.getAction();
        Logger.debug(tag, "onReceive() -- the action is:" + action);

        if (action != null
                && buildQueryAction(context, adUnitId).equals(action.trim())) {
            // This branch reads the lowercase "packagename" extra, while later branches read
            // "packageName".
            String packageName = intent.getStringExtra("packagename");
            if (handler != null) {
                // 发送消息
                ActionNames.sendMessage(100011, handler,
                        packageName, null);
            } else {
                LogUtil.e(tag, "onReceive() -- the handler is null~~~");
            }

        } else if (action != null
                && buildQueriedAction(context, adUnitId).equals(
                action.trim())) {
            if (handler != null) {
                int num = intent.getIntExtra("", 0);
                ActionNames.sendMessage(100012, handler, num, null);
            } else {
                LogUtil.e(tag, "onReceive() -- the handler is null~~~");
            }
        } else if (action != null
                && ActionNames.getDownloadStateAction(context, adUnitId)
                .equals(action)) {

            // The "state" extra is stored in the requestType field. DownloadService's state
            // broadcasts put only packageName, state and requestAction, so the content field stays
            // null for them.
            DownloadRecord data = new DownloadRecord();
            data.setPackageName(intent
                    .getStringExtra("packageName"));
            data.setRequestType(intent.getIntExtra(
                    "state", 0));

            data.setRequestAction(intent
                    .getStringExtra("requestAction"));

            data.setResponseContent(intent
                    .getStringExtra("content"));

            // DownloadService sends this action for states 1, 2 and 3 alike, so whoever handles
            // 100008 must check the state to tell them apart.
            ActionNames.sendMessage(100008, handler, null, data);
            // 下载失败
        } else if (action != null
                && ActionNames.getDownloadFailAction(context, adUnitId)
                .equals(action)) {
            Logger.debug("LMDonwloadDataProviderReceiver",
                    "getDownloadFaileAction");
            // This branch and those after it post to handler without checking it, so the receiver
            // needs a non-null handler for these actions.
            DownloadRecord datas = new DownloadRecord();
            datas.setRequestType(intent.getIntExtra(
                    "state", 0));
            datas.setPackageName(intent
                    .getStringExtra("packageName"));

            // 接到下载失败后,我们发送一个失败的消息
            Message msg = handler.obtainMessage(100013);
            msg.obj = datas;
            handler.sendMessage(msg);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            DownloadRecord data = new DownloadRecord();
            // substring(8) removes the "package:" prefix from the data string.
            data.setPackageName(intent.getDataString()
                    .substring(8));
            ActionNames.sendMessage(100022, handler, null, data);
        } else if (action != null && action.equals("com.message_count_down_succee" + packageName)) {
            //收到倒计时完成的消息后
            String callbackPackageName = intent.getStringExtra("callbackPackageName");
            Message msg = handler.obtainMessage(100051);

            Bundle bundle = new Bundle();
            Logger.debug(tag, "LMDonwloadDataProviderReceiver:" + packageName + ":" + callbackPackageName);
            // "curtask" is true only when the finished countdown belongs to this receiver's
            // package. Example: a receiver for "a" receiving a callback for "b" posts false.
            if (packageName.equals(callbackPackageName)) {
                bundle.putBoolean("curtask", true);
                Logger.debug(tag, "LMDonwloadDataProviderReceiver curtask:" + true);
            } else {
                bundle.putBoolean("curtask", false);
                Logger.debug(tag, "LMDonwloadDataProviderReceiver curtask:" + false);
            }
            msg.setData(bundle);
            handler.sendMessage(msg);


        } else if (action != null && action.equals("com.message_count_down_faile" + packageName)) {
            //倒计时失败后
            Message msg = handler.obtainMessage(100052);
            // A failed countdown posts a bare message with no data.
            handler.sendMessage(msg);

        }


    }


}
