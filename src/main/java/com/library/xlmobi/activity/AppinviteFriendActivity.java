/*
 * Shows the invite-friends screen by sending two requests with the same "rid" taken from the
 * intent. The first fills the invite count, earnings and share-link text views. The second fills
 * the shared three-column list with one row per invited friend. An optional "totalRev" extra is
 * written into the total-earnings view before either request starts. The loading dialog follows
 * only the first request, so the record list stays empty without notice if its own request fails
 * or returns a result other than "1".
 */
package com.library.xlmobi.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.adapter.ThreeColumnAdapter;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.FriendRecord;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.FormatUtils;

import org.json.JSONObject;

/**
 * 邀请好友：邀请人数、收益和邀请链接，以及好友的邀请纪录。
 */
public class AppinviteFriendActivity extends BaseActivity {
    /**
     * Holds the invite count and earnings line filled by the first request.
     */
    private TextView infoText;
    private TextView linkText;
    private ThreeColumnAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initView() {
        setupToolbar("邀请好友");
        infoText = (TextView) findViewById(R.id.invite_info);
        linkText = (TextView) findViewById(R.id.invite_link);
        adapter = new ThreeColumnAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Null when the launching intent has no such extra; it is passed unchanged to both
        // requests.
        String rid = getIntent().getStringExtra("rid");
        String totalRev = getIntent().getStringExtra("totalRev");
        // Without the extra, the total view keeps whatever text the layout gives it.
        if (totalRev != null) {
            ((TextView) findViewById(R.id.invite_total)).setText("累计收益：" + totalRev + "元");
        }
        ApiClient apiClient = new ApiClient();
        showLoading();
        apiClient.requestInviteFriend(this, rid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                JSONObject data = response.optJSONObject("data");
                // Success needs result "1" and a data object; any other reply leaves both views
                // unchanged and shows nothing.
                if ("1".equals(response.optString("result")) && data != null) {
                    infoText.setText("已邀请好友：" + data.optString("invitefriend_num") + "人    邀请收益："
                            + FormatUtils.formatPrice(data.optString("invitefriend_rev")) + "元");
                    linkText.setText(data.optString("share_link_url"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });
        apiClient.requestInviteRecord(this, rid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if ("1".equals(response.optString("result")) && response.optJSONArray("data") != null) {
                    // The header is stored as an ordinary row, so two records give three rows in
                    // all.
                    adapter.addRow("好友", "任务状态", "奖励");
                    // The org.json array is turned back into text so that fastjson can map each
                    // element onto FriendRecord.
                    for (FriendRecord record : JSON.parseArray(response.optJSONArray("data").toString(), FriendRecord.class)) {
                        adapter.addRow(record.getNumber(), record.getTaskstatus(), FormatUtils.formatPrice(record.getReword()) + "元");
                    }
                    // addRow only changes the backing list, so the list view redraws only after
                    // this notify.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
