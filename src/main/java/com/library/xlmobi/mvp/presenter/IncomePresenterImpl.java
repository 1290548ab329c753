/*
 * Presenter for the income screen that fetches one page of cash records through ApiClient and
 * pushes the parsed result to the view. The constructor binds the two in both directions. Every
 * response, good or bad, ends with onLoadFinished, so the view always learns that the request is
 * over.
 */
package com.library.xlmobi.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.entity.record.Ccashlog;
import com.library.xlmobi.mvp.contract.income.IncomePresenter;
import com.library.xlmobi.mvp.contract.income.IncomeView;
import com.library.xlmobi.net.ApiClient;

import org.json.JSONObject;

/**
 * 我的收益：请求现金记录，把解析后的 Ccashlog 交给界面，成功或失败都结束加载。
 */
public class IncomePresenterImpl implements IncomePresenter {
	// 每页记录条数
	private static final String PAGE_SIZE = "20";
	private IncomeView view;

	public IncomePresenterImpl(IncomeView view) {
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void loadData(Context context, int page) {
		new ApiClient().requestCashLog(context, String.valueOf(page), PAGE_SIZE,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Only result "1" counts as success. Any other value, including a missing
						// key (optString then gives ""), skips showCashLog but still finishes.
						if ("1".equals(response.optString("result"))) {
							view.showCashLog(JSON.parseObject(response.toString(), Ccashlog.class));
						}
						view.onLoadFinished();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						view.onLoadFinished();
					}
				});
	}
}
