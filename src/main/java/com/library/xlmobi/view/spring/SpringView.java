/*
 * Watches touches on their way to its children. A move of more than about 60dp downward while the
 * content cannot scroll up shows the header and calls onRefresh. The same distance upward while it
 * cannot scroll down shows the footer and calls onLoadMore. The busy flag then blocks further
 * triggers until finishRefreshAndLoad hides both views.
 */
package com.library.xlmobi.view.spring;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包住一个可滚动的内容视图：到顶下拉刷新，到底上拉加载.
 */
public class SpringView extends LinearLayout {

	// 头部和底部都排在内容之外、随内容移动，只有这一种样式
	public enum Type {
		FOLLOW
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private View content;
	private View header;
	private View footer;
	private OnRefreshListener listener;
	private float downY;
	private boolean busy;
	private int threshold;

	public SpringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content has to be the first child from the layout file; header and footer are added
		// later, so inserting the header at index 0 does not change this reference.
		content = getChildAt(0);
	}

	public void setType(Type type) {
	}

	public void setHeader(View header) {
		this.header = header;
		header.setVisibility(GONE);
		addView(header, 0);
	}

	public void setFooter(View footer) {
		this.footer = footer;
		footer.setVisibility(GONE);
		addView(footer);
	}

	public void setListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !busy && listener != null && content != null) {
			float dy = ev.getY() - downY;
			if (dy > threshold && !content.canScrollVertically(-1)) {
				busy = true;
				show(header);
				listener.onRefresh();
			} else if (dy < -threshold && !content.canScrollVertically(1)) {
				busy = true;
				show(footer);
				listener.onLoadMore();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void show(View view) {
		if (view != null) {
			view.setVisibility(VISIBLE);
		}
	}

	public void finishRefreshAndLoad() {
		busy = false;
		if (header != null) {
			header.setVisibility(GONE);
		}
		if (footer != null) {
			footer.setVisibility(GONE);
		}
	}
}
