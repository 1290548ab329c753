/*
 * Receives the result of a sign-in authorization request and exchanges its code with the server
 * through ApiClient. On success it saves the returned user JSON and notifies listeners under
 * "login" before closing. Each failure path shows a toast and closes.
 */
package com.library.xlmobi.wxapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信授权回调：用授权码登录，保存用户信息并通知 "login"；失败则提示。
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // handleIntent reads the launching intent and calls back into onReq or onResp on this
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.WX_AUTHORIZE_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful response of the sign-in type carries a code; any other error code or
        // response type counts as a failure.
        if (resp.errCode != 0 || !(resp instanceof SendAuth.Resp)) {
            loginFailed();
            return;
        }
        new ApiClient().requestWeixinLogin(this, ((SendAuth.Resp) resp).code, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject user = response.optJSONObject("data");
                // The server reports success as result "1", and the user data object also has to
                // be present.
                if ("1".equals(response.optString("result")) && user != null) {
                    AppPrefs.setWxUserJson(user.toString());
                    listenerManager.notifyText("login", true);
                    finish();
                } else {
                    loginFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginFailed();
            }
        });
    }

    private void loginFailed() {
        // The application context is used because the activity finishes right after, while the
        // toast stays on screen.
        ToastUtils.showToast(getApplicationContext(), "登录失败");
        finish();
    }
}
