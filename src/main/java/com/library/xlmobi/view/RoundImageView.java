/*
 * Clips an ImageView to a rectangle with rounded corners whose radius is set in dp; until
 * setRectAdius is called the radius is 0 and the corners stay square.
 */
package com.library.xlmobi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片.
 */
public class RoundImageView extends ImageView {

	private Path path = new Path();
	private float radius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 圆角半径，单位dp
	public void setRectAdius(int dp) {
		// Converts dp to pixels, for example 8dp at density 3 gives a 24px radius, then requests a
		// redraw.
		radius = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
