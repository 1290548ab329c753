/*
 * Drives a share panel that sends one QdiData item to WeChat chat, WeChat timeline, QQ, QZone or
 * Weibo. bindShareViews has to run first: it looks up the panel and tip-dialog views and installs
 * click handlers. initShareTargets then switches on the targets the server lists and shows the
 * panel. A tap on an enabled target either opens a first-time tip dialog, whose checkbox state is
 * kept per channel in fields and saved through AppPrefs, or shares at once. Most sharing goes
 * through shareByChannel, which swaps the link for a short URL from ApiClient and then dispatches
 * on a channel string to a WeChat intent, ShareUtils, the static Tencent client or
 * WeiBoShareActivity.
 */
package com.library.xlmobi.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.activity.WeiBoShareActivity;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.entity.ShareData;
import com.library.xlmobi.net.ApiClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance holds the panel views and the tip-dialog state. Its click handlers capture the
 * activity, data, listeners and transaction given to bindShareViews, so calling it again replaces
 * every handler with ones bound to the new item.
 */
public class ShareHelper {
    /**
     * Static, so it is shared by all instances, and every constructor overwrites it from
     * AppConfig.getTencent(). The posted Runnables read it when they run, not when they are
     * posted.
     */
    public static Tencent tencentApi;
    public RelativeLayout friendLayout;
    public RelativeLayout wallLayout;
    public RelativeLayout qzoneLayout;
    public RelativeLayout sinaweiboLayout;
    public RelativeLayout qqLayout;
    public RelativeLayout bottomLayout;
    public TextView shareCancel;
    private ImageView friendIcon;
    private ImageView wallIcon;
    private ImageView qqIcon;
    private ImageView qzoneIcon;
    private ImageView sinaweiboIcon;
    private String logTag = "FenXiang";
    /**
     * Sent as req_type in the QZone bundle; the QQ bundle hardcodes 1 instead. It is never
     * reassigned in this class, and the local of the same name in initShareTargets shadows it.
     */
    private int shareType = 1;
    private RelativeLayout shareTipLayout;
    private RelativeLayout shareTipClose;
    private LinearLayout shareTipSelect;
    private ImageView selectImage;
    private TextView shareTipShare;
    private TextView shareTipCancel;
    /**
     * Checkbox state of the WeChat tip, shared by the friend and wall targets. When it is checked,
     * closing the tip or sharing from it saves the first-share flag as false, so later WeChat taps
     * skip the tip.
     */
    private boolean wallSelected = false;
    private boolean qqSelected = false;
    private boolean sinaweiboSelected = false;
    /**
     * Records which WeChat target opened the tip, so shareTipShare can pick "wall" or "firend".
     */
    private boolean isWall = false;
    /** Tells shareTipShare which of QQ (true) and QZone (false) opened the tip dialog. */
    private boolean isQq = false;
    /**
     * Used only as the receiver of QdiDataToShareData, which every share path calls to turn the
     * bound QdiData into a ShareData.
     */
    private ShareData shareData = new ShareData();
    /**
     * Which tip is open: 1 for WeChat, 2 for QQ or QZone, 3 for Weibo. Before the first tip it is
     * 0, and then the tip handlers' switches match no case.
     */
    private int selectedChannel = 0;
    /**
     * Every target tap writes one of these title and message pairs into alertTitle and
     * alertMessage. This happens before the target's enabled flag is checked, so a disabled target
     * still changes the tip text.
     */
    private String wechatTipTitle = "微信分享提示";
    private String qqTipTitle = "QQ分享提示";
    private String sinaweiboTipTitle = "微博分享提示";
    private String wechatTipMessage = "微信分享采用了新的方式，分享成功后并没有记录，" +
            "当分享被好友点击浏览时才会有记录。";
    private String qqTipMessage = "QQ分享完成后，请返回此应用，这样才有分享成功的记录和奖励。";
    private String sinaweiboTipMessage = "微博分享完成后，请返回此应用，这样才有分享成功的记录和奖励。";
    public TextView alertTitle;
    public TextView alertMessage;

    /**
     * The activity argument is not read. The only effect is refreshing the static Tencent client.
     */
    public ShareHelper(Activity activity) {
        tencentApi = AppConfig.getTencent();
    }

    /**
     * 授权到微信
     * @return 是否发起到微信成功
     */
    public boolean authorizeWechat(Context context) {
        // Builds a WeChat auth request for the snsapi_userinfo scope. The state and transaction
        // strings are passed through to WeChat as they stand.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        req.transaction = "income";

        // The app must be registered with the same id before sendReq. The returned boolean only
        // reports whether the request was handed to WeChat, not whether the user granted access.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.WX_AUTHORIZE_APP_ID, false);
        Logger.debug(logTag, "Constants.WX_AUTHORIZE_APP_ID:" + AppConfig.WX_AUTHORIZE_APP_ID);
        api.registerApp(AppConfig.WX_AUTHORIZE_APP_ID);

        return api.sendReq(req);
    }

    /**
     * 分享到QQ
     */
    public boolean shareToQq(final Activity activity, final ShareData data, IUiListener listener) {
        // req_type 1 and a single imageUrl string make up the QQ bundle. The link is whatever
        // ShareData holds at call time.
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", data.getTitle());
        bundle.putString("summary", data.getContent());
        bundle.putString("targetUrl", data.getShareLink());
        bundle.putString("imageUrl", data.getIcon());

        // The share is posted to run later, so the result is unknown here and this method returns
        // false regardless.
        postQqShare(activity, bundle, listener);

        return false;
    }

    /**
     * QQ的内部实现
     */
    private void postQqShare(final Activity activity, final Bundle bundle, final IUiListener listener) {
        // The Tencent call is queued on the handler from ThreadManager.getMainHandler() instead of
        // running inline, so the bundle and listener are captured as final.
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                ShareHelper.tencentApi.shareToQQ(activity, bundle, listener);
            }
        });
    }

    /**
     * 分享到QZone
     */
    public boolean shareToQzone(final Activity activity, final ShareData data, IUiListener listener){
        final Bundle bundle = new Bundle();
        // QZone takes its request type from the shareType field, which starts at 1, rather than
        // from a constant.
        bundle.putInt("req_type", shareType);
        bundle.putString("title", data.getTitle());
        bundle.putString("summary", data.getContent());
        bundle.putString("targetUrl", data.getShareLink());
        Logger.debug("devlog", "data.getShareLink():" + data.getShareLink());
        // The QZone bundle carries image URLs as a list, so the single icon URL is wrapped in a
        // one-element ArrayList.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(data.getIcon());
        bundle.putStringArrayList("imageUrl", imageUrls);
        postQzoneShare(activity, bundle, listener);

        return false;
    }

    /**
     * QZone的内部实现
     */
    private void postQzoneShare(final Activity activity, final Bundle bundle, final IUiListener listener) {
        // The QZone call is queued on the same handler as the QQ share and returns before the
        // share starts.
        ThreadManager.getMainHandler().post(new Runnable() {

            public void run() {
                ShareHelper.tencentApi.shareToQzone(activity, bundle, listener);
            }
        });
    }

    /**
     * 调用微信分享文本
     */
    public static void shareTextToWechat(final Activity activity, final String text)throws Exception {
        Intent mIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        mIntent.setComponent(comp);
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.setType("image/*");
        mIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(mIntent);
    }

    /**
     * List.remove returns true only if the package name was in the list, so it doubles as a
     * contains check. It also drops that entry from the list DeviceInfo returned. Each call
     * fetches the package list again.
     */
    public static boolean isWechatInstalled(Context context){
        List<String> packages = DeviceInfo.getInstalledPackageNames(context);
        return packages.remove("com.tencent.mm");
    }

    /**
     * Must run before initShareTargets, which calls applyShareType (it sets the icon views found
     * here) and shows bottomLayout. transaction and the listeners are captured by the handlers.
     * transaction reaches only the QQ, QZone and Weibo shares; the WeChat paths pass null.
     */
    public void bindShareViews(final Activity activity, final QdiData data, final IUiListener qZoneListener, final IUiListener qqListener
                               , String transaction) {
        friendLayout = (RelativeLayout) activity.findViewById(R.id.friend);
        wallLayout = (RelativeLayout) activity.findViewById(R.id.wall);
        bottomLayout = (RelativeLayout) activity.findViewById(R.id.bottom);
        qzoneLayout = (RelativeLayout) activity.findViewById(R.id.qzone);
        qqLayout = (RelativeLayout) activity.findViewById(R.id.qq);
        sinaweiboLayout = (RelativeLayout) activity.findViewById(R.id.sinaweibo);
        shareCancel = (TextView) activity.findViewById(R.id.share_cancel);
        friendIcon = (ImageView) activity.findViewById(R.id.friend_iv);
        wallIcon = (ImageView) activity.findViewById(R.id.wall_iv);
        qzoneIcon = (ImageView) activity.findViewById(R.id.qzone_iv);
        qqIcon = (ImageView) activity.findViewById(R.id.qq_iv);
        sinaweiboIcon = (ImageView) activity.findViewById(R.id.sinaweibo_iv);

        // Tip dialog views are resolved by name through ResourceUtils rather than through
        // R ids.
        shareTipClose = (RelativeLayout) activity.findViewById(ResourceUtils.getViewId(activity, "sharetip_close"));
        shareTipSelect = (LinearLayout) activity.findViewById(ResourceUtils.getViewId(activity, "sharetip_select"));
        selectImage = (ImageView) activity.findViewById(ResourceUtils.getViewId(activity, "sharetip_selectimg"));
        shareTipShare = (TextView) activity.findViewById(ResourceUtils.getViewId(activity, "sharetip_share"));
        shareTipCancel = (TextView) activity.findViewById(ResourceUtils.getViewId(activity, "sharetip_cancel"));
        alertTitle = (TextView) activity.findViewById(ResourceUtils.getViewId(activity, "share_alert_title"));
        alertMessage = (TextView) activity.findViewById(ResourceUtils.getViewId(activity, "share_alert_message"));
        shareTipLayout = (RelativeLayout) activity.findViewById(ResourceUtils.getViewId(activity, "sharetip"));

        // Tapping the panel background dismisses the panel without sharing.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

        // If friend is enabled, the panel hides. When AppPrefs still reports a first WeChat share,
        // the tip opens with channel 1, isWall false and the checkbox drawn from wallSelected.
        // Otherwise the share starts at once on the "firend" channel.
        friendLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertTitle.setText(wechatTipTitle);
                alertMessage.setText(wechatTipMessage);
                if (data.isFriend()) {
                    //微信
                    bottomLayout.setVisibility(View.GONE);
                    // 首次分享对话框
                    if (AppPrefs.isFirstWxShare()) {
                        selectedChannel = 1;
                        shareTipLayout.setVisibility(View.VISIBLE);
                        isWall = false;
                        if (wallSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        }
                    } else {
                        shareTipLayout.setVisibility(View.GONE);

                        // This string must match the "firend" comparison in shareByChannel
                        // exactly; any other spelling would fall through to the Weibo branch.
                        String share_channel = "firend";
                        shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, null, null);
                    }
                }
            }
        });

        // Same flow as the friend target, but gated by isWall and setting isWall true, so sharing
        // from the tip uses the "wall" channel.
        wallLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertTitle.setText(wechatTipTitle);
                alertMessage.setText(wechatTipMessage);
                if (data.isWall()) {
                    // 微信
                    bottomLayout.setVisibility(View.GONE);
                    // 首次分享对话框
                    if (AppPrefs.isFirstWxShare()) {
                        selectedChannel = 1;
                        shareTipLayout.setVisibility(View.VISIBLE);
                        isWall = true;
                        if (wallSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        }
                    } else {
                        shareTipLayout.setVisibility(View.GONE);

                        String share_channel = "wall";
                        shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, null, null);
                    }
                }
            }
        });

        // The QQ target shares the first-QQ-share flag and the qqSelected checkbox with QZone;
        // isQq true tells the tip which of the two to share to.
        qqLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertTitle.setText(qqTipTitle);
                alertMessage.setText(qqTipMessage);
                if (data.isQq()) {
                    bottomLayout.setVisibility(View.GONE);
                    // 首次分享对话框
                    if (AppPrefs.isFirstQqShare()) {
                        selectedChannel = 2;
                        shareTipLayout.setVisibility(View.VISIBLE);
                        isQq = true;
                        if (qqSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        }
                    } else {
                        shareTipLayout.setVisibility(View.GONE);

                        // Unlike every other direct path, this one calls shareToQq itself with the
                        // original link rather than a short URL, and no transaction is used.
                        shareToQq(activity, shareData.QdiDataToShareData(data), qqListener);
                    }
                }
            }
        });

        // Mirrors the QQ target with isQq false. Its direct path goes through shareByChannel with
        // transaction and the QZone listener.
        qzoneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertTitle.setText(qqTipTitle);
                alertMessage.setText(qqTipMessage);
                if (data.isQzone()) {
                    bottomLayout.setVisibility(View.GONE);
                    // 首次分享对话框
                    if (AppPrefs.isFirstQqShare()) {
                        selectedChannel = 2;
                        shareTipLayout.setVisibility(View.VISIBLE);
                        isQq = false;
                        if (qqSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        }
                    } else {
                        shareTipLayout.setVisibility(View.GONE);
                        String share_channel = "qzone";
                        shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, transaction, qZoneListener);
                    }
                }
            }
        });

        // Weibo uses its own first-share flag and channel 3. It leaves isWall and isQq untouched,
        // since the tip's Weibo case does not read them.
        sinaweiboLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertTitle.setText(sinaweiboTipTitle);
                alertMessage.setText(sinaweiboTipMessage);
                if (data.isSinaweibo()) {
                    bottomLayout.setVisibility(View.GONE);
                    // 首次分享对话框
                    if (AppPrefs.isFirstSinaShare()) {
                        selectedChannel = 3;
                        shareTipLayout.setVisibility(View.VISIBLE);
                        if (sinaweiboSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        }
                    } else {
                        shareTipLayout.setVisibility(View.GONE);
                        String share_channel = "sinaweibo";
                        shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, transaction, null);
                    }
                }
            }
        });

        // Cancel hides the panel only; the tip state is unchanged.
        shareCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

        // Toggles the checkbox of whichever channel opened the tip. The picture is chosen from the
        // old value and then the flag flips. For example, wallSelected false shows vj_select_ok,
        // then becomes true.
        shareTipSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (selectedChannel) {
                    // 微信
                    case 1:
                        if (wallSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        }
                        wallSelected = !wallSelected;
                        break;
                    // qq
                    case 2:
                        if (qqSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        }
                        qqSelected = !qqSelected;
                        break;
                    // sina weibo
                    case 3:
                        if (sinaweiboSelected) {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                        } else {
                            selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_ok")));
                        }
                        sinaweiboSelected = !sinaweiboSelected;
                        break;
                }
            }
        });

        // Closing saves the first-share flag for the open channel, false when checked, and then
        // hides the tip without sharing. The checkbox field is not reset, so that channel's next
        // tip opens with its last state, while the image here is reset to unchecked.
        shareTipClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (selectedChannel) {
                    case 1:
                        if (wallSelected) {
                            AppPrefs.setFirstWxShare(false);
                        } else {
                            AppPrefs.setFirstWxShare(true);
                        }
                        break;
                    case 2:
                        if (qqSelected) {
                            AppPrefs.setFirstQqShare(false);
                        } else {
                            AppPrefs.setFirstQqShare(true);
                        }
                        break;
                    case 3:
                        if (sinaweiboSelected) {
                            AppPrefs.setFirstSinaShare(false);
                        } else {
                            AppPrefs.setFirstSinaShare(true);
                        }
                        break;
                }
                selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                shareTipLayout.setVisibility(View.GONE);
            }
        });
        // Cancel unchecks the open channel without saving anything, so the tip will appear again.
        // It hides both the tip and the panel.
        shareTipCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (selectedChannel) {
                    case 1:
                        wallSelected = false;
                        break;
                    case 2:
                        qqSelected = false;
                        break;
                    case 3:
                        sinaweiboSelected = false;
                        break;
                }
                bottomLayout.setVisibility(View.GONE);
                selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                shareTipLayout.setVisibility(View.GONE);
            }
        });
        // Share saves the first-share flag like close, then shares on the channel that opened the
        // tip. For channel 1, isWall picks "wall" or "firend"; for channel 2, isQq picks "qq" or
        // "qzone" and the matching listener.
        shareTipShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (selectedChannel) {
                    case 1:
                        if (wallSelected) {
                            AppPrefs.setFirstWxShare(false);
                        } else {
                            AppPrefs.setFirstWxShare(true);
                        }
                        if (isWall) {
                            String share_channel = "wall";
                            shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, null, null);
                        } else {
                            String share_channel = "firend";
                            shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, null, null);
                        }
                        break;
                    case 2:
                        if (qqSelected) {
                            AppPrefs.setFirstQqShare(false);
                        } else {
                            AppPrefs.setFirstQqShare(true);
                        }
                        // share_channel is declared in case 2, but a switch body is one scope, so
                        // case 3 reuses the same variable by assigning it.
                        String share_channel = isQq ? "qq" : "qzone";
                        shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, transaction, isQq ? qqListener : qZoneListener);
                        break;
                    case 3:
                        if (sinaweiboSelected) {
                            AppPrefs.setFirstSinaShare(false);
                        } else {
                            AppPrefs.setFirstSinaShare(true);
                        }
                        share_channel = "sinaweibo";
                        // Weibo gets the transaction but no listener, like its direct path.
                        shareByChannel(activity, shareData.QdiDataToShareData(data), share_channel, transaction, null);
                        break;
                }
                selectImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtils.getMipmapId(activity, "vj_select_no")));
                shareTipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 生成短网址后按渠道分享
     */
    public void shareByChannel(final Activity activity, final ShareData data, final String channel, final String transaction, final IUiListener listener) {
        // A new ApiClient is made per share. The short-URL request completes later through one of
        // the two listeners below, so nothing is shared before the response arrives.
        ApiClient apiClient = new ApiClient();
        apiClient.requestShortUrl(activity, data.getShareLink(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                // Without a "data" object in the response, a failure toast is shown and nothing is
                // shared on any channel.
                JSONObject shortJson = response.optJSONObject("data");
                if (shortJson == null) {
                    Toast.makeText(activity, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                String shortUrl = shortJson.optString("shortUrl");

                // Dispatch is by exact string match. "wall", "firend", "qzone" and "qq" each have
                // a branch, and everything else, including "sinaweibo", falls to the Weibo
                // activity.
                if (channel.equals("wall")) {
                    try {
                        Toast.makeText(activity, "分享操作正在后台进行", Toast.LENGTH_SHORT).show();

                        byte[] icon = ApiClient.getCachedBytes(data.getIcon());
                        // The timeline text is the title, a fixed prompt line and the short URL,
                        // separated by newlines. With title "A" and short URL "u" the text is
                        // "A\n点击链接查看详情\nu". The title is passed again as the last argument.
                        ShareUtils.shareToTimeline(activity, icon, data.getTitle()+ "\n点击链接查看详情\n" + shortUrl, data.getTitle());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (channel.equals("firend")) {
                    try {
                        Toast.makeText(activity, "分享操作正在后台进行", Toast.LENGTH_SHORT).show();

                        // Chat sharing sends the same three-line text through the explicit WeChat
                        // intent; if WeChat is missing, the thrown exception lands in the catch
                        // below.
                        ShareHelper.shareTextToWechat(activity, data.getTitle() + "\n点击链接查看详情\n" + shortUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (channel.equals("qzone")) {
                    Toast.makeText(activity, "分享操作正在后台进行", Toast.LENGTH_SHORT).show();

                    // The short URL replaces the link inside the given ShareData before
                    // shareToQzone reads it into the bundle.
                    data.setShareLink(shortUrl);
                    shareToQzone(activity, data, listener);

                } else if (channel.equals("qq")) {
                    Toast.makeText(activity, "分享操作正在后台进行", Toast.LENGTH_SHORT).show();

                    data.setShareLink(shortUrl);
                    shareToQq(activity, data, listener);

                } else {
                    // Weibo sharing is handed to WeiBoShareActivity with the updated ShareData
                    // under "list" and the transaction under "transaction". No toast is shown on
                    // this branch.
                    data.setShareLink(shortUrl);
                    Intent intent = new Intent(activity, WeiBoShareActivity.class);
                    intent.putExtra("list", data);
                    intent.putExtra("transaction", transaction);
                    activity.startActivity(intent);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure of the short-URL request ends the share with a toast; the
                // original link is never used as a fallback.
                Toast.makeText(activity, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns on targets listed by the server and then shows the panel. An exception midway is
     * swallowed and the panel still appears with the types applied so far. Flags already true on
     * qdiData are never reset.
     */
    public void initShareTargets (Context context, QdiData qdiData) {
        try {
            ArrayList<Integer> shareTypes = qdiData.getSharetargettype();
            if (shareTypes != null) {
                for (int i = 0; i < shareTypes.size(); i++) {
                    Logger.debug(logTag, "sharetype:" + shareTypes.get(i));
                    // This local shadows the shareType field, so the QZone req_type is unaffected.
                    int shareType = shareTypes.get(i);
                    applyShareType(context, shareType, qdiData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown even when the type list is null or an exception stopped the loop, so the panel can
        // appear with no target enabled.
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps one server share type to flags on qdiData and icons on the panel; values outside 0 to 5
     * are ignored. Type 0 enables all five targets. Types 1 and 2 write false when WeChat is
     * missing, so they can clear a flag that an earlier type set. For example, with list [0, 1]
     * and no WeChat, friend ends up false but keeps the wx icon that type 0 set.
     */
    private void applyShareType (Context context, int shareType, QdiData qdiData) {
        switch (shareType) {
            case 0:
                qdiData.setWall(true);
                wallIcon.setImageResource(R.drawable.wxwall);
                qdiData.setFriend(true);
                friendIcon.setImageResource(R.drawable.wx);
                qdiData.setQq(true);
                qqIcon.setImageResource(R.drawable.qq);
                qdiData.setQzone(true);
                qzoneIcon.setImageResource(R.drawable.qzone);
                qdiData.setSinaweibo(true);
                sinaweiboIcon.setImageResource(R.drawable.sina_weibo_logo);
                break;
            case 1:
                // Chat and timeline both depend on WeChat being installed, so each type checks
                // separately. The other types enable their target without any install check.
                if (isWechatInstalled(context)){
                    qdiData.setFriend(true);
                    friendIcon.setImageResource(R.drawable.wx);
                }else{
                     qdiData.setFriend(false);
                }
                break;
            case 2:
                if (isWechatInstalled(context)) {
                    qdiData.setWall(true);
                    wallIcon.setImageResource(R.drawable.wxwall);
                }else{
                     qdiData.setWall(false);
                }
                break;
            case 3:
                qdiData.setQzone(true);
                qzoneIcon.setImageResource(R.drawable.qzone);
                break;
            case 4:
                qdiData.setQq(true);
                qqIcon.setImageResource(R.drawable.qq);
                break;
            case 5:
                qdiData.setSinaweibo(true);
                sinaweiboIcon.setImageResource(R.drawable.sina_weibo_logo);
                break;
        }
    }
}
