/*
 * Binds a phone number in two steps that share one click handler. The get-code button asks the
 * server to send a code to the typed phone, and the submit button sends the phone and code
 * together. On a "1" result the bound flag is stored in AppPrefs and the screen closes with result
 * code 3002 for its caller. Every other outcome only shows a toast and keeps the screen open.
 */
package com.library.xlmobi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 绑定手机号：获取验证码后提交绑定，成功返回 3002。
 */
public class BindActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * One client serves both the code request and the binding request.
     */
    private ApiClient apiClient = new ApiClient();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void initView() {
        setupToolbar("绑定手机");
        phoneInput = (EditText) findViewById(R.id.bind_phone);
        codeInput = (EditText) findViewById(R.id.bind_code);
        findViewById(R.id.bind_getcode).setOnClickListener(this);
        findViewById(R.id.bind_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, before the handler checks which button was pressed.
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // An empty phone blocks both buttons, but the code field is checked only on submit, so
        // asking for a code never needs one.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号不能为空");
        } else if (v.getId() == R.id.bind_getcode) {
            // The code request shows no loading dialog; its reply only picks which toast appears.
            apiClient.requestPhoneCode(this, phone, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ToastUtils.showToast(BindActivity.this, "1".equals(response.optString("result")) ? "验证码已发送" : "验证码发送失败");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(BindActivity.this, "验证码发送失败");
                }
            });
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "验证码不能为空");
        } else {
            // The dialog covers the screen until a reply or an error dismisses it.
            showLoading();
            apiClient.requestPhoneBinding(this, phone, code, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideLoading();
                    if ("1".equals(response.optString("result"))) {
                        // The bound state is saved before the result is set and the screen closes.
                        AppPrefs.setBindPhone(true);
                        ToastUtils.showToast(BindActivity.this, "绑定成功");
                        // 3002 is the same result code that the login screen returns on success.
                        setResult(3002);
                        finish();
                    } else {
                        ToastUtils.showToast(BindActivity.this, "绑定失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    ToastUtils.showToast(BindActivity.this, "绑定失败");
                }
            });
        }
    }
}
