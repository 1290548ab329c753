/*
 * Switches between the list and an empty view by the adapter's item count, checking when the
 * adapter or the empty view is set and whenever the adapter reports onChanged.
 */
package com.library.xlmobi.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 适配器没有数据时显示emptyView的RecyclerView.
 */
public class RecyclerViewWithEmpty extends RecyclerView {

	private View emptyView;

	/**
	 * Only the whole-data onChanged callback triggers a check; range notifications leave the
	 * visibility as it was.
	 */
	private AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkEmpty();
		}
	};

	public RecyclerViewWithEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void checkEmpty() {
		if (emptyView != null && getAdapter() != null) {
			boolean empty = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(empty ? VISIBLE : GONE);
			// Hiding the list itself while it is empty leaves only the empty view on screen.
			setVisibility(empty ? GONE : VISIBLE);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		checkEmpty();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		checkEmpty();
	}
}
