/*
 * Builds the task-square screen: a pull-to-refresh list whose header holds a slideshow, a
 * scrolling message flipper, earnings totals and four shortcut buttons, and whose rows are ads
 * followed by tasks. Each load starts with a native-ad request. The ads that arrive are turned
 * into a JSON payload in bdSdkJson, which goes out with the task request. The task callback parses
 * a QdiList and posts message 0 or 1 to uiHandler, which fills the header, filters the ads against
 * installed apps and download records, gives both lists to the adapter and then drops the payload.
 * The page counters, the static coordinates and the static map of sent ad names are shared by all
 * these steps, and init must run after the constructor has bound the header views.
 */
package com.library.xlmobi.tasksquare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.data.NativeManager;
import com.baidu.mobads.appoffers.data.NativeResponse;
import com.library.xlmobi.R;
import com.library.xlmobi.MainActivity;
import com.library.xlmobi.adapter.TaskSquareAdapter;
import com.library.xlmobi.activity.AppinviteFriendActivity;
import com.library.xlmobi.activity.BindActivity;
import com.library.xlmobi.activity.CpaTaskInfo;
import com.library.xlmobi.activity.HelpActivity;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.activity.TaskCenterPageActivity;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.base.BaseFragment2;
import com.library.xlmobi.db.DownloadDao;
import com.library.xlmobi.entity.DonelevelEntity;
import com.library.xlmobi.entity.PostBaidu;
import com.library.xlmobi.entity.PostBaiduArray;
import com.library.xlmobi.entity.QdiAliad;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.entity.QdiList;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.net.JsonParser;
import com.library.xlmobi.mvp.ui.activity.NewTaskActivity;
import com.library.xlmobi.mvp.ui.activity.YYDBActivity;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.DeviceInfo;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.utils.Logger;
import com.library.xlmobi.utils.ToastUtils;
import com.library.xlmobi.view.PullListView;
import com.library.xlmobi.view.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the header views and as the list's refresh and load-more
 * listener. The container, contentLayout, loadingView, toolbar, titleView, idText and balanceText
 * fields, and the loading and login helpers used below, come from BaseFragment2.
 */
public class TaskSquareFragment extends BaseFragment2 implements
        View.OnClickListener, PullListView.OnRefreshListener, PullListView.OnGetMoreListener {

    private TextView newTaskMoneyText;// 新手任务奖励金额
    private SlideShowView slideShow;
    private ViewFlipper msgFlipper;
    private LinearLayout newTaskLayout;
    private LinearLayout totalMoneyLayout;
    private TextView totalRevText;
    private LinearLayout inviteLayout;
    private TextView lostRevText;
    private PullListView listView;
    private TextView withdrawText;
    private LinearLayout newButton;
    private LinearLayout inviteButton;
    private LinearLayout withdrawalButton;
    private LinearLayout helpButton;
    private ImageView newIcon;
    private ImageView inviteIcon;
    private ImageView withdrawalIcon;
    private ImageView helpIcon;
    private String tag = "TaskSquareFragment";
    /**
     * Page number sent with modeMoreAds requests. onRefresh and reload reset it to 1, and while it
     * is 1 buildPostBaidu empties nativeResponses before collecting ads.
     */
    public int adPage = 1;
    /**
     * Last task page received through modeNextPage, so the next-page request asks for loadedPage +
     * 1. For example, after page 3 has arrived, the next request asks for page 4.
     */
    public int loadedPage = 1;
    /**
     * Id from the latest successful task response. It is passed as the "rid" extra to every ad,
     * task and invite screen opened from here, and it stays null until a response arrives.
     */
    public String rid;
    /**
     * Latest parsed task response. uiHandler reads its header data and the invite click reads its
     * totals, so it is null until the first successful load.
     */
    private QdiList response;
    /**
     * Task rows. A page-1 response replaces this list and later pages append to it.
     */
    private ArrayList<QdiData> dataList;
    /**
     * Ad rows, shown before the tasks. After every successful load, filterAliads replaces this
     * field with a new filtered list.
     */
    private ArrayList<QdiAliad> aliadList;
    private ApiClient api;
    private PostBaidu postBaidu;
    /**
     * Ad payload built by buildPostBaidu and sent with the next task request. uiHandler sets it
     * back to empty after every response, so a request made without a fresh ad load sends an empty
     * string.
     */
    private String bdSdkJson = "";
    /**
     * Page actually requested by the last loadTasks call. The response callback compares it to 1
     * to decide whether to replace or append.
     */
    int currentPage = 1;
    /**
     * Taken from the response's option object in modeMoreAds and modeRefresh.
     */
    int isDownloadAdNextPage;
    /**
     * Set from isNextPage by modeNextPage and modeRefresh responses. While it is false, onLoadMore
     * sends no request.
     */
    private boolean hasNextPage = true;
    /**
     * Last known coordinates as text, empty without location permission or without any fix. Being
     * static, they are shared by every instance and sent with each task request.
     */
    public static String longitude = "";
    public static String latitude = "";
    /**
     * Ad objects keyed by app name, static and so shared. buildPostBaidu uses it so that each name
     * is sent once per cycle, and it is cleared whenever adPage is 1.
     */
    public static Map<String, NativeResponse> nativeResponses = new HashMap<String, NativeResponse>();

    private DonelevelEntity donelevel;
    TaskSquareAdapter adapter;
    /**
     * The three values of mode in loadTasks, also sent to the server as text. They are final with
     * constant initializers, which is what lets them serve as switch case labels.
     */
    public final int modeMoreAds = 1;
    public final int modeNextPage = 2;
    public final int modeRefresh = 3;

    /**
     * Shows the content at once and binds the header views here, so those fields are set before
     * init runs.
     */
    public TaskSquareFragment(Activity activity) {
        super(activity);
        // Inflated with no parent, so the layout parameters of the root in the XML are not applied
        // until the view is added to container.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.fragment_tasksquare, null);
        container.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        initListHeader(view);
    }

    /**
     * Adds the header here, before initListView sets the adapter, an order that older ListView
     * versions require for header views.
     */
    private void initListHeader(View view) {
        listView = (PullListView) view.findViewById(R.id.listview);
        listView.setPullEnabled();

        View headView = LayoutInflater.from(activity).inflate(
                R.layout.head_tasksquare, null);
        initHeaderViews(headView);
        listView.addHeaderView(headView);
    }

    /**
     * Each id must exist in head_tasksquare. Otherwise the field stays null, and init or uiHandler
     * throws when it first uses it.
     */
    private void initHeaderViews(View headView) {
        newTaskMoneyText = (TextView) headView.findViewById(R.id.newtaskmoney);
        slideShow = (SlideShowView) headView.findViewById(R.id.slideview);
        msgFlipper = (ViewFlipper) headView.findViewById(R.id.flipper);
        newTaskLayout = (LinearLayout) headView.findViewById(R.id.newtask);
        totalMoneyLayout = (LinearLayout) headView.findViewById(R.id.totalmoney);
        totalRevText = (TextView) headView.findViewById(R.id.total_rev);
        inviteLayout = (LinearLayout) headView.findViewById(R.id.yicuoshi);
        lostRevText = (TextView) headView.findViewById(R.id.lost_rev);
        newButton = (LinearLayout) headView.findViewById(R.id.ll_new);
        inviteButton = (LinearLayout) headView.findViewById(R.id.ll_yao);
        withdrawalButton = (LinearLayout) headView.findViewById(R.id.ll_withdrawal);
        helpButton = (LinearLayout) headView.findViewById(R.id.ll_help);
        newIcon = (ImageView) headView.findViewById(R.id.img1);
        inviteIcon = (ImageView) headView.findViewById(R.id.img2);
        withdrawalIcon = (ImageView) headView.findViewById(R.id.img3);
        helpIcon = (ImageView) headView.findViewById(R.id.img4);
        withdrawText = (TextView) headView.findViewById(R.id.tv3);
    }

    @Override
    public void init() {
        toolbar.setTitle("");
        titleView.setText("任务广场");
        toolbar.setVisibility(View.GONE);
        // Must come before initOffers, because the task request started from there sends the
        // static latitude and longitude.
        updateLocation();
        // 开启loading
        showLoading();
        // The client must exist before checkRegisterTask, initOffers and loadBalance run, since
        // each of them sends through api.
        api = new ApiClient();
        initListView();
        totalMoneyLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        // Sets the new-task text from the stored flag before any response arrives. uiHandler calls
        // it again once a response has updated the flag.
        updateNewTaskState();
        checkRegisterTask();
        initOffers();
        loadBalance();
        // 一元夺宝 判断视图 显示
        if (AppPrefs.getYydb()) {
            withdrawText.setText("一元夺宝");
            withdrawalIcon.setImageResource(R.drawable.home_yi);
        } else {
            withdrawText.setText("提现兑换");
            withdrawalIcon.setImageResource(R.drawable.home_dui);
        }
        newButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        withdrawalButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        if (AppPrefs.getWxUserId() != null) {
            idText.setText("ID:" + AppPrefs.getWxUserId());
        }
    }

    /**
     * Gives the offers manager a user name. It uses the stored UUN plus "_1" when a user JSON is
     * stored and the UUN is not null, and the device MAC plus "_0" otherwise. For example, a UUN
     * of abc gives abc_1.
     */
    private void initOffers() {
        OffersManager.showOffers(activity);
        if (!AppPrefs.getWxUserJson().equals("")) {
            if (AppPrefs.getWxUserUun() != null) {
                OffersManager.setUserName(activity, AppPrefs.getWxUserUun() + "_1");
                Logger.debug("devtag", "user:" + AppPrefs.getWxUserUun() + "_1");
            } else {
                OffersManager.setUserName(activity, DeviceInfo.macAddress + "_0");
                Logger.debug("devtag", "user:" + DeviceInfo.macAddress + "_0");
            }
        } else {
            Logger.debug("devtag", "user:" + DeviceInfo.macAddress + "_0");
            OffersManager.setUserName(activity, DeviceInfo.macAddress + "_0");
        }
        // This ad load ends in loadTasks(modeRefresh), so it also fetches page 1 of the tasks.
        loadBaiduAds(activity);
    }

    /**
     * Turns the loaded ads into the payload and skips any app name already in nativeResponses.
     * With adPage 1 and ads named A, B, A, the map is emptied first, A and B are sent, and the
     * second A is skipped because its name is present by then. The array in bdSdkJson is empty
     * when every name had been sent already.
     */
    private void buildPostBaidu(List<NativeResponse> list) {
        postBaidu = new PostBaidu();
        postBaidu.setIs_bd_sdk("1");
        ArrayList<PostBaiduArray> baiduList = new ArrayList<PostBaiduArray>();
        // Empties the shared map when adPage is 1, so names from earlier loads do not hold back
        // the ads of a reload.
        if (adPage == 1)
            nativeResponses.clear();
        for (int i = 0; i < list.size(); i++) {

            if (!nativeResponses.containsKey(list.get(i).getAppName())) {
                PostBaiduArray baiduArray = new PostBaiduArray();
                baiduArray.setApp_desc(list.get(i).getDesc());
                baiduArray.setApp_icon(list.get(i).getIconUrl());
                baiduArray.setApp_name(list.get(i).getAppName());
                // Size and points are numbers, turned into text by adding an empty string.
                baiduArray.setApp_size(list.get(i).getAppSize() + "");
                baiduArray.setPackage_name(list.get(i).getAppPackage());
                baiduArray.setReward_intergal(list.get(i).getAppPoint() + "");
                baiduList.add(baiduArray);
                // Recording the name here means a later ad with the same name is left out until
                // the map is cleared.
                nativeResponses.put(list.get(i).getAppName(), list.get(i));
            }
        }
        postBaidu.setBd_sdk_para(baiduList);
        bdSdkJson = JsonParser.toJson(postBaidu);
        Logger.debug("devtag", "baddu:" + bdSdkJson + ":" + list.size());
    }

    /**
     * Loads native ads. Whether the load succeeds or fails, it then requests task page 1, so the
     * task list is fetched even when no ads come. When a load returns a null list, bdSdkJson is
     * left as it was.
     */
    public void loadBaiduAds(Activity activity) {
        NativeManager mNativeAd = new NativeManager(activity, AppConfig.appId, AppConfig.placeId, new NativeManager.NativeLoadAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null) {
                    buildPostBaidu(list);
                }
                loadTasks(modeRefresh);
            }

            @Override
            public void onNativeFail(String error) {
                loadTasks(modeRefresh);
            }
        });

        mNativeAd.loadAd(3);

    }

    /**
     * Fetches more ads for the list's "more" row. New ads are sent with a modeMoreAds task
     * request. If none of the ads is new, or the load fails, adapter.showMore is set false and the
     * list is redrawn. While adPage is still 1 the name map is cleared first, so every loaded name
     * counts as new.
     */
    public void loadOtherBaiduAds(Context context) {
        NativeManager mNativeAd = new NativeManager(context, AppConfig.appId, AppConfig.placeId, new NativeManager.NativeLoadAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {

                if (list != null) {
                    buildPostBaidu(list);
                } else {
                    // A null list brings no new ads, like a list of names already sent.
                    buildPostBaidu(new ArrayList<NativeResponse>());
                }
                // Reads postBaidu, which buildPostBaidu has just set in both branches. uiHandler
                // sets it back to null after each response.
                Logger.debug("devtag", postBaidu.getBd_sdk_para().size() + "------");
                // An empty array means every ad was already sent, so no task request is made.
                if (postBaidu.getBd_sdk_para().size() == 0) {
                    adapter.showMore = false;
                    adapter.notifyDataSetChanged();
                } else {
                    loadTasks(modeMoreAds);
                }

            }

            @Override
            public void onNativeFail(String error) {
                adapter.showMore = false;
                adapter.notifyDataSetChanged();
            }
        });
        mNativeAd.loadAd(5);

    }

    /**
     * Reports the registration only when the stored UUN is not empty and isBindXg is still false.
     * Once a report succeeds, the flag stops any further report.
     */
    private void checkRegisterTask() {
        /** 如果UUN不为空，才可以进行这些操作 */
        if (!AppPrefs.getWxUserUun().equals("")) {
            if (!AppPrefs.isBindXg()) {
                reportRegistration();
            }
        }

    }

    /**
     * Attaches the click listener only while the new task is not done. A listener attached earlier
     * is kept after the task is done, and onClick acts on the newtask id only for a logged-out
     * user whose task is not done.
     */
    public void updateNewTaskState() {
        if (!AppPrefs.isNewTask()) {
            newTaskLayout.setOnClickListener(this);
            // Shows a fixed reward, written with the fullwidth yen sign that uiHandler also puts
            // before the totals.
            newTaskMoneyText.setText("\uffe52.00");
        } else {
            newTaskMoneyText.setText("已完成");
        }
    }

    /**
     * Reads the last known GPS fix and falls back to the network provider, then stores the result
     * in the static strings. Without fine-location permission, or without any fix, both strings
     * become empty. No new fix is requested, so the values can be old.
     */
    void updateLocation() {

        // 1.获取位置管理器
        if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager)
                    activity.getSystemService(Context.LOCATION_SERVICE);
            // 2.获取所有可用的位置提供器
            List<String> providers = locationManager.getProviders(true);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                //GPS没有最后一次定位信息时，获取网络位置提供者的最后一次定位
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                //获取纬度
                double latitude = location.getLatitude();
                //获取经度
                double longitude = location.getLongitude();
                TaskSquareFragment.latitude = String.valueOf(latitude);
                TaskSquareFragment.longitude = String.valueOf(longitude);
            } else {
                TaskSquareFragment.latitude = "";
                TaskSquareFragment.longitude = "";
            }
        } else {
            TaskSquareFragment.latitude = "";
            TaskSquareFragment.longitude = "";
        }

    }

    /**
     * On success the bound flag is set. An error leaves it unset, so checkRegisterTask reports
     * again on the next refresh. Nothing is sent when the token read here is empty.
     */
    void reportRegistration() {
        if (!AppPrefs.getXgToken().equals("")) {
            // Any response sets the bound flag. The result field of the body is not read.
            api.requestBonusInfo(activity, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    AppPrefs.setBindXg(true);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 失败时不立即重新提交，下次刷新时由 checkRegisterTask 重新提交
                }
            });
        }
    }

    /**
     * mode picks the page. modeMoreAds uses adPage, modeNextPage the page after loadedPage, and
     * modeRefresh forces page 1 and clears the current-task flag. Result "1" posts message 0; any
     * other result or a network error posts 1.
     */
    public void loadTasks(int mode) {

        Logger.debug(tag, "SpfUtils.getUnionid():" + AppPrefs.getWxUserUun());
        // A mode that matches none of the three constants leaves currentPage as the last call set
        // it.
        switch (mode) {
            case modeMoreAds:
                currentPage = adPage;
                break;
            case modeNextPage:
                currentPage = loadedPage + 1;
                break;
            case modeRefresh:
                // The stored current-task flag is cleared on every full refresh.
                AppPrefs.setCurrentTask(false);
                currentPage = 1;
                break;
        }
        // Sends the page, the static coordinates, the mode as text and the ad payload. The payload
        // is whatever buildPostBaidu left, or an empty string.
        api.requestQdi(activity, currentPage + "", longitude, latitude, mode + "", bdSdkJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                Logger.info(tag, response.toString());
                // Kept on the fragment so that uiHandler reads this same response once the message
                // arrives.
                TaskSquareFragment.this.response = JsonParser.parseQdiList(response);
                String result = TaskSquareFragment.this.response.getResult();

                Logger.error(tag, result + ":code" + TaskSquareFragment.this.response);

                if (result.equals("1")) {
                    // Page 1 replaces both lists, and either can become null if the response lacks
                    // it. Later pages append only when both the held list and the new one are
                    // non-null. For example, 10 held tasks plus 10 on page 2 give 20, but after a
                    // null page 1 nothing is ever appended.
                    if (currentPage == 1) {
                        dataList = TaskSquareFragment.this.response.getData();
                        aliadList = TaskSquareFragment.this.response.getAliad();
                    } else {

                        if (dataList!=null&&TaskSquareFragment.this.response.getData() != null)
                            dataList.addAll(TaskSquareFragment.this.response.getData());
                        if (aliadList!=null&&TaskSquareFragment.this.response.getAliad() != null)
                            aliadList.addAll(TaskSquareFragment.this.response.getAliad());
                    }

                    TaskSquareFragment.this.rid = response.optString("rid");
                    JSONObject optional_resp = response.optJSONObject("optional_resp");
                    String is_register = optional_resp.optString("is_register");
                    String user_finished_tasks = optional_resp.optString("user_finished_tasks");
                    String isNextPage = optional_resp.optString("isNextPage");
                    // isNewTask follows is_register only while a user is stored. A logged-out user
                    // always gets false, so the reward amount shows again.
                    if (!AppPrefs.getWxUserJson().equals("")) {

                        if ("1".equals(is_register)) {
                            AppPrefs.setNewTask(true);
                        } else {
                            AppPrefs.setNewTask(false);
                        }
                    } else {
                        AppPrefs.setNewTask(false);
                    }
                    // Only modeNextPage and modeRefresh update hasNextPage from isNextPage ("1" means
                    // more pages). modeMoreAds leaves it unchanged and reads isdownloadadnextpage.
                    switch (mode) {
                        case modeMoreAds:
                            isDownloadAdNextPage = response.optJSONObject("option").optInt("isdownloadadnextpage");
                            break;
                        case modeNextPage:
                            loadedPage = currentPage;
                            if ("1".equals(isNextPage)) {
                                hasNextPage = true;
                            } else {
                                hasNextPage = false;
                            }
                            break;
                        case modeRefresh:
                            if ("1".equals(isNextPage)) {
                                hasNextPage = true;
                            } else {
                                hasNextPage = false;
                            }
                            isDownloadAdNextPage = response.optJSONObject("option").optInt("isdownloadadnextpage");
                            break;
                    }

                    // Stored as received. optString gives an empty string when the field is
                    // missing.
                    AppPrefs.setTaskNum(user_finished_tasks);
                    // The Handler was built with its no-argument constructor, so the message is
                    // handled on the looper of the thread that created the fragment.
                    uiHandler.sendEmptyMessage(0);

                } else {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                uiHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Handles both outcomes. Loading is hidden and the new-task text refreshed first. Message 0
     * fills the header and list. Message 1 hides the "more" row and sets footer state 2 when the
     * held task list is empty. Both then drop the ad payload and end the list's load state.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            updateNewTaskState();
            switch (msg.what) {
                case 0:

                    Logger.debug("devtag", "aliad.size():" + (aliadList != null ? aliadList.size() : 0));
                    showMessages();
                    // 轮播推广
                    slideShow.setData(activity, response.getScollerimg());
                    totalRevText.setText("\uffe5" + FormatUtils.formatPrice(response.getRev_data().getTotal_rev()));
                    lostRevText.setText("\uffe5" + FormatUtils.formatPrice(response.getRev_data().getInvitefriend_rev()));
                    // Must run before setAds so that the adapter gets the filtered list. It always
                    // leaves aliadList non-null, so the size call below cannot meet null.
                    filterAliads();
                    adapter.setTasks(dataList);
                    adapter.setAds(aliadList);
                    Logger.debug("devtag", "aliad.size():" + aliadList.size());
                    // Runs after filtering, so only entries still shown have their imapurl sent.
                    displayImapUrls();
                    adapter.showMore = true;
                    adapter.notifyDataSetChanged();
                    // Because filterAliads never leaves aliadList null, this branch runs exactly
                    // when dataList is null.
                    if ((aliadList != null && dataList == null)) {
                        listView.onRefreshComplete();

                    }
                    listView.setFooterState(1);
                    break;
                case 1:


                    // A null list leaves the footer as it is. Only an empty, non-null list sets
                    // state 2.
                    if (dataList != null && dataList.size() == 0) {

                        listView.setFooterState(2);

                    }
                    adapter.showMore = false;
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Cleared after every response, so a later request made without a new ad load sends
            // none of these ads.
            bdSdkJson = "";
            postBaidu = null;
            listView.onLoadComplete();
        }
    };

    /**
     * Pull-to-refresh restarts from page 1 through the ad load. Its callback requests tasks in
     * modeRefresh.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        loadedPage = 1;
        adPage = 1;
        loadBaiduAds(activity);
        // A refresh also retries the registration report and reloads the balance.
        checkRegisterTask();
        loadBalance();
    }

    /**
     * Rebuilds aliadList with only the ads that should still show. For adtype "2", an ad whose
     * level is not "0" or that is not installed is kept. An installed level-0 ad is kept if it has
     * a download record or its callbacktype is not "1". Adtype "1" also keeps a level other than
     * "0".
     */
    private void filterAliads() {
        DownloadDao dao = DownloadDao.getInstance(activity);
        // Every match is removed from appList, so when two ads share a schemaURL only the first
        // one finds its package installed.
        List<String> appList = DeviceInfo.getInstalledPackageNames(activity);
        ArrayList<QdiAliad> qdiAliads = new ArrayList<QdiAliad>();
        if (aliadList != null) {
            for (int i = 0; i < aliadList.size(); i++) {
                if (aliadList.get(i).getAdtype().equals("2")) {
                    if (aliadList.get(i).getCurtasklevel().equals("0")) {
                        // The schemaURL is matched against installed package names. A true result
                        // means the app is installed, and the removal also happens here.
                        if (appList.remove(aliadList.get(i).getSchemaURL())) {
                            if (dao.findByPackageName(aliadList.get(i).getSchemaURL()) != null) {
                                //查找数据库中有该记录
                                qdiAliads.add(aliadList.get(i));
                            } else {
                                //数据库中没有该记录,但是callbacktype不等于1
                                if (!aliadList.get(i).getCallbacktype().equals("1")) {
                                    qdiAliads.add(aliadList.get(i));
                                }
                            }
                        } else {
                            qdiAliads.add(aliadList.get(i));
                        }
                    } else {
                        qdiAliads.add(aliadList.get(i));
                    }
                } else if (aliadList.get(i).getAdtype().equals("1")) {
                    if (aliadList.get(i).getCurtasklevel().equals("0")) {
                        if (appList.remove(aliadList.get(i).getSchemaURL())) {
                            // For adtype 1 the download-record rule applies only when is_bd_sdk is
                            // "0". An installed level-0 ad with any other is_bd_sdk value is kept.
                            if (aliadList.get(i).getIs_bd_sdk().equals("0")) {
                                if (dao.findByPackageName(aliadList.get(i).getSchemaURL()) != null) {
                                    //查找数据库中有该记录
                                    qdiAliads.add(aliadList.get(i));
                                } else {
                                    //数据库中没有该记录,但是callbacktype不等于1
                                    if (!aliadList.get(i).getCallbacktype().equals("1")) {
                                        qdiAliads.add(aliadList.get(i));
                                    }
                                }
                            } else {
                                qdiAliads.add(aliadList.get(i));
                                if (AppPrefs.getFlag(aliadList.get(i).getSchemaURL() + "_" + aliadList.get(i).getTitle())) {
                                }
                            }
                        } else {
                            qdiAliads.add(aliadList.get(i));
                        }
                    } else {
                        qdiAliads.add(aliadList.get(i));
                    }
                } else {
                    // Any other adtype is kept only while its package is not installed. For
                    // example, an ad with adtype "3" whose package is present is dropped.
                    if (!appList.remove(aliadList.get(i).getSchemaURL())) {
                        qdiAliads.add(aliadList.get(i));
                    }
                }
            }
        }
        // Replaces the field even when aliadList was null, which leaves an empty list.
        aliadList = qdiAliads;
    }


    /**
     * Sends each entry's imapurl at most once. The entry's flag is set before the request goes
     * out, so a failed request is not sent again, and entries kept on later pages are skipped.
     */
    private void displayImapUrls() {

        if (aliadList != null) {
            for (int i = 0; i < aliadList.size(); i++) {
                QdiAliad qdiAliad = aliadList.get(i);
                if (!qdiAliad.isImapurlDisplay()) {

                    qdiAliad.setImapurlDisplay(true);
                    loadImapUrl(qdiAliad.getImapurl());
                }
            }
        }

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                QdiData qdiData = dataList.get(i);
                if (!qdiData.isImapurlDisplay()) {
                    qdiData.setImapurlDisplay(true);
                    loadImapUrl(qdiData.getImapurl());
                }
            }
        }
    }

    /**
     * Sends the request and ignores both the response body and any error.
     */
    private void loadImapUrl(String url) {
        api.requestPlainUrl(activity, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * The adapter starts with dataList, which is null before the first response, and uiHandler
     * later gives it both lists. A logged-in user's item tap opens an ad or a task, directly when
     * isWcm is set and otherwise only with a bound phone; without a bound phone the bind screen
     * opens instead. A logged-out user gets the login dialog.
     */
    private void initListView() {
        adapter = new TaskSquareAdapter(activity, dataList);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnGetMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!AppPrefs.getWxUserJson().equals("")) {
                    if (AppPrefs.isWcm()) {

                        if (TaskSquareFragment.this.aliadList != null && TaskSquareFragment.this.aliadList.size() > 0) {
                            // List positions 0 and 1 sit before the first entry, so the entry
                            // index is position - 2, with ads first and then tasks. With 3 ads,
                            // position 4 opens aliadList[2] and position 5 opens dataList[0].
                            // The header and footer rows match no entry.
                            if (position < 2 || position - 2 >= adapter.getCount()) {
                                return;
                            }
                            if (TaskSquareFragment.this.aliadList.size() > position - 2) {
                                QdiAliad qdiAliad = TaskSquareFragment.this.aliadList.get(position - 2);
                                Intent intent = new Intent(activity, CpaTaskInfo.class);
                                intent.putExtra("qdiAliad", qdiAliad);
                                intent.putExtra("rid", rid);
                                activity.startActivityForResult(intent, 1000);

                            } else {
                                QdiData qdiData = TaskSquareFragment.this.dataList.get(position - 2 - aliadList.size());
                                Intent mIntent = new Intent(activity, TaskCenterPageActivity.class);
                                mIntent.putExtra("qdidata", qdiData);
                                mIntent.putExtra("rid", rid);
                                activity.startActivityForResult(mIntent, 1000);
                            }

                        } else {
                            // Without ads, position - 2 indexes the tasks directly. A header or
                            // footer tap, or a null list, throws here, and the exception is caught
                            // and printed.
                            try {
                                QdiData qdiData = TaskSquareFragment.this.dataList.get(position - 2);
                                Intent mIntent = new Intent(activity, TaskCenterPageActivity.class);
                                mIntent.putExtra("qdidata", qdiData);
                                mIntent.putExtra("rid", rid);
                                activity.startActivityForResult(mIntent, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // Routes the same way as the branch above. It is reached when isWcm is
                        // false but a phone is bound.
                        if (AppPrefs.isBindPhone()) {
                            if (TaskSquareFragment.this.aliadList != null && TaskSquareFragment.this.aliadList.size() > 0) {
                                if (position < 2 || position - 2 >= adapter.getCount()) {
                                    return;
                                }
                                if (TaskSquareFragment.this.aliadList.size() > position - 2) {
                                    QdiAliad qdiAliad = TaskSquareFragment.this.aliadList.get(position - 2);
                                    Intent intent = new Intent(activity, CpaTaskInfo.class);
                                    intent.putExtra("qdiAliad", qdiAliad);
                                    intent.putExtra("rid", rid);
                                    activity.startActivityForResult(intent, 1000);

                                } else {
                                    QdiData qdiData = TaskSquareFragment.this.dataList.get(position - 2 - aliadList.size());
                                    Intent mIntent = new Intent(activity, TaskCenterPageActivity.class);
                                    mIntent.putExtra("qdidata", qdiData);
                                    mIntent.putExtra("rid", rid);
                                    activity.startActivityForResult(mIntent, 1000);
                                }

                            } else {
                                try {
                                    QdiData qdiData = TaskSquareFragment.this.dataList.get(position - 2);
                                    Intent mIntent = new Intent(activity, TaskCenterPageActivity.class);
                                    mIntent.putExtra("qdidata", qdiData);
                                    mIntent.putExtra("rid", rid);
                                    activity.startActivityForResult(mIntent, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            // Uses request code 3006, the same code as the login screen started
                            // from here.
                            activity.startActivityForResult(new Intent(activity, BindActivity.class), 3006);
                        }
                    }
                } else {
                    // Gives checkLogin a callback that starts LoginActivity and then shows the
                    // login dialog. Every logged-out action in this class uses this same pair of
                    // calls.
                    checkLogin(new LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3006);
                        }
                    });
                    showLoginDialog();
                }

            }
        });
    }

    /**
     * Adds one item_msg view per message to the flipper. A null list leaves the flipper empty, but
     * flipping still starts.
     */
    private void showMessages() {
        View view;
        TextView textView;
        ArrayList<String> msglist = response.getMsglist();
        // Each response brings the whole list, so the views of the last one go first.
        msgFlipper.removeAllViews();
        if (msglist != null) {
            for (int i = 0, size = msglist.size(); i < size; i++) {
                view = LayoutInflater.from(activity).inflate(
                        R.layout.item_msg, null);
                textView = (TextView) view.findViewById(R.id.msg);
                textView.setText(msglist.get(i));
                msgFlipper.addView(view);
            }
        }
        msgFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_in));
        msgFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_out));
        // 开始轮播
        msgFlipper.startFlipping();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.totalmoney) {
            ((MainActivity) activity).switchTab(2);
            // Only a logged-out user goes on to the login dialog below.
            if (!AppPrefs.getWxUserJson().equals("")) {
                return;
            }

        } else if (id == R.id.yicuoshi) {
            if (!AppPrefs.getWxUserJson().equals("")) {
                Intent intent = new Intent(activity,
                        AppinviteFriendActivity.class);
                intent.putExtra("rid", rid);
                // No task list has arrived yet when the first load failed.
                intent.putExtra(
                        "totalRev",
                        response == null ? null : FormatUtils.formatPrice(response.getRev_data()
                                .getTotal_rev()));
                activity.startActivity(intent);
            } else {
                checkLogin(new LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3006);
                    }
                });
                showLoginDialog();
            }
            return;
        } else if (id == R.id.taskquare) {
            activity.startActivity(new Intent(activity, HelpActivity.class));
            return;

        } else if (id == R.id.newtask && !AppPrefs.isNewTask()
                && AppPrefs.getWxUserJson().equals("")) {
            checkLogin(new LoginCallback() {
                @Override
                public void onLoggedIn() {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3006);
                }
            });
            showLoginDialog();
            return;
        }
        // Clicks handled above have returned, except a logged-out user's tap on the total money.
        // A logged-out user gets the login dialog for any click that reaches here.
        Intent intent = new Intent();

        if (!AppPrefs.getWxUserJson().equals("")) {
            if (AppPrefs.isBindPhone()) {
                // Each ll_ button acts only for a logged-in user with a bound phone. Without a
                // bound phone the bind screen opens, whichever button was tapped.
                if (id == R.id.ll_new) {

                    openNewTask();

                } else if (id == R.id.ll_yao) {
                    intent.setClass(activity, AppinviteFriendActivity.class);
                    activity.startActivity(intent);
                } else if (id == R.id.ll_withdrawal) {
                    //判断一元夺宝与提现兑换
                    if (AppPrefs.getYydb()) {
                        intent.setClass(activity, YYDBActivity.class);
                        activity.startActivity(intent);
                    } else {
                        ((MainActivity) activity).switchTab(3);
                    }
                } else if (id == R.id.ll_help) {
                    activity.startActivity(new Intent(activity, HelpActivity.class));

                }
            } else {
                activity.startActivityForResult(new Intent(activity, BindActivity.class), 3006);
            }
        } else {
            checkLogin(new LoginCallback() {
                @Override
                public void onLoggedIn() {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3006);
                }
            });
            showLoginDialog();
        }

    }

    /**
     * Resets the page counters and loads everything again, as onRefresh does. Unlike onRefresh it
     * shows the loading view, sets the offers user name again and does not call checkRegisterTask.
     */
    public void reload() {
        currentPage = 1;
        loadedPage = 1;
        adPage = 1;
        showLoading();
        initOffers();
        loadBaiduAds(activity);
        loadBalance();
    }

    @Override
    public void onLoadMore() {
        // loadedPage is advanced only when the next page arrives, so a failed page is asked for
        // again. When the last response said there is no next page, the footer shows that there
        // is no more and nothing is requested.
        if (hasNextPage) {
            loadTasks(modeNextPage);
        } else {
            listView.setFooterState(2);
        }

    }

    /**
     * Replaces api with a new client before the request. The balance text changes only when result
     * is "1", while the ID text is refreshed in either case. An error leaves the old balance on
     * screen.
     */
    public void loadBalance() {
        api = new ApiClient();
        api.requestAvailableMoney(activity, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                String result = response.optString("result");
                if ("1".equals(result)) {
                    balanceText.setText(FormatUtils.formatPrice(response
                            .optString("curcash")));
                }
                if (AppPrefs.getWxUserId() != null) {
                    idText.setText("ID:" + AppPrefs.getWxUserId());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Asks the server for the new-task levels, with loading shown. When result is "1" and the
     * first three levels add up to 3, a toast says the tasks are done; otherwise NewTaskActivity
     * opens with the parsed entity.
     */
    private void openNewTask() {
        showLoading();
        api = new ApiClient();
        api.submitLevelDone(activity, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                if (response.optString("result").equals("1")) {
                    donelevel = JsonParser.parseDonelevel(response.optJSONObject("res"));
                    // The level list needs at least three entries, each an integer string. For
                    // example, levels 1, 1 and 0 add up to 2, so the task screen opens.
                    int firstNum = Integer.parseInt(donelevel.getLevel().get(0));
                    int secondNum = Integer.parseInt(donelevel.getLevel().get(1));
                    int thirdNum = Integer.parseInt(donelevel.getLevel().get(2));
                    if (firstNum + secondNum + thirdNum == 3) {
                        ToastUtils.showToast(activity, "您已经完成新手任务了");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, NewTaskActivity.class);
                        intent.putExtra("donelevelEntity", donelevel);
                        activity.startActivity(intent);
                    }
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });
    }

}
