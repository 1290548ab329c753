/*
 * Sends user feedback. The submit click checks that the content is not blank, then posts the
 * content and the optional contact text together. A "1" result thanks the user and closes the
 * screen. Any other result or a network error shows a failure toast and keeps the typed text for
 * another try.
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
import com.library.xlmobi.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 意见反馈：内容与联系方式一起提交。
 */
public class NeedBackActivity extends BaseActivity {
    private EditText contentInput;
    private EditText contactInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_need_back;
    }

    @Override
    public void initView() {
        setupToolbar("意见反馈");
        contentInput = (EditText) findViewById(R.id.feedback_content);
        contactInput = (EditText) findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so input made only of spaces counts as empty.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "反馈内容不能为空");
            return;
        }
        // Both reply paths dismiss the dialog before showing any toast.
        showLoading();
        // The contact text is trimmed but never checked, so it may be sent empty.
        new ApiClient().submitFeedback(this, content, contactInput.getText().toString().trim(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                if ("1".equals(response.optString("result"))) {
                    ToastUtils.showToast(NeedBackActivity.this, "感谢您的反馈");
                    finish();
                } else {
                    ToastUtils.showToast(NeedBackActivity.this, "提交失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                ToastUtils.showToast(NeedBackActivity.this, "提交失败");
            }
        });
    }
}
