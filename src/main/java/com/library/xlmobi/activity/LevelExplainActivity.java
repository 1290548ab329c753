/*
 * Fetches the user level table once and shows it in the shared three-column list. A header row
 * comes first, then one row per level with its required experience and reward ratio. Cuserlv
 * parses the whole reply. The loading dialog closes on either outcome, and a result other than "1"
 * or a network error leaves the list empty.
 */
package com.library.xlmobi.activity;

import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.adapter.ThreeColumnAdapter;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.Cuserlv;
import com.library.xlmobi.entity.LeveData;
import com.library.xlmobi.net.ApiClient;

import org.json.JSONObject;

/**
 * 等级说明：等级、所需经验、奖励比例一览。
 */
public class LevelExplainActivity extends BaseActivity {
    private ThreeColumnAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_level_explain;
    }

    @Override
    public void initView() {
        setupToolbar("等级说明");
        adapter = new ThreeColumnAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        showLoading();
        new ApiClient().requestUserLevel(this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                if ("1".equals(response.optString("result"))) {
                    Cuserlv cuserlv = new Cuserlv();
                    // populate reads the level entries out of the raw reply object, and getData
                    // hands them to the loop.
                    cuserlv.populate(response);
                    adapter.addRow("等级", "所需经验", "奖励比例");
                    for (LeveData level : cuserlv.getData()) {
                        // Levels get an "LV" prefix, so level 3 shows as "LV3"; the other two
                        // columns use the ready-made string fields.
                        adapter.addRow("LV" + level.getLv(), level.getExp_str(), level.getExp_reward_percent_str());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });
    }
}
