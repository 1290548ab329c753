/*
 * Passes the context and span count to GridLayoutManager unchanged and adds no behaviour of its
 * own.
 */
package com.library.xlmobi.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 按全部子项测量高度的GridLayoutManager（RecyclerView 自动测量），可放在ScrollView中.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
