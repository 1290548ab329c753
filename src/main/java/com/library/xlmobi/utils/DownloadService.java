/*
 * Runs network requests and APK downloads on worker threads, one download at a time. onStart
 * either starts a countdown for an installed package, or turns the intent into a DownloadRecord.
 * Request types 1 and 2 start at once; type 0 joins the static downloadQueue and the download
 * database, and starts immediately if the queue was empty. Each request runs a DownloadTask that
 * reports back through handler, which handles download success, retries, request success and
 * errors. The running download is held in static curDownloadData, which startNextDownload
 * advances. Broadcast states are 1 started, 2 queued, 3 downloaded and 4 failed.
 */
package com.library.xlmobi.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.entity.ActionNames;
import com.library.xlmobi.entity.DownloadRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 应用下载服务，任务放入队列，一次只下载一个文件
 */
@SuppressLint("NewApi")
public final class DownloadService extends Service {

    // 下载队列
    private static Vector<DownloadRecord> downloadQueue = new Vector<DownloadRecord>();
    /**
     * The record now downloading, or null between downloads. sendStateBroadcast, installApk and
     * onDownloadError read it, so they need a current download.
     */
    private static DownloadRecord curDownloadData = null; // 当前的下载包对应的数据
    /**
     * Set to the service itself in onCreate, and used for database access and action names.
     */
    private static Context appContext = null;
    private static String tag = "DownloadService";
    private static List<DownloadRecord> downloadList = new ArrayList<DownloadRecord>();

    // 通知管理器
    private NotificationManager notificationManager = null;
    private int retryCount = 1;
    private Notification.Builder notificationBuilder = null;

    // notification attribute
    private PendingIntent pendingIntent = null;

    /**
     * Ad unit of the latest type 1 or 2 request, set in onStart. Retry, fail and success handling
     * build their broadcast actions from it, and it is reset to null after a fail or success
     * broadcast.
     */
    private String adUnitId = null;//广告位ID

    /**
     * 请求最大的次数--包括本次请求
     */
    private final int maxRequestNum = 3;

    public DownloadService() {
        super();
    }

    // 相应消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message.getData creates an empty Bundle when none is set, and getInt returns 0 when
            // the key is missing. So a message without "requestType" is treated as a download.
            Bundle bundle = msg.getData();
            int requestType = bundle.getInt("requestType");
            Logger.debug(tag, "handler () -- the what is:" + msg.what
                    + "; requestType:" + requestType);

            // The listed codes and every unlisted what value all go to onDownloadError. Only
            // 100028, 100008 and 100021 are handled differently.
            switch (msg.what) {
                case -1:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                case 100000:
                case 100001:
                case 100002:
                case 100003:
                case 100005:
                case 100006:
                case 100009:
                case 100010:
                case 100015:
                case 100030:
                    onDownloadError(requestType, msg);
                    break;
                case 100028: { // 请求失败后的重试

                    DownloadRecord data = (DownloadRecord) msg.obj;

                    // Example: a request with requestNum 1 retries as 2, then as 3. At 3 the check
                    // fails, so the request-fail broadcast is sent. Retries use the adUnitId field
                    // rather than the record's own id.
                    if (data != null && data.getRequestNum() < maxRequestNum) {
                        Logger.debug(tag, "handleMessage() -- request error,the request num is:"
                                + data.getRequestNum());
                        // 请求次数加1
                        data.setRequestNum(data.getRequestNum() + 1);
                        startRequest(data, 0, adUnitId);

                    } else {
                        // 达到了最大访问次数,发送request fail广播
                        Intent intent = new Intent();
                        // The error text arrives as "error" and is sent on as "responseContent".
                        // adUnitId is cleared after sending.
                        intent.setAction(ActionNames.getRequestFailAction(DownloadService.this, adUnitId));
                        String error = msg.getData().getString("error");
                        Logger.info(tag, "handleMessage() -- request error,the request num is:"
                                + data.getRequestNum()
                                + ";  the error is:"
                                + error);
                        intent.putExtra("responseContent", error);
                        sendBroadcast(intent);

                        adUnitId = null;
                    }
                }
                break;
                case 100008: { // download success

                    Logger.debug(tag, "handleMessage() -- download success, requestType:"
                            + requestType + ";the adid is:" + adUnitId);

                    // Success is handled only for downloads. startNextDownload must come last
                    // because it clears curDownloadData, which the steps before it read.
                    if (requestType == 0) {
                        // 改变数据库中的状态
                        Logger.debug(tag, "handleMessage() -- download success -- curDownloadData.getPackagename():"
                                + curDownloadData.getPackageName());
                        DownloadDao.getInstance(appContext).updateState(
                                curDownloadData.getPackageName(),
                                3);

                        installApk();

                        sendStateBroadcast(ActionNames.getDownloadStateAction(DownloadService.this,
                                curDownloadData.getAdUnitId()),
                                curDownloadData.getPackageName(),
                                3);

                        // 然后开始下一个包下载
                        startNextDownload();

                    }
                }
                break;

                case 100021: { // 请求状态回调

                    Logger.info(tag, "handleMessage() -- request turnoff is success");

                    // A request that succeeded sends a broadcast with no extras, then clears
                    // adUnitId.
                    sendActionBroadcast(ActionNames.getRequestSuccessAction(DownloadService.this, adUnitId));

                    adUnitId = null;
                }
                break;
                default:
                    onDownloadError(requestType, msg);
                    break;
            }
        }
    };

    /**
     * Type 0 errors are recorded and broadcast with state 4, the database state is set to 4, and
     * the queue moves on. Type 1 or 2 errors are rebuilt from the message and posted as 100028
     * after 15 seconds, which feeds the retry count in handleMessage. Other types are ignored.
     */
    private void onDownloadError(int requestType, Message msg) {
        // 更新下载数据表中的信息
        if (requestType == 0) {
            ActionNames.handleDownloadError(this, msg, true);

            String downloadPkgName = curDownloadData.getPackageName();
            Logger.info(tag, "handleMessage() -- the download apk is faile,and the packageName is:"
                    + downloadPkgName);

            sendStateBroadcast(ActionNames.getDownloadFailAction(this,
                    curDownloadData.getAdUnitId()),
                    downloadPkgName, 4);
            // 改变数据库中的状态
            DownloadDao.getInstance(appContext).updateState(curDownloadData.getPackageName(),
                    4);
            // 然后开始下一个包下载
            startNextDownload();
            // 如果请求类型是通知型的或者是上报型的
        } else if (requestType == 1 || requestType == 2) {

            // The rebuilt record comes only from the message bundle, so requestAction, reportUrl
            // and adUnitId are not carried over.
            DownloadRecord data = messageToData(msg);

            Message message = new Message();
            message.what = 100028;
            message.getData().putString("error",
                    msg.getData().getString("error"));

            message.obj = data;
            // 延迟15秒后重试
            handler.sendMessageDelayed(message, 15 * 1000);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(tag, "onCreate");
        // 设置全局的上下文
        appContext = this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(tag, "onDestroy");
    }

    /**
     * Packages that already have a DownloadCountdown started. This is an instance field, so it
     * starts empty in each new service instance.
     */
    public ArrayList<String> countDownPackages = new ArrayList<String>();

    /**
     * Linear scan that returns true at the first entry equal to packageName.
     */
    private boolean isCountingDown(String packageName) {
        boolean result = false;
        for (int i = 0; i < countDownPackages.size(); i++) {
            if (countDownPackages.get(i).equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        DownloadRecord data = null;
        if (intent == null) {
            return;
        }

        // The countDown extra is set by AppChangeBrocastreceiver after an install. Such intents
        // carry no download data.
        boolean isCountDown = intent.getBooleanExtra("countDown", false);

        if (isCountDown) {


            // At most one countdown is started per package in each service instance.
            if (!isCountingDown(intent.getStringExtra("packageName"))) {
                new DownloadCountdown(appContext, intent.getStringExtra("packageName")).start();
                countDownPackages.add(intent.getStringExtra("packageName"));
            }

        } else {

            // A missing "requestType" extra defaults to 0, so the intent is treated as a download.
            data = parseIntent(intent);

            Logger.debug(tag,
                    "onStart -- the data type is:" + data.getRequestType() + ";adid is:" + data.getAdUnitId()
                            + ";datas.size():" + downloadQueue.size());

            // 通知型或上报型的请求不进下载队列,直接开始
            if (data.getRequestType() != 0) {
                // Types 1 and 2 skip the queue and the database. A second such request overwrites
                // adUnitId before the first one reports back.
                adUnitId = data.getAdUnitId();
                startRequest(data, 0, adUnitId);
                return;
            }

            // 队列为空且是下载请求时直接开始下载
            if (downloadQueue.size() == 0 && data.getRequestType() == 0) {

                // The queue is checked before data is added, so the first download starts here. It
                // is then appended below at index 0, where startNextDownload finds and removes it.
                curDownloadData = data;

                startRequest(data, 0, data.getAdUnitId());

                Logger.debug(tag, "onStart() -- the curDownloadData packageName is:"
                        + curDownloadData.getPackageName());

            }

            // 如果这个任务还没在下载列表中,就将此任务放入下载列表，即downloadQueue
            int index = indexOfDownload(data);
            // Both -1 (no match) and -2 (empty queue) add the record. A duplicate package name is
            // neither queued nor stored. Example: with queue [A], a new A is ignored, while B gets
            // state 2 and is appended.
            if (index < 0) {
                // A non-empty queue means this download must wait, so the queued state 2 is
                // broadcast.
                if (downloadQueue.size() > 0) {

                    Logger.debug(tag, "onStart() -- the adunitId is:" + adUnitId);

                    sendStateBroadcast(ActionNames.getDownloadStateAction(
                            appContext, data.getAdUnitId()),
                            data.getPackageName(),
                            2);

                }

                downloadQueue.add(data);

                //如果是下载请求,就添加到下载数据库中
                if (data.getRequestType() == 0) {

                    // 添加下载记录到数据库中
                    DownloadDao dao = DownloadDao.getInstance(
                            this);
                    // A record is inserted only when none exists for the package. Exceptions are
                    // printed and swallowed, so the queue entry still stands.
                    try {
                        if (dao.findByPackageName(data.getPackageName()) == null)
                            dao.insert(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        }

    }

    /**
     * 从Intent中取出数据放入对象
     *
     * @param intent 启动服务的Intent
     * @return 下载数据
     */
    private DownloadRecord parseIntent(Intent intent) {
        // The extra keys "displayname" and "adunitid" are lowercase. Missing strings become null.
        // requestNum is not read, so it keeps the record's default.
        DownloadRecord data = new DownloadRecord();
        data.setFileName(intent
                .getStringExtra("fileName"));
        // 保存的路径
        data.setSavePath(intent
                .getStringExtra("savePath"));
        Logger.log(tag, "onStart() savePath="
                + intent.getStringExtra("savePath"));
        // 设置访问服务器的方法名
        data.setRequestMethodName(intent
                .getStringExtra("requestMethodName"));
        Logger.log(tag, "onStart() -- requestname :"
                + data.getRequestMethodName());

        // 设置请求时附带的内容
        data.setContent(intent.getStringExtra("content"));
        // 设置实现的任务type
        data.setRequestType(intent
                .getIntExtra("requestType", 0));
        data.setUrl(intent.getStringExtra("url"));
        // 设置广播的action

        data.setRequestAction(intent
                .getStringExtra("requestAction"));

        data.setPackageName(intent
                .getStringExtra("packageName"));

        data.setDisplayName(intent
                .getStringExtra("displayname"));

        data.setReportUrl(intent
                .getStringExtra("reportUrl"));

        data.setAdUnitId(intent
                .getStringExtra("adunitid"));

        Logger.debug(tag, "initProperty() -- the resporturl is:" + data.getReportUrl());

        return data;
    }

    /**
     * 开始请求
     *
     * @param data     请求数据
     * @param delay    延迟时间
     * @param adUnitId 广告位ID
     */
    private void startRequest(final DownloadRecord data, final long delay,
                              final String adUnitId) {
        Logger.debug(tag, "startAccessServer");
        // Each request gets its own thread. DownloadTask reports through handler, which was
        // created with the service, so handleMessage runs on that thread and not this one.
        new Thread() {

            @Override
            public void run() {
                // 如果需要延迟发送消息,就开始延迟
                if (delay != 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The task receives the service's handler, so every result comes back as a message
                // with one of the what values handled above.
                DownloadTask task = new DownloadTask(handler, data.getUrl(),
                        data.getRequestType(), data.getDisplayName(), data.getRequestAction(), data.getRequestNum(),
                        DownloadService.this, adUnitId);

                // 如果是下载请求,就通过actionName来发送对应的广播
                if (data.getRequestType() == 0) {
                    // 显示下载进度
                    task.enableProgress();

                    // 告诉其他App我们开始下载
                    sendStateBroadcast(ActionNames.getDownloadStateAction(
                            appContext, adUnitId),
                            data.getPackageName(),
                            1);
                }

                // 如果传递过来的参数有保存路径和文件名称,就使用它们
                if (data.getSavePath() != null && data.getFileName() != null
                        && !"".equals(data.getSavePath().trim())
                        && !"".equals(data.getFileName().trim())) {
                    task.setSavePath(data.getSavePath());
                    task.setFileName(data.getFileName());
                }

                // requestMethodName must be non-blank; otherwise a RuntimeException is thrown on
                // this worker thread before execute runs. Content is added only when it is
                // non-blank.
                if (data.getRequestMethodName() != null && !"".equals(data.getRequestMethodName().trim())) {
                    Logger.debug(tag, "startAccessServer() -- the requestMethodname is:" + data.getRequestMethodName());
                    // 设置访问服务器的方法
                    task.setRequestMethod(data.getRequestMethodName());

                    if (data.getContent() != null && !"".equals(data.getContent().trim())) {
                        // 如果存在请求内容
                        task.setExtraParam(data.getContent());
                    }

                } else {
                    throw new RuntimeException(
                            "the request server method is null~~");
                }

                task.execute();

            }

        }.start();

    }

    /**
     * 发送只带action的广播
     *
     * @param action 广播的action
     */
    private void sendActionBroadcast(String action) {
        Logger.debug(tag, "sendBroadCast() -- the action is:" + action);
        Intent intent = new Intent();

        // A null or blank action throws instead of sending.
        if (action != null && !"".equals(action.trim())) {
            intent.setAction(action);
            sendBroadcast(intent);
        } else {
            throw new RuntimeException(
                    "when send the broadcast to notifice download status the action is null~");
        }
    }

    /**
     * 发送下载状态广播
     *
     * @param action      广播的action
     * @param packageName 包名
     * @param state       下载状态
     */
    private void sendStateBroadcast(String action, String packageName, int state) {
        Logger.debug(tag, "sendBroadCast() -- action is:" + action);
        Intent intent = new Intent();
        // Besides the action, the broadcast carries packageName, state and the current download's
        // requestAction, so curDownloadData must be non-null here.
        if (action != null && !"".equals(action.trim())) {
            intent.setAction(action);
            intent.putExtra("packageName", packageName);
            intent.putExtra("state", state);
            intent.putExtra("requestAction", curDownloadData.getRequestAction());
            sendBroadcast(intent);
        } else {
            throw new RuntimeException(
                    "when send the broadcast to notifice download status the action is null~");
        }
    }

    /**
     * 判断当前任务是否在下载列表中
     *
     * @param data 下载数据
     * @return 在列表中的位置,不在返回-1,列表为空返回-2
     */
    private int indexOfDownload(DownloadRecord data) {
        // Returns the index of the first record with the same non-empty package name, -1 when the
        // queue has no match, and -2 when the queue is empty. Null or empty names never match.
        // Example: with queue [A, B], B gives 1.
        if (data != null) {
            if (downloadQueue != null && downloadQueue.size() > 0) {
                DownloadRecord queuedData = null;
                for (int i = 0; i < downloadQueue.size(); i++) {
                    queuedData = downloadQueue.get(i);
                    // 判断当前的任务和数据对象中的packagename是否相等，如果相等返回对应的index
                    if (queuedData.getPackageName() != null
                            && data.getPackageName() != null
                            && (!"".equals(queuedData.getPackageName()))
                            && !"".equals(data.getPackageName())
                            && queuedData.getPackageName().equals(data.getPackageName())) {

                        return i;
                    }

                }
                return -1;

            }
            return -2;
        } else {
            throw new RuntimeException("can't insert null object to list");
        }
    }

    /**
     * 开始下一个请求
     */

    private void startNextDownload() {
        // Removes the finished record by package name, then starts the first remaining record.
        // Example: with queue [A, B] and A finished, the queue becomes [B] and B starts. With
        // nothing left, curDownloadData stays null.
        int index = indexOfDownload(curDownloadData);

        if (index >= 0) {
            // 已经处理完的我们移除掉
            downloadQueue.remove(index);
        }

        curDownloadData = null;

        DownloadRecord data = null;
        for (int i = 0; i < downloadQueue.size(); i++) {
            data = downloadQueue.get(i);

            if (data != null) {
                curDownloadData = data;

                startRequest(data, 0, curDownloadData.getAdUnitId());
                break;
            }
        }
    }

    /**
     * 将消息包含的数据封装成对象
     *
     * @param msg 消息
     * @return 下载数据
     */
    private DownloadRecord messageToData(Message msg) {
        // A null message gives an empty record.
        DownloadRecord result = new DownloadRecord();
        if (msg != null) {
            result.setDisplayName(msg.getData().getString(
                    "appName"));
            result.setFileName(msg.getData().getString(
                    "fileName"));
            result.setPackageName(msg.getData().getString(
                    "packageName"));
            result.setRequestMethodName(msg.getData().getString(
                    "requestMethodName"));
            result.setSavePath(msg.getData().getString(
                    "savePath"));
            result.setUrl(msg.getData().getString("url"));
            result.setRequestType(msg.getData().getInt(
                    "requestType"));

            result.setRequestNum(msg.getData().getInt(
                    "requestNum"));

            result.setContent(msg.getData().getString(
                    "writecontent"));

        }

        return result;
    }

    private void installApk() {

        // 安装软件
        String apkPath = curDownloadData.getSavePath() + "/"
                + curDownloadData.getFileName();
        Logger.debug(tag, "installSoft() -- str is:" + apkPath);

        if (apkPath != null && !"".equals(apkPath.trim())) {
            File file = new File(apkPath);

            try {
                // Waits half a second before installing. An interrupt during the sleep skips
                // installApk, and a missing file is only printed.
                Thread.sleep(500);
                AndroidUtils.installApk(file, this);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

}
