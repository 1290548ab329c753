/*
 * A centred TextView showing the refreshing text, padded by 30 raw pixels above and below, so it
 * looks thinner on denser screens.
 */
package com.library.xlmobi.view.spring;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * SpringView 默认的下拉刷新头部.
 */
public class DefaultHeaderView extends TextView {

	public DefaultHeaderView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 30, 0, 30);
		setText("正在刷新...");
	}
}
