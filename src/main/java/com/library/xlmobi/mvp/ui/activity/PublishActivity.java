/*
 * Screen for writing a post. onClick checks the content, builds a PostPublish with the stored user
 * id and uun, and sends it through ApiClient. A loading indicator is shown before the request and
 * hidden in both callbacks. The screen closes only after the server returns result "1".
 */
package com.library.xlmobi.mvp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.PostPublish;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 发布帖子：标题和内容连同用户 id、unionid 一起提交。
 */
public class PublishActivity extends BaseActivity {
    private EditText titleInput;
    private EditText contentInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void initView() {
        setupToolbar("发布");
        titleInput = (EditText) findViewById(R.id.publish_title);
        contentInput = (EditText) findViewById(R.id.publish_content);
        findViewById(R.id.publish_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the content is required; the title is trimmed but may be empty.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "内容不能为空");
            return;
        }
        PostPublish post = new PostPublish();
        post.setTitle(titleInput.getText().toString().trim());
        post.setContent(content);
        // Both ids are read from AppPrefs at submit time, not from the screen.
        post.setUserid(AppPrefs.getWxUserId());
        post.setUnionid(AppPrefs.getWxUserUun());
        showLoading();
        new ApiClient().publishPost(this, post, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                // Any result other than "1" counts as failure and keeps the screen open, with its
                // text intact, for another try.
                if ("1".equals(response.optString("result"))) {
                    ToastUtils.showToast(PublishActivity.this, "发布成功");
                    finish();
                } else {
                    ToastUtils.showToast(PublishActivity.this, "发布失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors land here and show the same failure message as a rejected post.
                hideLoading();
                ToastUtils.showToast(PublishActivity.this, "发布失败");
            }
        });
    }
}
