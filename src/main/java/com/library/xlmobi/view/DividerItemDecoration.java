/*
 * Draws a 1-pixel light-grey line after each RecyclerView item. getItemOffsets reserves a gap
 * below each child for a vertical list, or to its right otherwise, and onDraw fills that gap with
 * the paint.
 */
package com.library.xlmobi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线，orientation 为 LinearLayoutManager.VERTICAL 或 HORIZONTAL.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private int orientation;
	private int size = 1;
	private Paint paint = new Paint();

	public DividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
		paint.setColor(0xFFDDDDDD);
	}

	/**
	 * Any orientation value other than VERTICAL is treated as horizontal.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, size);
		} else {
			outRect.set(0, 0, size, 0);
		}
	}

	/**
	 * Only attached children are painted; in a vertical list a child with bottom 200 gets a
	 * rectangle from y 200 to 201 across its width.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
			} else {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
			}
		}
	}
}
