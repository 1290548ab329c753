/*
 * Callback side of the income screen. showCashLog runs only on a successful response, and
 * onLoadFinished runs after every request, whether it succeeds or fails.
 */
package com.library.xlmobi.mvp.contract.income;

import com.library.xlmobi.entity.record.Ccashlog;
import com.library.xlmobi.mvp.contract.base.BaseView;

public interface IncomeView extends BaseView<IncomePresenter> {
	void showCashLog(Ccashlog result);

	void onLoadFinished();
}
