/*
 * Shows the detail screen for one reward task passed in through the intent, and moves a single
 * state button through download, install, open and continue steps. initData reads the task, fills
 * the views and may preset a waiting state. onResume recomputes buttonState from the download
 * table and preferences, registers the listeners and the broadcast receiver, then redraws the
 * button. Button taps report to the task's click URL through ApiClient and go on only when the
 * reply's result is "1". Download progress comes back through the ProgressListener callbacks and
 * the Handler, which update buttonState, requestPending and the current-task flag in AppPrefs.
 */
package com.library.xlmobi.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobads.appoffers.data.NativeDownloadListener;
import com.baidu.mobads.appoffers.data.NativeResponse;
import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.tasksquare.TaskSquareFragment;
import com.library.xlmobi.entity.ActionNames;
import com.library.xlmobi.entity.DownloadRecord;
import com.library.xlmobi.entity.QdiAliad;
import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AndroidUtils;
import com.library.xlmobi.utils.AppChangeBrocastreceiver;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.DeviceInfo;
import com.library.xlmobi.utils.DownloadService;
import com.library.xlmobi.utils.DownloadStarter;
import com.library.xlmobi.utils.DownloadTask;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.utils.LMDonwloadDataProviderReceiver;
import com.library.xlmobi.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The progress listener is installed through a static DownloadTask setter, so callbacks can
 * concern any URL; each callback compares the URL with appTargetUrl before touching the screen.
 */
public class CpaTaskInfo extends BaseActivity implements DownloadTask.ProgressListener {

    private HorizontalScrollView imageScrollView;
    private LinearLayout imageGallery;
    private TextView titleView;
    private TextView fileSizeView;
    private ImageView iconView;
    private TextView infoView1;
    private TextView infoView2;
    private TextView tabStepsButton;
    private TextView tabLevelsButton;
    private LinearLayout taskButtonLayout;
    private LinearLayout taskFlowLayout;
    private LinearLayout tagLayout;
    private TextView stateButton;
    private TextView detailText;
    private ProgressBar downloadProgress;
    private TextView rewardText;

    /**
     * Read from the "qdiAliad" extra in initData; initData, onResume and every click flow read it
     * directly, and only populateView checks it for null.
     */
    private QdiAliad taskInfo;

    /**
     * Holds the last toast this screen showed, so that the toolbar arrow and the back key can
     * cancel it before closing.
     */
    private Toast toast;
    private String logTag = "AppinviteFriendActivity";

    /**
     * The six values that buttonState takes; setButtonState and handleStateClick each switch over
     * all of them.
     */
    private final int STATE_DOWNLOAD = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_INSTALL = 2;
    private final int STATE_OPEN = 3;
    private final int STATE_CONTINUE = 4;
    private final int STATE_WAIT = 5;

    /**
     * Only setButtonState redraws the label, and it runs from onResume and from handler case
     * 100013. Other assignments change what the next tap does, while the label is set separately
     * where needed.
     */
    private int buttonState = STATE_DOWNLOAD;

    /**
     * Set when a tap starts a request and cleared by the response, the error callback, a native
     * download failure or handler messages. While it is true, download, install, open and continue
     * taps are ignored.
     */
    private boolean requestPending = false;

    /**
     * Replaced on every resume that is not waiting, and unregistered in onDestroy.
     */
    public LMDonwloadDataProviderReceiver downloadReceiver;
    DownloadDao downloadDao;
    /**
     * The table row for this task's package, reloaded in each onResume; startInstall and handler
     * case 100013 read its package name.
     */
    DownloadRecord downloadRecord;
    private Toolbar toolbar;
    /**
     * True unless the task's is_bd_sdk field equals "0". It sends download taps to the native ad
     * flow and enables the install-flag check in onResume.
     */
    private boolean isBdSdk=false;

    /**
     * Must run before initData, because the toolbar setup and populateView there use these fields.
     */
    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.iv);
        titleView = (TextView) findViewById(R.id.tv_title);

        fileSizeView = (TextView) findViewById(R.id.tv_filesize);
        infoView1 = (TextView) findViewById(R.id.tv_info1);
        infoView2 = (TextView) findViewById(R.id.tv_info2);

        taskFlowLayout = (LinearLayout) findViewById(R.id.taskflow);
        tagLayout = (LinearLayout) findViewById(R.id.tag);
        rewardText = (TextView) findViewById(R.id.reward);

        tabStepsButton = (TextView) findViewById(R.id.task11);
        tabLevelsButton = (TextView) findViewById(R.id.task12);
        imageScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        imageGallery = (LinearLayout) findViewById(R.id.gallery);

        taskButtonLayout = (LinearLayout) findViewById(R.id.taskbtn);
        stateButton = (TextView) findViewById(R.id.downloadstate);

        detailText = (TextView) findViewById(R.id.detailprofile);
        downloadProgress = (ProgressBar) findViewById(R.id.progressbar);
        toolbar=(Toolbar)findViewById(R.id.id_toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cpa_taskinfo;
    }

    @Override
    public void initView() {
        bindViews();
    }

    @Override
    public void initData() {

        taskInfo = (QdiAliad) getIntent().getSerializableExtra("qdiAliad");
        toolbar.setNavigationIcon(R.mipmap.arrows_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancelling stops a long toast from outliving the screen. Result 1000 goes back
                // only after handler case 100051 or 100053 set countdownFinished.
                if (toast != null) {
                    toast.cancel();
                }
                if (countdownFinished) {
                    setResult(1000);
                }
                finish();
            }
        });
        // populateView below also fills packageName, appTargetUrl and apkFileName, which the
        // download and open flows read later.
        downloadDao = DownloadDao.getInstance(this);

        populateView();

        List<String> installedPackages = DeviceInfo.getInstalledPackageNames(this);
        // remove() returns true when the package name was in the list, which is used here as the
        // test for an installed app.
        boolean hasInstalled=installedPackages.remove(taskInfo.getSchemaURL());

        // Any value other than "0" marks the task as a native ad task.
        if(  taskInfo.getIs_bd_sdk().equals("0"))
            isBdSdk=false;
        else
            isBdSdk=true;

        // Waiting is chosen for an app that is installed but has no download row, at task level
        // "0", with a callback type other than "1". onResume then skips its setup and only
        // redraws.
        if(hasInstalled && downloadDao.findByPackageName(taskInfo.getSchemaURL())==null && taskInfo.getCurtasklevel().equals("0") && !taskInfo.getCallbacktype().equals("1"))
        {
            buttonState=STATE_WAIT;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // For native ad tasks, onInstalled sets the flag keyed by schema URL, "_" and title to
        // true, and progress or failure set it false. A finished install therefore shows the
        // waiting state when the user comes back.
        if(isBdSdk) {
            if(AppPrefs.getFlag(taskInfo.getSchemaURL()+"_"+taskInfo.getTitle()))
                buttonState=STATE_WAIT;
        }
        // A waiting task skips all listener and receiver setup and only redraws the button.
        if(buttonState!=STATE_WAIT) {
            AppChangeBrocastreceiver.setHandler(handler);
            DownloadTask.setProgressListener(this);
            // Looked up again on each resume, so a state changed while the screen was hidden is
            // picked up here.
            downloadRecord = downloadDao.findByPackageName(taskInfo.getSchemaURL());
            // The receiver of the previous resume is released first, so one stays registered until
            // onDestroy; like there, a receiver whose registration failed is ignored.
            try {
                if (downloadReceiver != null) unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadReceiver = new LMDonwloadDataProviderReceiver(handler, taskInfo.getAd(), taskInfo.getSchemaURL());
            IntentFilter filter = new IntentFilter();
            filter.addAction(ActionNames.getDownloadStateAction(CpaTaskInfo.this, taskInfo.getAd()));
            filter.addAction(ActionNames.getDownloadFailAction(CpaTaskInfo.this, taskInfo.getAd()));
            filter.addAction(ActionNames.getReportInstallAction(CpaTaskInfo.this, taskInfo.getAd()));
            // The countdown actions carry the package name as a suffix, so this receiver only
            // hears countdowns for this task's package.
            filter.addAction("com.message_count_down_faile" + taskInfo.getSchemaURL());
            filter.addAction("com.message_count_down_succee" + taskInfo.getSchemaURL());
            try {
                registerReceiver(downloadReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug(logTag, "MessageUtil.getDownloadStateAction:" + ActionNames.getDownloadStateAction(CpaTaskInfo.this, taskInfo.getAd()));
            Logger.debug(logTag, "MessageUtil.getDownloadFaileAction:" + ActionNames.getDownloadFailAction(CpaTaskInfo.this, taskInfo.getAd()));
            Logger.debug(logTag, "MessageUtil.getResportInstallAction(this,SpfUtils.getDownloadTaskStatus().getTaskId())");
            Logger.debug(logTag, "downloadData:" + downloadRecord);
            Logger.debug(logTag, "getAllDownloadDatas:" + downloadDao.findByStatus(1).size() + ":"
                    + downloadDao.findByStatus(2).size() + ":"
                    + downloadDao.findByStatus(3).size() + ":"
                    + downloadDao.findByStatus(4).size() + ":" + downloadDao.findByStatus(5).size());
            // Open-type 2 tasks: no row means OPEN; a matching row with status 3 gives INSTALL and
            // status 5 gives CONTINUE. Any other status keeps the state buttonState already held.
            if (2 == taskInfo.getOpertype()) {
                if (null != downloadRecord) {
                    Logger.debug(logTag, "downloadData getDownloadStatu:" + downloadRecord.getDownloadStatus());
                    int downloadStatus = downloadRecord.getDownloadStatus();
                    if (taskInfo.getSchemaURL().equals(downloadRecord.getPackageName())) {
                        switch (downloadStatus) {
                            case 3:
                                buttonState = STATE_INSTALL;
                                break;
                            case 5:
                                buttonState = STATE_CONTINUE;
                                break;
                        }
                    } else {
                        buttonState = STATE_DOWNLOAD;
                    }
                } else {
                    buttonState = STATE_OPEN;
                }
            } else {
                // Other open types: status 1 gives DOWNLOADING, 3 gives INSTALL, 5 gives CONTINUE
                // and 4 gives DOWNLOAD with the row removed. No row also gives DOWNLOAD, and
                // status 2 keeps the previous state.
                if (null != downloadRecord) {
                    Logger.debug(logTag, "downloadData getDownloadStatu:" + downloadRecord.getDownloadStatus());
                    int downloadStatus = downloadRecord.getDownloadStatus();
                    if (taskInfo.getSchemaURL().equals(downloadRecord.getPackageName())) {
                        switch (downloadStatus) {
                            case 1:
                                // When AppPrefs says no task is current, the status 1 row is
                                // deleted; the button still takes the downloading state for this
                                // resume.
                                if (!AppPrefs.isCurrentTask()) {
                                    downloadDao.deleteByPackageName(taskInfo.getSchemaURL());
                                }
                                buttonState = STATE_DOWNLOADING;
                                break;
                            case 3:
                                buttonState = STATE_INSTALL;
                                break;
                            case 5:
                                buttonState = STATE_CONTINUE;
                                break;
                            case 4:
                                buttonState = STATE_DOWNLOAD;
                                // A failed delete is ignored; the button is set to download either
                                // way.
                                try {
                                    downloadDao.deleteByPackageName(taskInfo.getSchemaURL());
                                } catch (Exception e) {

                                }
                                break;

                        }
                    } else {
                        buttonState = STATE_DOWNLOAD;
                    }
                } else {
                    buttonState = STATE_DOWNLOAD;
                }
            }
        }

        // Runs on both paths, so a waiting task also gets its label, toast and red background.
        setButtonState(buttonState);
    }

    /**
     * Maps a state to the button label. CONTINUE and WAIT also show a long toast, stored in toast
     * so it can be cancelled. WAIT additionally sets the red background, and no other case here
     * sets a background.
     */
    private void setButtonState(int state) {
        switch (state) {
            case STATE_DOWNLOAD:
                Logger.debug(logTag, "visbiltyStateBtn:state_download");
                stateButton.setText("立即下载");
                break;
            case STATE_DOWNLOADING:
                Logger.debug(logTag, "visbiltyStateBtn:state_downloading");
                stateButton.setText("下载中");
                break;
            case STATE_INSTALL:
                Logger.debug(logTag, "visbiltyStateBtn:state_instal");
                stateButton.setText("立即安装");
                break;
            case STATE_OPEN:
                Logger.debug(logTag, "visbiltyStateBtn:state_open");
                stateButton.setText("打开");
                break;
            case STATE_CONTINUE:
                Logger.debug(logTag, "visbiltyStateBtn:state_open");
                toast = Toast.makeText(this, "体验时间还不够哦，请点击继续体验3分钟后即获得奖励", Toast.LENGTH_LONG);
                toast.show();
                stateButton.setText("继续体验");
                break;
            case STATE_WAIT:
                toast = Toast.makeText(this, "任务进行中，返回列表刷新", Toast.LENGTH_LONG);
                toast.show();
                stateButton.setText("立即下载");
                stateButton.setBackgroundResource(R.drawable.task_red_bg);
                break;
        }
    }

    /**
     * Reports the click URL first. On result "1", it re-reads the row by downloadRecord's package
     * name and installs it. Any other result or a network error puts the state back to INSTALL for
     * the next tap. downloadRecord must have been set by onResume.
     */
    private void startInstall() {
        stateButton.setText("正在安装");
        requestPending = true;

        ApiClient apiClient = new ApiClient();
        apiClient.requestUrl(this, taskInfo.getAppclickurl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                handleResult(res);
            }

            public void handleResult(JSONObject res) {
                String resultCode = res.optString("result");
                if ("1".equals(resultCode)) { //success
                    installDownloadedApk(downloadDao.findByPackageName(downloadRecord.getPackageName()));
                } else {
                    buttonState = STATE_INSTALL;
                }
                requestPending = false;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                buttonState = STATE_INSTALL;
                requestPending = false;
            }
        });
    }

    /**
     * On result "1", startDownloadTask runs and requestPending stays true until a handler message
     * clears it. Any other result or an error restores DOWNLOAD and allows another tap.
     */
    private void connectAndDownload() {
        stateButton.setText("正在连接");
        requestPending = true;

        ApiClient apiClient = new ApiClient();
        apiClient.requestUrl(this, taskInfo.getAppclickurl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResult(response);
            }

            public void handleResult(JSONObject res) {
                String resultCode = res.optString("result");
                if ("1".equals(resultCode)) { //success
                    startDownloadTask();
                } else {
                    requestPending = false;
                    buttonState = STATE_DOWNLOAD;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                buttonState = STATE_DOWNLOAD;
                requestPending = false;
            }
        });
    }

    /**
     * Unlike the other flows, it leaves buttonState alone on failure, so the button stays on
     * download and a later tap retries this same path.
     */
    private void connectAndShowNativeAd(){
        stateButton.setText("正在连接");
        requestPending = true;

        ApiClient apiClient = new ApiClient();
        apiClient.requestUrl(this, taskInfo.getAppclickurl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResult(response);
            }

            public void handleResult(JSONObject res) {
                String resultCode = res.optString("result");
                if ("1".equals(resultCode)) { //success
                    handleNativeAdClick();
                }
                else {
                    requestPending = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestPending = false;
            }
        });
    }

    /**
     * Reached after openDownloadedApk has already tried to launch the app. Success stores an open
     * record and starts the countdown; failure returns to OPEN.
     */
    private void connectAndOpen() {
        stateButton.setText("正在打开");
        requestPending = true;

        ApiClient apiClient = new ApiClient();
        apiClient.requestUrl(this, taskInfo.getAppclickurl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResult(response);
            }

            public void handleResult(JSONObject res) {
                String resultCode = res.optString("result");
                if ("1".equals(resultCode)) { //success
                    insertOpenAppRecord();
                    startCountDown();
                    requestPending = false;
                } else {
                    requestPending = false;
                    buttonState = STATE_OPEN;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestPending = false;
                buttonState = STATE_OPEN;
            }
        });
    }

    /**
     * Takes the native ad response cached in TaskSquareFragment.nativeResponses under this task's
     * title, records an impression on the button and passes the click to it. The listener keeps
     * the install flag that onResume reads.
     */
    private void handleNativeAdClick(){

        // The map is keyed by title, so the fragment must have cached a response under exactly
        // this title.
        final NativeResponse nativeResponse = TaskSquareFragment.nativeResponses.get(taskInfo.getTitle());
        nativeResponse.recordImpression(stateButton);
        nativeResponse.handleClick(stateButton, new NativeDownloadListener() {


            @Override
            public void onInstalled() {
                // 应用安装完成时回调
                AppPrefs.setFlag(taskInfo.getSchemaURL()+"_"+taskInfo.getTitle(),true);
                downloadProgress.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onProgress(int progress) {
                // 应用下载进度
                AppPrefs.setFlag(taskInfo.getSchemaURL()+"_"+taskInfo.getTitle(), false);
                stateButton.setText("下载中"+progress+"%");
                Logger.info("devuser", String.format("download %s: %d%% ",
                        nativeResponse.getAppName(), progress));
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(progress);
            }

            @Override
            public void onFailed(String message) {
                // 应用下载失败时回调
                AppPrefs.setFlag(taskInfo.getSchemaURL()+"_"+taskInfo.getTitle(),false);
                // Clearing the pending flag lets the next tap, still in the download state, retry
                // through connectAndShowNativeAd.
                requestPending = false;
                stateButton.setText("重新下载");
                Logger.info("devuser",String.format("download %s failed",
                        nativeResponse.getAppName()));
            }
        });

    }

    /**
     * Taps do nothing while AppPrefs.getWxUserId() returns an empty string.
     */
    private void handleStateClick(int state) {
        if (!AppPrefs.getWxUserId().equals("")) {
            switch (state) {
                case STATE_DOWNLOAD:
                    if (!requestPending) {
                        Logger.debug("devuser","2"+isBdSdk);
                        if(isBdSdk){
                            connectAndShowNativeAd();
                        }else{
                        // Only null is tested, so an empty list still reaches the current-task
                        // check. If another task is current, a toast replaces the download;
                        // otherwise connectAndDownload runs.
                        if (downloadDao.findByStatus(1) != null) {
                            Logger.debug(logTag, "3" + ":" + downloadDao.findByStatus(1).size());
                            if (AppPrefs.isCurrentTask()) {
                                toast = Toast.makeText(this, "您正在进行别的任务", Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                connectAndDownload();
                            }
                        } else {
                            Logger.debug(logTag, "4");
                            connectAndDownload();

                        }}
                    }
                    break;
                case STATE_DOWNLOADING:
                    Logger.debug(logTag, "clickStateBtn:state_downloading");
                    break;
                case STATE_INSTALL:
                    if (!requestPending)
                        startInstall();
                    break;
                // OPEN and CONTINUE behave the same: launch the package, start a fresh download if
                // launching fails, or else report the open. openDownloadedApk already switched
                // buttonState to CONTINUE in both cases.
                case STATE_OPEN:
                    if (!requestPending) {
                        Logger.debug(logTag, "clickStateBtn:state_open:" + this.packageName);
                        boolean openResult = openDownloadedApk(this.packageName);
                        if (!openResult)
                            connectAndDownload();
                        else
                            connectAndOpen();
                    }
                    break;
                case STATE_CONTINUE:
                    if (!requestPending) {
                        Logger.debug(logTag, "clickStateBtn:state_continue_open:" + this.packageName);
                        boolean openResult = openDownloadedApk(this.packageName);
                        if (!openResult)
                            connectAndDownload();
                        else
                            connectAndOpen();
                    }
                    break;
                case STATE_WAIT:
                    toast = Toast.makeText(this, "任务进行中，返回列表刷新", Toast.LENGTH_LONG);
                    toast.show();
                    break;
            }
        }
    }

    /**
     * Adds a row only when none exists for packageName, so repeated opens do not create
     * duplicates. The row carries the ad unit, the package and the pbkey as report URL; no
     * download status is set here.
     */
    private void insertOpenAppRecord() {
        Logger.debug(logTag, "openAppInsertData:" + downloadDao.findByPackageName(packageName));
        if (downloadDao.findByPackageName(packageName) == null) {
            DownloadRecord newRecord = new DownloadRecord();
            newRecord.setAdUnitId(taskInfo.getAd());
            Logger.debug(logTag, "openAppInsertData:getSchemaURL:" + taskInfo.getSchemaURL());
            newRecord.setPackageName(taskInfo.getSchemaURL());
            Logger.debug(logTag, "openAppInsertData:" + taskInfo.getPbkey());
            newRecord.setReportUrl(taskInfo.getPbkey());
            downloadDao.insert(newRecord);
            Logger.debug(logTag, "openAppInsertData:dao" + downloadDao.findByPackageName(packageName));
        }
    }

    /**
     * Marks a task as current before starting, which makes handleStateClick on other task screens
     * refuse a second download. Callback type "1" passes the pbkey; any other type passes the
     * literal "0".
     */
    private void startDownloadTask() {
        AppPrefs.setCurrentTask(true);
        DownloadStarter downloadStarter = new DownloadStarter();
        if (taskInfo.getCallbacktype().equals("1")) {//接口回调，需要传pbkey
            downloadStarter.startDownload(appTargetUrl, packageName, apkFileName, taskInfo.getPbkey(), this, handler, taskInfo.getAd());
        } else {//不需要传pbkey
            downloadStarter.startDownload(appTargetUrl, packageName, apkFileName, "0", this, handler, taskInfo.getAd());
        }
        buttonState = STATE_DOWNLOADING;
    }

    //开启倒计时
    private void startCountDown() {
        if (taskInfo.getCallbacktype().equals("1")) {//只有接口回调的开始倒计时
            Intent intent = new Intent();
            intent.setClass(this, DownloadService.class);
            intent.putExtra("packageName", taskInfo.getSchemaURL());
            intent.putExtra("countDown", true);
            startService(intent);
        } else {
            downloadDao.deleteByPackageName(taskInfo.getSchemaURL());
            AppPrefs.setCurrentTask(false);
        }
    }

    /**
     * Releases the receiver from the last resume. Any exception from unregistering, including when
     * no receiver was registered on the waiting path, is caught and printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty until populateView runs. apkFileName is the package plus ".apk", so "com.example.app"
     * gives "com.example.app.apk".
     */
    private String appTargetUrl = "";
    private String packageName = "";
    private String apkFileName = "";

    /**
     * Does nothing when no task arrived. Text fields come straight from the task; the ad profile
     * and the image profile are both split on "|".
     */
    private void populateView() {
        if (taskInfo != null) {
            ApiClient.loadImage(this, iconView, taskInfo.getIcon());
            titleView.setText(taskInfo.getTitle());
            fileSizeView.setText(taskInfo.getAppsize());
            try {
                String[] info = taskInfo.getAdprofile().split("\\|");
                Logger.debug(logTag, info.length + ":" + taskInfo.getAdprofile());

                // One part fills only the first info line. Otherwise the first two parts fill both
                // lines and any further parts are dropped; e.g. "Fast|Small" gives "Fast" and
                // "Small".
                if (info.length == 1) {
                    Logger.debug(logTag, "1");
                    infoView1.setText(info[0]);
                } else {
                    Logger.debug(logTag, "2:" + info[0] + ":" + info[1]);
                    infoView1.setText(info[0]);
                    infoView2.setText(info[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rewardText.setText(FormatUtils.formatPrice(taskInfo.getReward()));

            // An empty image profile hides the scroller; otherwise each "|"-separated URL becomes
            // one framed gallery image.
            if (!taskInfo.getAppimgprofile().equals("")) {

                String[] images = taskInfo.getAppimgprofile().split("\\|");

                if (images != null) {
                    for (int i = 0; i < images.length; i++) {
                        imageGallery.addView(createGalleryImage(images[i]));
                    }
                } else {
                    imageScrollView.setVisibility(View.GONE);
                }
            } else {
                imageScrollView.setVisibility(View.GONE);
            }

            // Ad type "1" shows steps without tab buttons. Type "2" shows tabs and steps at level
            // 0, and otherwise the level list with the current level marked. Type "3" shows level
            // progress; any other type leaves the flow area empty.
            String adtype = taskInfo.getAdtype();
            int level = Integer.parseInt(taskInfo.getCurtasklevel());
            if ("1".equals(adtype)) {
                showStepFlow();
                taskButtonLayout.setVisibility(View.GONE);
            } else if ("2".equals(adtype)) {
                if (level == 0) {
                    taskButtonLayout.setVisibility(View.VISIBLE);
                    showStepFlow();
                } else {
                    taskButtonLayout.setVisibility(View.GONE);
                    showLevelFlow(level);
                }
            } else if ("3".equals(adtype)) {
                taskButtonLayout.setVisibility(View.GONE);
                showLevelProgress(level);
            }
            detailText.setText(taskInfo.getDetailprofile());

            // The activity itself handles these clicks; onClick dispatches them by view id.
            tabStepsButton.setOnClickListener(this);
            tabLevelsButton.setOnClickListener(this);

            appTargetUrl = taskInfo.getApptargeturl();
            packageName = taskInfo.getSchemaURL();
            apkFileName = packageName + ".apk";

            stateButton.setOnClickListener(this);
            tagLayout.setOnClickListener(this);
            stateButton.setText("立即下载");
        }
    }

    /**
     * The two tabs swap blue and grey colors. The level tab always calls showLevelFlow(0), so
     * every level row is drawn grey there. A tap on the tag layout does nothing here beyond the
     * base class call.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.task11) {
            tabStepsButton.setTextColor(getResources().getColor(R.color.whitebarbg));
            tabStepsButton.setBackgroundColor(getResources().getColor(R.color.blue));
            tabLevelsButton.setTextColor(getResources().getColor(R.color.textgray));
            tabLevelsButton.setBackgroundColor(getResources().getColor(R.color.contentbg));
            showStepFlow();

        } else if (vid == R.id.task12) {
            tabStepsButton.setTextColor(getResources().getColor(R.color.textgray));
            tabStepsButton.setBackgroundColor(getResources().getColor(R.color.contentbg));
            tabLevelsButton.setTextColor(getResources().getColor(R.color.whitebarbg));
            tabLevelsButton.setBackgroundColor(getResources().getColor(R.color.blue));
            showLevelFlow(0);

        } else if (vid == R.id.downloadstate) {
            handleStateClick(buttonState);
        } else if (vid == R.id.tag) {
        }
    }

    /**
     * A null row, or a failure while handling one, clears the row and restarts the download flow.
     * A blank file path returns silently. A missing file drops its row and downloads again.
     * Otherwise it waits 500 ms before handing the file to AndroidUtils.installApk.
     */
    private void installDownloadedApk(DownloadRecord record) {

        try {
            if (null == record) {
                downloadDao = DownloadDao.getInstance(this);
                downloadDao.deleteByPackageName(packageName);
                connectAndDownload();
                return;
            }
        } catch (Exception e) {
            connectAndDownload();
            Logger.error(logTag, e.getMessage());
            return;
        }

        String apkFilePath = record.getFilePath();
        Logger.debug(logTag, "package app  name:" + apkFilePath);
        if (apkFilePath == null || "".equals(apkFilePath.trim())) {
            return;
        } else {
            File apkFile = new File(apkFilePath);
            Logger.debug(logTag, "f.exists():" + apkFile.exists());
            if (!apkFile.exists()) {
                downloadDao.deleteByPackageName(record.getPackageName());
                connectAndDownload();

            } else {
                try {//执行安装
                    Thread.sleep(500);
                    AndroidUtils.installApk(apkFile, this);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //尝试打开指定的apk
    private boolean openDownloadedApk(String packageName) {
        Logger.debug(logTag, "openDownloadApk:" + packageName);
        boolean openResult = AndroidUtils.launchApp(this, packageName);
        buttonState = STATE_CONTINUE;
        return openResult;
    }

    /**
     * Removes every whitespace character, including spaces inside words, so "Step 1 | Step 2"
     * becomes "Step1|Step2"; null gives "". The \s* alternative already covers tab, CR and LF.
     */
    public static String stripWhitespace(String text) {
        if (text != null) {
            Pattern lineBreakPattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = lineBreakPattern.matcher(text);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * Rebuilds the flow from the task profile, numbering rows from 1. An empty profile still
     * yields one empty row numbered 1, since splitting "" gives one element. Rows starting with 注
     * lose their number and turn red.
     */
    private void showStepFlow() {
        String temp = stripWhitespace(taskInfo.getTaskprofile());
        String[] stepAry = temp.split("\\|");
        if (stepAry != null) {
            taskFlowLayout.removeAllViews();

            for (int i = 0; i < stepAry.length; i++) {

                View rowView = LayoutInflater.from(this).inflate(R.layout.layout_cpa_task_process, null);

                TextView leftView = (TextView) rowView.findViewById(R.id.info_left);
                TextView centerView = (TextView) rowView.findViewById(R.id.info_center);
                TextView rightView = (TextView) rowView.findViewById(R.id.info_right);

                leftView.setText(String.valueOf(i + 1));
                centerView.setText(stepAry[i]);

                rightView.setVisibility(View.GONE);

                taskFlowLayout.addView(rowView);
                if (stepAry[i].startsWith("注")) {
                    leftView.setVisibility(View.GONE);
                    centerView.setTextColor(getResources().getColor(R.color.textred));
                }
            }
        }
    }

    /**
     * Here level is 1-based: row i is marked in black and blue when i equals level minus 1, and
     * level 0 greys every row. With three rows and level 2, only the second row is marked. Each
     * row's reward comes from taskrewardlevelinfo at index i, so that list needs at least as many
     * entries as there are rows.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showLevelFlow(int level) {
        String temp = stripWhitespace(taskInfo.getCpitasklevelprofile());
        String[] stepAry = temp.split("\\|");
        if (stepAry != null) {
            taskFlowLayout.removeAllViews();

            for (int i = 0; i < stepAry.length; i++) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.layout_cpa_task_process, null);
                TextView leftView = (TextView) rowView.findViewById(R.id.info_left);
                TextView centerView = (TextView) rowView.findViewById(R.id.info_center);
                TextView rightView = (TextView) rowView.findViewById(R.id.info_right);

                leftView.setText(String.valueOf(i + 1));
                centerView.setText(stepAry[i]);

                if (level == 0) {
                    centerView.setTextColor(getResources().getColor(R.color.textgray));
                    rightView.setTextColor(getResources().getColor(R.color.textgray));
                    rightView.setBackground(getResources().getDrawable(R.drawable.task_red_bg));
                } else {
                    if (i != (level - 1)) {
                        centerView.setTextColor(getResources().getColor(R.color.textgray));
                        rightView.setTextColor(getResources().getColor(R.color.textgray));
                        rightView.setBackground(getResources().getDrawable(R.drawable.task_red_bg));
                    } else {
                        centerView.setTextColor(getResources().getColor(R.color.textblack));
                        rightView.setTextColor(getResources().getColor(R.color.whitebarbg));
                        rightView.setBackground(getResources().getDrawable(R.drawable.task_blue_bg));
                    }
                }

                rightView.setText("+" + FormatUtils.formatPrice(taskInfo.getTaskrewardlevelinfo().get(i)));

                taskFlowLayout.addView(rowView);
            }
        }
    }

    /**
     * Here level is 0-based: row i is marked when i equals level, so level 1 marks the second row
     * and level 0 marks the first. The reward list must cover every row, as in showLevelFlow.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showLevelProgress(int level) {
        String temp = stripWhitespace(taskInfo.getCpitasklevelprofile());
        String[] stepAry = temp.split("\\|");
        if (stepAry != null) {
            taskFlowLayout.removeAllViews();

            for (int i = 0; i < stepAry.length; i++) {
                View rowView = LayoutInflater.from(this).inflate(R.layout.layout_cpa_task_process, null);
                TextView leftView = (TextView) rowView.findViewById(R.id.info_left);
                TextView centerView = (TextView) rowView.findViewById(R.id.info_center);
                TextView rightView = (TextView) rowView.findViewById(R.id.info_right);

                leftView.setText(String.valueOf(i + 1));
                centerView.setText(stepAry[i]);

                if (level == 0 && i == 0) {
                    centerView.setTextColor(getResources().getColor(R.color.textblack));
                    rightView.setTextColor(getResources().getColor(R.color.whitebarbg));
                    rightView.setBackground(getResources().getDrawable(R.drawable.task_blue_bg));
                } else {
                    if (i != level) {
                        centerView.setTextColor(getResources().getColor(R.color.textgray));
                        rightView.setTextColor(getResources().getColor(R.color.textgray));
                        rightView.setBackground(getResources().getDrawable(R.drawable.task_red_bg));
                    } else {
                        centerView.setTextColor(getResources().getColor(R.color.textblack));
                        rightView.setTextColor(getResources().getColor(R.color.whitebarbg));
                        rightView.setBackground(getResources().getDrawable(R.drawable.task_blue_bg));
                    }
                }

                rightView.setText("+" + FormatUtils.formatPrice(taskInfo.getTaskrewardlevelinfo().get(i)));

                taskFlowLayout.addView(rowView);
            }
        }
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds to the nearest pixel:
     * 33 dp at density 1.5 gives 49.5 + 0.5 = 50.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Each image sits centered in a fixed-width, full-height container. The grey background
     * showing through 2 px of padding frames the picture.
     */
    private View createGalleryImage(String imgUrl) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dpToPx(this, getResources().getDimension(R.dimen.taskinfo_imgs_linear_w)),
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView iv = new ImageView(this);

        ApiClient.loadImage(this, iv, imgUrl);
        iv.setBackgroundColor(Color.rgb(95, 95, 95));
        iv.setPadding(2, 2, 2, 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dpToPx(this, getResources().getDimension(R.dimen.taskinfo_imgs_iv_w)),
                dpToPx(this, getResources().getDimension(R.dimen.taskinfo_imgs_iv_h)));
        iv.setLayoutParams(params);
        linearLayout.addView(iv);
        return linearLayout;
    }


    /**
     * Callbacks may arrive off the main thread, so every UI change is posted through
     * runOnUiThread.
     */
    @Override
    public void onStart(final String url) {
        // 开始下载
        runOnUiThread(new Runnable() {
            public void run() {
                if (appTargetUrl.equals(url)) {
                    stateButton.setText("下载中");
                    downloadProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onProgress(final float received, final float total, final String url) {
        // 更新下载进度
        runOnUiThread(new Runnable() {
            public void run() {
                if (appTargetUrl.equals(url)) {
                    // Float division, e.g. 512 of 2048 bytes gives 25. With a total of 0 the
                    // division does not throw; the cast yields an extreme value or 0.
                    int percent = (int) (received / total * 100);
                    stateButton.setText("下载中 " + percent + "%");
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(percent);
                }
            }
        });
    }

    /**
     * Sets the label and the DOWNLOAD state directly rather than through setButtonState, and hides
     * the bar.
     */
    @Override
    public void onFinish(final String url) {
        // 完成下载
        runOnUiThread(new Runnable() {
            public void run() {
                if (appTargetUrl.equals(url)) {
                    stateButton.setText("下载完成");
                    buttonState = STATE_DOWNLOAD;
                    downloadProgress.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Receives messages from the download starter, AppChangeBrocastreceiver and the broadcast
     * receiver, all of which get this handler in onResume or startDownloadTask. Cases not listed
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100008://请求成功
                    Logger.debug(logTag, "CpaTaskinfo:MESSAGE_REQUEST_SUCCESS");
                    requestPending = false;
                    break;
                case 100013: {//请求失败
                    Logger.debug(logTag, "CpaTaskinfo:MESSAGE_REQUEST_FAILE");
                    AppPrefs.setCurrentTask(false);
                    // This is the only case that redraws through setButtonState; it also clears
                    // the current-task flag so another download can start.
                    buttonState = STATE_DOWNLOAD;
                    setButtonState(buttonState);
                    requestPending = false;
                    try {
                        // downloadRecord is null when no row existed at the last resume; the
                        // exception is caught, so the toast still shows.
                        downloadDao.deleteByPackageName(downloadRecord.getPackageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(CpaTaskInfo.this, "当前下载的任务失败了", Toast.LENGTH_SHORT).show();
                }
                break;
                case 100022: {//安装包安装成功
                    Logger.debug(logTag, "Handler:MESSAGE_SOFTINSTALL");
                    buttonState = STATE_CONTINUE;
                    requestPending = false;
                }
                break;
                case 100051: {
                    // A true "curtask" value closes the screen now with result 1000. Otherwise the
                    // result is deferred to the next back press through countdownFinished. Both
                    // paths clear the current-task flag.
                    boolean current = msg.getData().getBoolean("curtask");
                    if (current) {
                        setResult(1000);
                        finish();
                    } else {
                        countdownFinished = true;
                    }
                    Logger.debug(logTag, "cpa  MESSAGE_COUNT_DOWN_INT:" + current);
                    AppPrefs.setCurrentTask(false);
                }
                break;
                case 100050: {
                    Logger.debug(logTag, "Handler:MESSAGE_SEND_ACTION");
                }
                break;
                case 100052: {

                    buttonState = STATE_DOWNLOAD;

                }
                break;
                case 100053: {
                    // Label and background are set by hand here, matching the WAIT case of
                    // setButtonState but without its toast.
                    buttonState = STATE_WAIT;
                    stateButton.setText("立即下载");
                    stateButton.setBackgroundResource(R.drawable.task_red_bg);
                    countdownFinished = true;
                }
                break;
            }
        }
    };
    /**
     * Set only by handler cases 100051 and 100053; the toolbar arrow and the back key read it to
     * decide on result 1000.
     */
    private boolean countdownFinished = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // This mirrors the toolbar navigation: cancel any toast, return 1000 only after a
        // countdown finished, then close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toast != null) {
                toast.cancel();
            }
            if (countdownFinished) {
                setResult(1000);
            }

            finish();

            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }
}
