/*
 * Loads one page of income records; the page number is sent to the server as a decimal string.
 */
package com.library.xlmobi.mvp.contract.income;

import android.content.Context;

import com.library.xlmobi.mvp.contract.base.BasePresenter;

public interface IncomePresenter extends BasePresenter {
	void loadData(Context context, int page);
}
