/*
 * Pairs a news view with its presenter. The view receives the presenter through setPresenter, and
 * the presenter loads pages, refreshes them and handles item clicks, each call taking the Context
 * it needs.
 */
package com.library.xlmobi.mvp.contract;

import android.content.Context;
import android.view.View;

import com.library.xlmobi.mvp.contract.base.BasePresenter;
import com.library.xlmobi.mvp.contract.base.BaseView;

public interface NewsContract {

	interface NewsView<T> extends BaseView<NewsPresenter> {
	}

	interface NewsPresenter extends BasePresenter {
		void loadNews(Context context, int page, int flag);

		void refreshNews(Context context, int flag);

		void handleItemClick(View view, int position);
	}
}
