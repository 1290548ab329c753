/*
 * Hosts the app's main screen: five tab pages in a pager driven by a bottom navigation bar, plus a
 * share panel that posts an ad to WeChat, QQ, Qzone or Weibo and reports each finished share to
 * the server. initData runs once, after bindViews: it sets up preferences, device info, the WeChat
 * API, push registration and an update check, then builds the tab fragments and wires every click
 * to onClick. Share flows go from onClick to the platform helper, or through shareToPlatform,
 * which first fetches a short URL. Completion arrives through the QQ/Qzone listeners, activity
 * results or listenerManager callbacks, and all of these end in reportAdShare. The tabs list is
 * shared by all of these paths, which reach into it by fixed index to reload or refresh a page.
 */
package com.library.xlmobi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.activity.WeiBoShareActivity;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.base.BaseFragment2;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.entity.ShareData;
import com.library.xlmobi.listener.OnStringListener;
import com.library.xlmobi.listener.OnTextListener;
import com.library.xlmobi.tasksquare.MyIncomeFragment;
import com.library.xlmobi.tasksquare.NewsFragment;
import com.library.xlmobi.tasksquare.TaskSquareFragment;
import com.library.xlmobi.tasksquare.UserFragment;
import com.library.xlmobi.tasksquare.WithdrawalFragment;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.DeviceInfo;
import com.library.xlmobi.utils.Logger;
import com.library.xlmobi.utils.ResourceUtils;
import com.library.xlmobi.utils.ShareHelper;
import com.library.xlmobi.utils.ShareUtils;
import com.library.xlmobi.utils.UpdateDialog;
import com.library.xlmobi.view.NoScrollViewPager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The listener interfaces let the activity handle view clicks, text and string actions posted
 * through listenerManager, and the push registration result, all from this one object.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        OnTextListener, OnStringListener, XGIOperateCallback {

    /**
     * Log tag used by the share listeners and reportAdShare.
     */
    private String tag = "MainActivity";
    public NoScrollViewPager viewPager;
    /**
     * Index order is fixed by initData: 0 TaskSquareFragment, 1 NewsFragment, 2 MyIncomeFragment,
     * 3 WithdrawalFragment, 4 UserFragment; casts in onTextSelected, onNewIntent, reportAdShare
     * and onActivityResult rely on it, so reordering the adds throws ClassCastException there.
     */
    public ArrayList<BaseFragment2> tabs;

    private LinearLayout homeLayout;
    private ImageView homeIcon;
    private TextView homeText;
    private LinearLayout newsLayout;
    private ImageView newsIcon;
    private TextView newsText;
    private LinearLayout categoryLayout;
    private ImageView categoryIcon;
    private TextView categoryText;
    private LinearLayout cartLayout;
    private ImageView cartIcon;
    private TextView cartText;
    private LinearLayout userLayout;
    private ImageView userIcon;
    private TextView userText;

    public RelativeLayout friendLayout;
    public RelativeLayout wallLayout;
    /**
     * bottomLayout is the share panel; nearly every navigation tap, share, back press and deselect
     * action hides it.
     */
    public RelativeLayout bottomLayout;
    public RelativeLayout qzoneLayout;
    public RelativeLayout sinaweiboLayout;
    public RelativeLayout qqLayout;
    public TextView shareCancelText;

    /**
     * Static, so every instance of this activity shares the one WeChat API handle, and it is
     * replaced each time initWxApi runs.
     */
    public static IWXAPI wxApi;
    private ShareHelper shareHelper;

    private ImageView friendIcon;
    private ImageView wallIcon;
    private ImageView qzoneIcon;
    private ImageView sinaweiboIcon;
    private ImageView qqIcon;

    private RelativeLayout shareTipLayout;
    private TextView shareTipShare;
    private TextView shareTipCancel;
    private RelativeLayout shareTipClose;
    private LinearLayout shareTipSelect;
    private ImageView shareTipSelectIcon;

    /**
     * Tracks the tip's checkbox and is never reset, so the tick state carries over to the next
     * time the tip opens; when true, closing the tip stores that the first-share tip should not
     * show again.
     */
    private boolean shareTipChecked = false;
    /**
     * Records which WeChat target opened the tip (true for timeline, false for friend) so
     * sharetip_share can send to the same one.
     */
    private boolean wallShareFlag = false;
    /**
     * Used only for its QdiDataToShareData conversion; its own fields are never read here.
     */
    private ShareData shareData = new ShareData();

    private LinearLayout hbLayout;
    private TextView topText;
    private TextView registerText;
    private TextView nextText;

    /**
     * Supplies the ad id and the per-platform flags that each share branch in onClick checks
     * before sharing, and the ad sent by reportAdShare.
     */
    QdiData qdiData;

    private int pendingTab = 1;

    /**
     * Must run before initData, which dereferences every view looked up here.
     */
    private void bindViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);

        homeLayout = (LinearLayout) findViewById(R.id.home);
        homeIcon = (ImageView) findViewById(R.id.img1);
        homeText = (TextView) findViewById(R.id.tv1);

        newsLayout = (LinearLayout) findViewById(R.id.news);
        newsIcon = (ImageView) findViewById(R.id.newsimg1);
        newsText = (TextView) findViewById(R.id.newstv1);

        categoryLayout = (LinearLayout) findViewById(R.id.category);
        categoryIcon = (ImageView) findViewById(R.id.img2);
        categoryText = (TextView) findViewById(R.id.tv2);

        cartLayout = (LinearLayout) findViewById(R.id.cart);
        cartIcon = (ImageView) findViewById(R.id.img3);
        cartText = (TextView) findViewById(R.id.tv3);

        userLayout = (LinearLayout) findViewById(R.id.user);
        userIcon = (ImageView) findViewById(R.id.img4);
        userText = (TextView) findViewById(R.id.tv4);

        friendLayout = (RelativeLayout) findViewById(R.id.friend);
        wallLayout = (RelativeLayout) findViewById(R.id.wall);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);

        qzoneLayout = (RelativeLayout) findViewById(R.id.qzone);
        qqLayout = (RelativeLayout) findViewById(R.id.qq);
        sinaweiboLayout = (RelativeLayout) findViewById(R.id.sinaweibo);

        shareCancelText = (TextView) findViewById(R.id.share_cancel);

        friendIcon = (ImageView) findViewById(R.id.friend_iv);
        wallIcon = (ImageView) findViewById(R.id.wall_iv);
        qzoneIcon = (ImageView) findViewById(R.id.qzone_iv);
        qqIcon = (ImageView) findViewById(R.id.qq_iv);
        sinaweiboIcon = (ImageView) findViewById(R.id.sinaweibo_iv);

        // These ids are looked up by name at run time, but onClick compares against
        // R.id constants. Both must resolve to the same ids, or the tip buttons do
        // nothing.
        shareTipClose = (RelativeLayout) findViewById(ResourceUtils.getViewId(this, "sharetip_close"));
        shareTipSelect = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "sharetip_select"));
        shareTipSelectIcon = (ImageView) findViewById(ResourceUtils.getViewId(this, "sharetip_selectimg"));
        shareTipShare = (TextView) findViewById(ResourceUtils.getViewId(this, "sharetip_share"));
        shareTipCancel = (TextView) findViewById(ResourceUtils.getViewId(this, "sharetip_cancel"));
        shareTipLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(this, "sharetip"));

        hbLayout = (LinearLayout) findViewById(R.id.ll_hb);
        topText = (TextView) findViewById(R.id.tv_top);
        registerText = (TextView) findViewById(R.id.tv_register);
        nextText = (TextView) findViewById(R.id.tv_next);
    }


    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity before initView and initData run.
        return R.layout.activity_lib_main;
    }

    @Override
    public void initView() {
        // Views are bound here so initData can assume all fields are set.
        bindViews();
    }

    @Override
    public void initData() {
        // AppPrefs must be initialised before updateHbVisibility and onClick read preferences, and
        // the WeChat API before ShareHelper is built.
        AppPrefs.init(this);
        DeviceInfo.init(this);
        initShareHelper();
        initXgPush();
        checkAppUpdate();

        // Both registrations are undone in onDestroy; without that, listenerManager would keep
        // calling a finished activity.
        listenerManager.addTextListener(this);
        listenerManager.addStringListener(this);

        // create all tab fragments
        tabs = new ArrayList<BaseFragment2>();
        // Each fragment receives this activity, so fragments can call back into it.
        tabs.add(new TaskSquareFragment(this));
        tabs.add(new NewsFragment(this));
        tabs.add(new MyIncomeFragment(this));
        tabs.add(new WithdrawalFragment(this));
        tabs.add(new UserFragment(this));

        // keep adjacent pages alive
        viewPager.setOffscreenPageLimit(3);
        // With five pages and a limit of 3, standing on tab 0 keeps pages 0 to 3 attached and
        // detaches page 4 through destroyItem; from tab 2 all five stay attached.
        viewPager.setAdapter(new MainPagerAdapter());

        // The layout ids map to tabs as home 0, news 1, category 2, cart 3, user 4.
        homeLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        // onClick has no branch for this id, so the tap matches nothing; registering the listener
        // still makes the overlay clickable, so taps do not reach the views behind it.
        hbLayout.setOnClickListener(this);

        // Runs after AppPrefs.init in this method, since it reads two stored preferences.
        updateHbVisibility();

        // initialize first tab's UI immediately
        tabs.get(0).init();

        // The listener is attached after the adapter is set. It does not fire for the page shown
        // first, which is why tab 0's init is called by hand above.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Runs on every selection, including return visits, so each fragment's init must
            // tolerate being called many times.
            @Override
            public void onPageSelected(int position) {
                // set up the selected tab's UI
                tabs.get(position).init();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tapping the panel background closes it, the same as the cancel text.
        bottomLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        wallLayout.setOnClickListener(this);

        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        sinaweiboLayout.setOnClickListener(this);

        // The last four target the first-share tip overlay, which stays hidden until a WeChat
        // share opens it.
        shareCancelText.setOnClickListener(this);
        shareTipSelect.setOnClickListener(this);
        shareTipClose.setOnClickListener(this);
        shareTipCancel.setOnClickListener(this);
        shareTipShare.setOnClickListener(this);
    }

    /**
     * The overlay shows only when no WeChat user JSON is stored (empty string) and the stored hb
     * flag is true; both buttons clear the flag, so it does not return on the next launch.
     */
    private void updateHbVisibility() {
        String wxJson = AppPrefs.getWxUserJson();
        if ("".equals(wxJson) && AppPrefs.getHb()) {
            hbLayout.setVisibility(View.VISIBLE);

            AssetManager assets = this.getAssets();
            // The font is loaded from assets on each call that shows the overlay; a missing asset
            // throws from createFromAsset.
            Typeface aaaFont = Typeface.createFromAsset(assets, "fonts/aaa.ttf");
            topText.setTypeface(aaaFont);
            registerText.setTypeface(aaaFont);
            nextText.setTypeface(aaaFont);

            registerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before login starts, so the overlay stays gone even if
                    // login is abandoned.
                    AppPrefs.setHb(false);
                    Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                    // Request code 3014 is matched in onActivityResult, which reloads the task
                    // list and balance when login returns 3002.
                    MainActivity.this.startActivityForResult(loginIntent, 3014);
                    hbLayout.setVisibility(View.GONE);
                }
            });

            nextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipping only hides the overlay; no login or reload follows.
                    AppPrefs.setHb(false);
                    hbLayout.setVisibility(View.GONE);
                }
            });
        } else {
            hbLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that first
        // created the activity.
        setIntent(intent);
        if (intent != null) {
            String taskinfo = intent.getStringExtra("taskinfo");
            // Only the exact extra value "taskinfo" triggers a reload; a missing or different
            // extra leaves the task list alone.
            if (taskinfo != null && taskinfo.equals("taskinfo")) {
                TaskSquareFragment taskSquareFragment = (TaskSquareFragment) (tabs.get(0));
                taskSquareFragment.reload();
            }
        }
    }

    private void initWxApi() {
        // The same app id both creates the API and registers it with WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, false);
        wxApi.registerApp(AppConfig.wxAppId);
    }

    private void initShareHelper() {
        initWxApi();
        // The WeChat API is created first, so the helper can use wxApi as soon as it is built.
        shareHelper = new ShareHelper(this);
    }

    /**
     * Positions 0..4 match the tabs list. Any other value is ignored and changes neither the icons
     * nor the page. The page change is made without animation, and onPageSelected then runs that
     * tab's init.
     */
    public void switchTab(int position) {
        switch (position) {
            case 0:
                homeIcon.setImageResource(R.drawable.home);
                newsIcon.setImageResource(R.drawable.news_no);
                categoryIcon.setImageResource(R.drawable.category_no);
                cartIcon.setImageResource(R.drawable.cart_no);
                userIcon.setImageResource(R.drawable.user_no);
                homeText.setTextColor(getResources().getColor(R.color.navigationTextColor));
                newsText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                categoryText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                cartText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                userText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                // ViewPager does nothing when asked for the page it already shows, so tapping the
                // current tab updates the icons but does not run init again.
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                homeIcon.setImageResource(R.drawable.home_no);
                newsIcon.setImageResource(R.drawable.news_ok);
                categoryIcon.setImageResource(R.drawable.category_no);
                cartIcon.setImageResource(R.drawable.cart_no);
                userIcon.setImageResource(R.drawable.user_no);
                homeText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                newsText.setTextColor(getResources().getColor(R.color.navigationTextColor));
                categoryText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                cartText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                userText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                viewPager.setCurrentItem(1, false);
                break;
            case 2:
                homeIcon.setImageResource(R.drawable.home_no);
                newsIcon.setImageResource(R.drawable.news_no);
                categoryIcon.setImageResource(R.drawable.category);
                cartIcon.setImageResource(R.drawable.cart_no);
                userIcon.setImageResource(R.drawable.user_no);
                homeText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                newsText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                categoryText.setTextColor(getResources().getColor(R.color.navigationTextColor));
                cartText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                userText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                viewPager.setCurrentItem(2, false);
                break;
            case 3:
                homeIcon.setImageResource(R.drawable.home_no);
                newsIcon.setImageResource(R.drawable.news_no);
                categoryIcon.setImageResource(R.drawable.category_no);
                cartIcon.setImageResource(R.drawable.cart);
                userIcon.setImageResource(R.drawable.user_no);
                homeText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                newsText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                categoryText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                cartText.setTextColor(getResources().getColor(R.color.navigationTextColor));
                userText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                viewPager.setCurrentItem(3, false);
                break;
            case 4:
                homeIcon.setImageResource(R.drawable.home_no);
                newsIcon.setImageResource(R.drawable.news_no);
                categoryIcon.setImageResource(R.drawable.category_no);
                cartIcon.setImageResource(R.drawable.cart_no);
                userIcon.setImageResource(R.drawable.user);
                homeText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                newsText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                categoryText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                cartText.setTextColor(getResources().getColor(R.color.navigationTextColorNo));
                userText.setTextColor(getResources().getColor(R.color.navigationTextColor));
                viewPager.setCurrentItem(4, false);
                break;
            default:
                break;
        }
    }


    private void checkAppUpdate() {
        // The success listener checks the server's version and shows an update dialog; the error
        // listener is empty, so a failed request is silent.
        new ApiClient().requestEnterpriseVersion(this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseUpdateInfo(response);
            }

            private void parseUpdateInfo(JSONObject object) {
                try {
                    String dataurl = object.optString("dataurl");
                    String updatecon = object.optString("updatecon");
                    String ver = object.optString("ver");
                    String isforceupdate = object.optString("isforceupdate");
                    // The file name is built from the server's ver, for example ver 2.1 gives
                    // apkDir followed by 2.1.apk.
                    String apkPath = AppConfig.apkDir + ver + ".apk";
                    // A dialog appears only when DeviceInfo.isVersionNewer accepts the installed
                    // and server versions and the built path still resolves inside apkDir.
                    if (DeviceInfo.isVersionNewer(getVersionName(), ver) && isInApkDir(apkPath)) {
                        // Only the exact string 1 makes the dialog forced; any other value,
                        // including a missing field (optString gives an empty string), makes it
                        // optional.
                        if (isforceupdate.equals("1")) {
                            new UpdateDialog(MainActivity.this, dataurl, apkPath, "版本更新提示", updatecon, true);
                        } else {
                            new UpdateDialog(MainActivity.this, dataurl, apkPath, "版本更新提示", updatecon, false);
                        }
                    }
                } catch (Exception e) {
                    // Errors from getVersionName or isInApkDir land here, so no dialog is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are dropped with no message to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private boolean isInApkDir(String path) throws IOException {
        // Compares canonical parent directories: if apkDir is /a/b/ and ver is 2.1, both parents
        // resolve to /a/b and the result is true; a ver containing ../x resolves to another
        // parent, so the result is false.
        File dir = new File(AppConfig.apkDir + ".apk").getCanonicalFile().getParentFile();
        File parent = new File(path).getCanonicalFile().getParentFile();
        return dir != null && dir.equals(parent);
    }

    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        // Flag 0 asks for no extra package details; a missing package throws and is caught by
        // parseUpdateInfo.
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * Pages are the fragments' pre-built views, not fragment transactions, so the fragments must
     * create their view before the pager asks for it.
     */
    class MainPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewGroup.addView throws if the view already has a parent, so the view must have
            // been removed by destroyItem before it is added again.
            View view = (tabs.get(position)).view;
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, which is also why
            // isViewFromObject can use identity.
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches test ids one by one; an id that matches none, such as ll_hb, does nothing.
        final int vid = v.getId();
        if (vid == R.id.home) {
            switchTab(0);
            hideBottomLayout();
        } else if (vid == R.id.news) {
            switchTab(1);
            hideBottomLayout();
        } else if (vid == R.id.category) {
            switchTab(2);
            hideBottomLayout();
        } else if (vid == R.id.cart) {
            switchTab(3);
            hideBottomLayout();
        } else if (vid == R.id.user) {
            switchTab(4);
            hideBottomLayout();
        } else if (vid == R.id.bottom) {
            hideBottomLayout();
        } else if (vid == R.id.qq) {
            // A platform whose flag in qdiData is false ignores the tap and leaves the panel open.
            if (qdiData.isQq()) {
                shareHelper.shareToQq(this, shareData.QdiDataToShareData(qdiData), qqListener);
                hideBottomLayout();
            }
        } else if (vid == R.id.qzone) {
            if (qdiData.isQzone()) {
                shareHelper.shareToQzone(this, shareData.QdiDataToShareData(qdiData), qzoneListener);
                hideBottomLayout();
            }
        } else if (vid == R.id.sinaweibo) {
            if (qdiData.isSinaweibo()) {
                // The panel is not hidden here; shareToPlatform hides it only after a short URL
                // arrives.
                shareToPlatform(shareData.QdiDataToShareData(qdiData), "sinaweibo");
            }
        } else if (vid == R.id.share_cancel) {
            hideBottomLayout();
        } else if (vid == R.id.friend) {
            if (qdiData.isFriend()) {
                // While the first-share preference is set, the tip is shown instead of sharing,
                // and the actual share waits for sharetip_share.
                if (AppPrefs.isFirstWxShare()) {
                    shareTipLayout.setVisibility(View.VISIBLE);
                    wallShareFlag = false;
                    if (shareTipChecked) {
                        shareTipSelectIcon.setImageDrawable(getResources().getDrawable(ResourceUtils.getMipmapId(this, "vj_select_ok")));
                    } else {
                        shareTipSelectIcon.setImageDrawable(getResources().getDrawable(ResourceUtils.getMipmapId(this, "vj_select_no")));
                    }
                } else {
                    shareTipLayout.setVisibility(View.GONE);
                    shareToPlatform(shareData.QdiDataToShareData(qdiData), "firend");
                }
                // The panel is hidden both when the tip opens and when the share starts directly.
                hideBottomLayout();
            }
        } else if (vid == R.id.wall) {
            if (qdiData.isWall()) {
                if (AppPrefs.isFirstWxShare()) {
                    shareTipLayout.setVisibility(View.VISIBLE);
                    // Same as the friend branch, but marks the timeline as the target.
                    wallShareFlag = true;
                    if (shareTipChecked) {
                        shareTipSelectIcon.setImageDrawable(getResources().getDrawable(ResourceUtils.getMipmapId(this, "vj_select_ok")));
                    } else {
                        shareTipSelectIcon.setImageDrawable(getResources().getDrawable(ResourceUtils.getMipmapId(this, "vj_select_no")));
                    }
                } else {
                    shareTipLayout.setVisibility(View.GONE);
                    shareToPlatform(shareData.QdiDataToShareData(qdiData), "wall");
                }
                hideBottomLayout();
            }
        } else if (vid == R.id.sharetip_select) {
            // The icon is flipped before the flag changes, so it shows the new state; for example,
            // unticked becomes ok then the flag becomes true.
            if (shareTipChecked) {
                shareTipSelectIcon.setImageDrawable(getResources().getDrawable(ResourceUtils.getMipmapId(this, "vj_select_no")));
            } else {
                shareTipSelectIcon.setImageDrawable(getResources().getDrawable(ResourceUtils.getMipmapId(this, "vj_select_ok")));
            }
            shareTipChecked = !shareTipChecked;
        } else if (vid == R.id.sharetip_close) {
            if (shareTipChecked) {
                // All three tip buttons store the same thing: ticked stores false (stop showing
                // the tip), unticked stores true.
                AppPrefs.setFirstWxShare(false);
            } else {
                AppPrefs.setFirstWxShare(true);
            }
            shareTipLayout.setVisibility(View.GONE);
        } else if (vid == R.id.sharetip_cancel) {
            if (shareTipChecked) {
                AppPrefs.setFirstWxShare(false);
            } else {
                AppPrefs.setFirstWxShare(true);
            }
            shareTipLayout.setVisibility(View.GONE);
        } else if (vid == R.id.sharetip_share) {
            if (shareTipChecked) {
                AppPrefs.setFirstWxShare(false);
            } else {
                AppPrefs.setFirstWxShare(true);
            }
            shareTipLayout.setVisibility(View.GONE);
            // Close and cancel end without sharing; only this button sends to the target
            // remembered in wallShareFlag.
            if (wallShareFlag) {
                shareToPlatform(shareData.QdiDataToShareData(qdiData), "wall");
            } else {
                shareToPlatform(shareData.QdiDataToShareData(qdiData), "firend");
            }
        }
    }

    /**
     * QQ calls these through Tencent.onActivityResultData in onActivityResult.
     */
    IUiListener qzoneListener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            Logger.log(tag, "qZoneShareListener onError: " + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            // Only completion reports the share; errors and cancels are logged and nothing is
            // sent.
            reportAdShare("3");
            Logger.log(tag, "qZoneShareListener onComplete: " + response.toString());
        }

        @Override
        public void onCancel() {
            Logger.log(tag, "qZoneShareListener onCancel:test ");
        }
    };

    IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            Logger.log(tag, "qqShareListener onError: " + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            Logger.log(tag, "qqShareListener onComplete: " + response.toString());
            // QQ completion reports type 4, Qzone type 3, Weibo 5, timeline 2 and friend 1.
            reportAdShare("4");
        }

        @Override
        public void onCancel() {
            Logger.log(tag, "qqShareListener onCancel:test ");
        }
    };

    @Override
    public void onStringAdded(String action) {
        // Weibo success arrives as this string from WeiBoShareActivity, matching the transaction
        // extra set in shareToPlatform.
        if (action.equals("vj_list_weibo")) {
            Logger.log("WeiBoShareActivity", "weiBoshareSucces:back:WEIBO_TYPE_TRANSACTION_LIST");
            reportAdShare("5");
        }
    }

    @Override
    public void onStringRemoved(String action) {
        // A Weibo failure is only logged; no report and no toast.
        if (action.equals("vj_list_weibo")) {
            Logger.log("WeiBoShareActivity", "weiBoshareFailure:back:WEIBO_TYPE_TRANSACTION_LIST");
        }
    }

    /**
     * Actions arrive from other screens through listenerManager. Unknown actions are ignored.
     */
    @Override
    public void onTextSelected(String action) {
        if (action.equals("income")) {
            ((MyIncomeFragment) (tabs.get(2))).refresh();
            bottomLayout.setVisibility(View.GONE);
        } else if (action.equals("update_newtask")) {
            TaskSquareFragment taskSquareFragment = ((TaskSquareFragment) (tabs.get(0)));
            taskSquareFragment.reload();
        } else if (action.equals("login")) {
            ((UserFragment) (tabs.get(4))).refreshUserInfo();
            // The task list is reloaded only when it is the visible page. Otherwise it is
            // refreshed when next shown, by onPageSelected calling init.
            if (viewPager.getCurrentItem() == 0) {
                ((TaskSquareFragment) (tabs.get(0))).reload();
            }
        } else if (action.equals("vj_list_wall")) {
            reportAdShare("2");
        } else if (action.equals("vj_list_friend")) {
            reportAdShare("1");
        }
    }

    @Override
    public void onTextDeselected(String action) {
        // Any deselect action, whatever its value, closes the share panel.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches a short URL for the share link before sharing; WeChat targets get a text built from
     * the title, a fixed line and the short URL, each on its own line.
     */
    private void shareToPlatform(final ShareData sdata, final String platform) {
        new ApiClient().requestShortUrl(this, sdata.getShareLink(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleShortUrl(response);
            }

            private void handleShortUrl(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                // A response without a data object counts as failure, and nothing is shared.
                if (data == null) {
                    Toast.makeText(MainActivity.this, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                String shortUrl = data.optString("shortUrl");
                if (platform.equals("wall")) {
                    try {
                        Toast.makeText(MainActivity.this, "分享操作正在后台进行", Toast.LENGTH_SHORT).show();
                        // Uses the icon bytes already cached by ApiClient for the timeline image;
                        // any exception is printed and the user sees only the earlier toast.
                        ShareUtils.shareToTimeline(MainActivity.this, ApiClient.getCachedBytes(sdata.getIcon()), sdata.getTitle() + "\n" + "点击链接查看详情" + "\n" + shortUrl, sdata.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (platform.equals("firend")) {
                    try {
                        Toast.makeText(MainActivity.this, "分享操作正在后台进行", Toast.LENGTH_SHORT).show();
                        // The friend target sends plain text only, with no image.
                        ShareHelper.shareTextToWechat(MainActivity.this, sdata.getTitle() + "\n" + "点击链接查看详情" + "\n" + shortUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any platform other than wall and firend (in this class only sinaweibo) goes
                    // to WeiBoShareActivity, with the short URL replacing the long link inside
                    // sdata.
                    sdata.setShareLink(shortUrl);
                    Intent intent = new Intent(MainActivity.this, WeiBoShareActivity.class);
                    intent.putExtra("list", sdata);
                    intent.putExtra("transaction", "vj_list_weibo");
                    startActivity(intent);
                    hideBottomLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports a finished share of qdiData's ad for the task fragment's current rid; success
     * reloads the task list without reading the response body.
     */
    private void reportAdShare(String sharetype) {
        Logger.log(tag, "getAdshare:" + sharetype);
        final TaskSquareFragment taskSquareFragment = ((TaskSquareFragment) (tabs.get(0)));
        // Reads rid from tab 0 when the call is made, so the report refers to whatever task that
        // fragment holds at that moment.
        new ApiClient().requestAdShare(this, qdiData.getAd(), taskSquareFragment.rid, sharetype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleAdShareResult(response);

            }

            private void handleAdShareResult(JSONObject object) {
                // A reload follows every success response, whatever it contains.
                taskSquareFragment.reload();
                Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Debug mode is enabled, the tag is set before registering, and the push service is started by
     * hand after registration.
     */
    private void initXgPush() {
        XGPushConfig.enableDebug(this, true);
        final Context context = getApplicationContext();
        XGPushManager.setTag(this, AppConfig.xgTag);
        // Passing this as the callback sends the result to onSuccess or onFail below.
        XGPushManager.registerPush(this, this);
        context.startService(new Intent(context, XGPushService.class));
    }

    @Override
    public void onSuccess(Object data, int flag) {
        // The data is cast to String, so a non-string result would throw here.
        String token = (String) data;
        AppPrefs.setXgToken(token);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        final Context context = getApplicationContext();
        XGPushManager.setTag(this, AppConfig.xgTag);
        // The retry registers without a callback, so its outcome never reaches onSuccess or
        // onFail.
        XGPushManager.registerPush(this);
        context.startService(new Intent(context, XGPushService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("devuser", "requestCode:" + requestCode + "--resultCode:" + resultCode);

        // Order matters: resultCode 1000 and 3000 are tested ahead of some request codes. For
        // example, request 3006 with result 3000 reaches the withdrawal branch, not the 3006
        // branch.
        if (resultCode == 1000) {
            ((TaskSquareFragment) (tabs.get(0))).reload();
        } else if (requestCode == 3014) {
            if (resultCode == 3002) {
                hbLayout.setVisibility(View.GONE);

                TaskSquareFragment taskSquareFragment = ((TaskSquareFragment) (tabs.get(0)));
                taskSquareFragment.reload();
                taskSquareFragment.loadBalance();
            }
        } else if (resultCode == 3000) {
            WithdrawalFragment withdrawalFragment = ((WithdrawalFragment) (tabs.get(3)));
            withdrawalFragment.loadCurrentCash();
        } else if (requestCode == 3006) {
            if (resultCode == 3002) {
                TaskSquareFragment taskSquareFragment = ((TaskSquareFragment) (tabs.get(0)));
                taskSquareFragment.reload();
                taskSquareFragment.loadBalance();
            }
        } else if (requestCode == 3007) {
            if (resultCode == 3002) {
                ((MyIncomeFragment) (tabs.get(2))).refresh();
            }
        } else if (requestCode == 3008) {
            if (resultCode == 3002) {
                WithdrawalFragment withdrawalFragment = ((WithdrawalFragment) (tabs.get(3)));
                withdrawalFragment.loadCurrentCash();
            }
        } else if (requestCode == 3009) {
            if (resultCode == 3002) {
                ((UserFragment) (tabs.get(4))).refreshUserInfo();
            }
        }

        // QQ share and Qzone share request codes
        if (requestCode == 10103) {
            // Runs whatever the chain above did, so the QQ and Qzone results always reach their
            // listeners.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qzoneListener);
        }
    }

    /**
     * Starts at 0, so the first back press always shows the toast, since the current time is far
     * more than 2000 ms past it.
     */
    private long lastBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bottomLayout.setVisibility(View.GONE);
            long currentTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit: a press at 10000 shows the toast, 11500 finishes
            // (gap 1500), but 12500 would show the toast again (gap 2500).
            if (currentTime - lastBackTime > 2 * 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = currentTime;
            } else {
                finish();
            }
            // Returning true consumes every back press, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // This removes the two listeners added in initData, so listenerManager stops calling this
        // finished activity.
        super.onDestroy();
        listenerManager.removeTextListener(this);
        listenerManager.removeStringListener(this);
    }
}
