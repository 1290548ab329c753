/*
 * Shows the personal center: an avatar, a user id or nickname, and entries for profile, help,
 * feedback and publishing. init reads the stored user JSON through refreshUserInfo, picks the
 * header background by AppPrefs.isWcm, and routes the entry clicks to onClick. When no user JSON
 * is stored, every entry except help leads to LoginActivity, started for result with request code
 * 3009. A clear button empties the stored JSON and the cached copy.
 */
package com.library.xlmobi.tasksquare;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.activity.HelpActivity;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.activity.NeedBackActivity;
import com.library.xlmobi.activity.UserInfoActivity;
import com.library.xlmobi.base.BaseFragment2;
import com.library.xlmobi.entity.WXUser;
import com.library.xlmobi.mvp.ui.activity.PublishActivity;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.net.JsonParser;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.Logger;
import com.library.xlmobi.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment2 implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView userIdText;
    private RelativeLayout profileLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout publishLayout;
    private RelativeLayout headBackground;
    private Button clearButton;

    /**
     * Copy of the stored JSON taken at the last refreshUserInfo, or emptied by the clear button.
     * Only the avatar click reads this copy; the other entries read AppPrefs directly.
     */
    private String wxUserJson;

    private WXUser wxUser;
    private String tag = "UserFragment";

    public UserFragment(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_user, null);
        container.addView(view);
        initViews(view);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        avatarView = (CircleImageView) view.findViewById(R.id.headImageView);
        profileLayout = (RelativeLayout) view.findViewById(R.id.ziliao);
        helpLayout = (RelativeLayout) view.findViewById(R.id.help);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.fankui);
        publishLayout = (RelativeLayout) findView(R.id.publsh);
        headBackground = (RelativeLayout) view.findViewById(R.id.headbackground);
        clearButton = (Button) view.findViewById(R.id.clear);
        userIdText = (TextView) view.findViewById(R.id.userid);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void init() {
        toolbar.setTitle("");
        titleView.setText("个人中心");
        refreshUserInfo();

        if(AppPrefs.isWcm()) {
            headBackground.setBackgroundResource(R.drawable.wcm_bg);
        }else{
            headBackground.setBackgroundResource(R.drawable.userheadbg);
        }
        avatarView.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        // Clearing empties only the stored JSON and this copy. The name and avatar already shown
        // stay until refreshUserInfo runs again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.setWxUserJson("");
                wxUserJson = "";
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.headImageView) {
            // An avatar tap does nothing while a user JSON is cached. With none cached, it starts
            // LoginActivity with the same request code the other login paths use.
            if (wxUserJson.equals("")) {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(loginIntent, 3009);
            }
        } else if (id == R.id.ziliao) {
            if(!AppPrefs.getWxUserJson().equals("")){
                activity.startActivity(new Intent(activity, UserInfoActivity.class));
            }else{
                // Unlike feedback and publish, the logged-out profile path goes through checkLogin
                // with a callback that starts LoginActivity, then calls showLoginDialog.
                checkLogin(new LoginCallback() {

                    @Override
                    public void onLoggedIn() {
                        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3009);
                    }
                });
                showLoginDialog();
            }

        } else if (id == R.id.help) {
            // Help opens with no login check.
            activity.startActivity(new Intent(activity, HelpActivity.class));
        } else if (id == R.id.fankui) {
            if(!"".equals(AppPrefs.getWxUserJson())) {
                activity.startActivity(new Intent(activity, NeedBackActivity.class));
            }else{
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3009);
            }
        } else if (id == R.id.publsh) {
            if(!"".equals(AppPrefs.getWxUserJson())) {
                activity.startActivity(new Intent(activity, PublishActivity.class));
            }else{
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3009);
            }
        }
    }

    public void refreshUserInfo() {
        // An empty stored value leaves the id text and avatar as they were.
        wxUserJson = AppPrefs.getWxUserJson();
        Logger.debug(tag, "wxUserJson:" + wxUserJson);
        if (!"".equals(wxUserJson)) {
            try {
                // Malformed JSON, or a JSONException thrown while parsing, is printed and leaves
                // the screen unchanged.
                JSONObject jsonObject = new JSONObject(wxUserJson);
                wxUser = JsonParser.parseWxUser(jsonObject);
                WXUser user = AppPrefs.getWxUser();
                // For unionid type "2", the user id and the launcher icon are shown. Otherwise the
                // nickname and a remote avatar are shown, both from the parsed JSON, since
                // AppPrefs.getWxUser() may return null.
                if(user != null && user.getUnionidType() != null && user.getUnionidType().equals("2")) {
                    userIdText.setText(user.getUser_id());
                    avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
                }else {
                    userIdText.setText(wxUser.getNickname());
                    ApiClient.loadImageSized(activity, avatarView, wxUser.getHeadimgurl(), R.drawable.user_head, R.drawable.user_head);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
