/*
 * Shows income records as list rows with a title, an amount prefixed by "+", and a time. The
 * records live in ArrayAdapter's own list, which setData replaces. Rows reuse a recycled view
 * whenever the list view passes one in.
 */
package com.library.xlmobi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.entity.record.Taskrevlist;
import com.library.xlmobi.utils.FormatUtils;

import java.util.ArrayList;

/**
 * 收益记录列表：每条记录一行（标题、金额、时间）。
 */
public class TaskRevAdapter extends ArrayAdapter<Taskrevlist> {

	public TaskRevAdapter(Context context, ArrayList<Taskrevlist> items) {
		// Resource 0 is passed because getView inflates item_taskrev itself instead of using the
		// base adapter's view.
		super(context, 0);
		setData(items);
	}

	// 替换全部记录并刷新，null 视为空列表
	public void setData(ArrayList<Taskrevlist> items) {
		clear();
		if (items != null) {
			addAll(items);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_taskrev, parent, false);
		}
		Taskrevlist item = getItem(position);
		((TextView) convertView.findViewById(R.id.taskrev_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.taskrev_amount)).setText("+" + FormatUtils.formatPrice(item.getRev()));
		((TextView) convertView.findViewById(R.id.taskrev_time)).setText(item.getAddtime());
		return convertView;
	}
}
