/*
 * Starts WeChat authorization when the button is tapped, then waits for a "login" text event on
 * the shared dispatcher. When that event arrives, the screen returns result 3002 and closes. The
 * listener is added in initData and removed in onDestroy, so the static dispatcher keeps no closed
 * screen.
 */
package com.library.xlmobi.activity;

import android.view.View;

import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.listener.OnTextListener;
import com.library.xlmobi.utils.ShareHelper;
import com.library.xlmobi.utils.ToastUtils;

/**
 * 微信登录：授权结果由 wxapi.WXEntryActivity 处理，登录成功后以 "login" 通知，本页返回 3002。
 */
public class LoginActivity extends BaseActivity implements OnTextListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        setupToolbar("登录");
        findViewById(R.id.login_wx).setOnClickListener(this);
    }

    @Override
    public void initData() {
        listenerManager.addTextListener(this);
    }

    @Override
    public void onClick(View v) {
        // A toast appears only when authorizeWechat returns false, meaning WeChat could not be
        // opened.
        if (v.getId() == R.id.login_wx && !new ShareHelper(this).authorizeWechat(this)) {
            ToastUtils.showToast(this, "无法打开微信");
        }
    }

    @Override
    public void onTextSelected(String text) {
        if ("login".equals(text)) {
            setResult(3002);
            finish();
        }
    }

    @Override
    public void onTextDeselected(String text) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listenerManager.removeTextListener(this);
    }
}
