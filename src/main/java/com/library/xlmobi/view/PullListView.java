/*
 * Adds pull-to-refresh and load-more to a ListView. dispatchTouchEvent turns a downward drag from
 * the top into header height and calls refresh once it passes about 60dp. The footer loads more on
 * a tap, or when scrolling stops at the last row. Callers end each round with onRefreshComplete,
 * onLoadComplete or setFooterState, which reset the refreshing and loading flags that block repeat
 * requests.
 */
package com.library.xlmobi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部加载更多的ListView. 底部状态：1 可加载更多，2 没有更多.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnGetMoreListener {
		void onLoadMore();
	}

	private TextView headerText;
	private TextView footerText;
	private OnRefreshListener refreshListener;
	private OnGetMoreListener getMoreListener;
	private boolean pullEnabled;
	private boolean refreshing;
	private boolean loading;
	private int footerState = 1;
	private float startY = -1;
	private int pullHeight;
	private int threshold;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is computed before newText runs, since the header and footer use it as their
		// minimum height.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		headerText = newText(context);
		footerText = newText(context);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addHeaderView(wrap(context, headerText), null, false);
		addFooterView(wrap(context, footerText), null, false);
		setHeaderHeight(0);
		setFooterState(1);
		setOnScrollListener(this);
	}

	private TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setMinHeight(threshold);
		text.setVisibility(GONE);
		return text;
	}

	// 内容隐藏时外层高度为0
	private View wrap(Context context, TextView text) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return layout;
	}

	private void setHeaderHeight(int height) {
		pullHeight = height;
		headerText.setVisibility(height > 0 ? VISIBLE : GONE);
		headerText.setHeight(height);
	}

	public void setPullEnabled() {
		pullEnabled = true;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetMoreListener(OnGetMoreListener listener) {
		getMoreListener = listener;
		footerText.setVisibility(VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullEnabled && !refreshing) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					// The drag origin is fixed only once the list sits at its very top, so a drag
					// that begins mid-list starts pulling the header only when it reaches the top.
					if (startY < 0 && getFirstVisiblePosition() == 0
							&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
						startY = ev.getY();
					}
					if (startY >= 0) {
						// The header grows at half the finger's travel: with a 120px threshold
						// (60dp at density 2), a 250px drag gives 125 and shows the release text.
						setHeaderHeight((int) (ev.getY() - startY) / 2);
						headerText.setText(pullHeight > threshold ? "松开刷新" : "下拉刷新");
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					startY = -1;
					// Releasing past the threshold starts a refresh, which keeps the header open
					// at threshold height; a shorter pull collapses it.
					if (pullHeight > threshold) {
						refresh();
					} else {
						setHeaderHeight(0);
					}
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void refresh() {
		refreshing = true;
		setHeaderHeight(threshold);
		headerText.setText("正在刷新...");
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void setFooterState(int state) {
		// Any state change also clears loading, so a finished or failed load lets the next one
		// start.
		footerState = state;
		loading = false;
		footerText.setText(state == 2 ? "没有更多了" : "点击加载更多");
	}

	// 加载结束：底部恢复，进行中的下拉刷新也一并结束
	public void onLoadComplete() {
		if (refreshing) onRefreshComplete();
		setFooterState(footerState);
	}

	private void loadMore() {
		// Only state 1 loads; state 2, a load already running or a missing listener make taps and
		// scrolls do nothing.
		if (footerState == 1 && !loading && getMoreListener != null) {
			loading = true;
			footerText.setText("正在加载...");
			getMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires when the footer row is the
		// last visible one.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
