/*
 * A view receives its presenter through setPresenter; IncomePresenterImpl calls it from its
 * constructor.
 */
package com.library.xlmobi.mvp.contract.base;

public interface BaseView<T> {
	void setPresenter(T presenter);
}
