/*
 * Lists withdrawal records page by page in a pull list. initData and pull-to-refresh load page 1,
 * which clears the table and re-adds its header, while load-more raises the page counter and
 * appends that page's rows. Every reply or error closes the loading dialog and both pull
 * indicators. The footer state follows the server's "isNextPage" flag.
 */
package com.library.xlmobi.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.adapter.ThreeColumnAdapter;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.view.PullListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录：分页加载，下拉刷新、上拉加载更多。
 */
public class CuserwitLogActivity extends BaseActivity implements PullListView.OnRefreshListener, PullListView.OnGetMoreListener {
    private PullListView listView;
    private ThreeColumnAdapter adapter;
    /**
     * Page number sent with each request, starting at 1; only page 1 resets the table.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_log;
    }

    @Override
    public void initView() {
        setupToolbar("提现记录");
        listView = (PullListView) findViewById(R.id.listview);
        adapter = new ThreeColumnAdapter(this);
        listView.setPullEnabled();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnGetMoreListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        loadLog();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadLog();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request, so going from 1 asks for page 2.
        page++;
        loadLog();
    }

    private void loadLog() {
        new ApiClient().requestWithdrawLog(this, String.valueOf(page), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadFinished();
                // On a result other than "1" nothing is cleared or added, so the list keeps its
                // old rows.
                if ("1".equals(response.optString("result"))) {
                    if (page == 1) {
                        adapter.clear();
                        adapter.addRow("提现", "时间", "状态");
                    }
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array adds no rows, but the list is still notified and the
                    // footer still set.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject log = data.optJSONObject(i);
                        String type = log.optString("wit_type");
                        // Type "1" shows as Q coins and "2" as Alipay; any other value, including
                        // an empty one, shows as phone credit.
                        type = "1".equals(type) ? "Q币" : "2".equals(type) ? "支付宝" : "话费";
                        adapter.addRow(type + " " + FormatUtils.formatPrice(log.optString("wit_money")) + "元",
                                log.optString("addtime"), log.optString("status"));
                    }
                    adapter.notifyDataSetChanged();
                    // The footer gets state 1 when "isNextPage" is "1" and state 2 otherwise.
                    listView.setFooterState("1".equals(response.optString("isNextPage")) ? 1 : 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadFinished();
            }
        });
    }

    /**
     * Called from both the success path and the error path, so no indicator is left running
     * whichever way the request ends.
     */
    private void loadFinished() {
        hideLoading();
        listView.onRefreshComplete();
        listView.onLoadComplete();
    }
}
