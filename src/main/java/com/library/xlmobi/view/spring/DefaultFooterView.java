/*
 * A centred TextView showing the loading text, padded by 30 raw pixels above and below, so it
 * looks thinner on denser screens.
 */
package com.library.xlmobi.view.spring;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * SpringView 默认的上拉加载底部.
 */
public class DefaultFooterView extends TextView {

	public DefaultFooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 30, 0, 30);
		setText("正在加载...");
	}
}
