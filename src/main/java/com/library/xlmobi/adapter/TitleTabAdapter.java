/*
 * Shows CarticalData titles as selectable tabs in a RecyclerView, using the item_xingxu layout.
 * One position, selectedIndex, is drawn with the task_blue_bg background and white text, and every
 * other tab uses content_bar_bg and textgrayno. Taps go through each TitleTabHolder to the shared
 * OnItemClickListener with the tab's adapter position. The adapter does not change the selection
 * itself; the selection moves only when a caller uses setSelectedIndex.
 */
package com.library.xlmobi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.entity.CarticalData;
import com.library.xlmobi.listener.OnItemClickListener;

import java.util.ArrayList;

public class TitleTabAdapter extends RecyclerView.Adapter {

	private Context context;
	private ArrayList<CarticalData> items;
	private OnItemClickListener listener;
	/**
	 * Starts at 0, so the first tab is highlighted until setSelectedIndex is called. A value
	 * outside 0 to count-1 leaves every tab unselected.
	 */
	private int selectedIndex;

	public TitleTabAdapter(Context context, ArrayList<CarticalData> items, OnItemClickListener listener) {
		this.context = context;
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<CarticalData>();
		}
		this.listener = listener;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// A full rebind repaints both the previously selected tab and the newly selected one.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindTitle((TitleTabHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public TitleTabHolder createHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_xingxu, null);
		return new TitleTabHolder(convertView, listener);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void bindTitle(TitleTabHolder holder, int position) {
		// Both branches set the background and the text colour, so a recycled holder never keeps
		// the other state.
		if (selectedIndex == position) {
			// setBackground needs API 16, which matches the JELLY_BEAN TargetApi on this method.
			holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.task_blue_bg));
			holder.titleView.setTextColor(context.getResources().getColor(android.R.color.white));
		} else {
			holder.titleView.setBackground(context.getResources().getDrawable(R.drawable.content_bar_bg));
			holder.titleView.setTextColor(context.getResources().getColor(R.color.textgrayno));
		}	
		// The list is kept as given, so titles follow its current contents at bind time.
		holder.titleView.setText(items.get(position).getTitle());
	}

	public class TitleTabHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		TextView titleView;
		OnItemClickListener listener;

		public TitleTabHolder(View itemView,
				OnItemClickListener listener) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv);	
			this.listener = listener;
			titleView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can be NO_POSITION (-1) while a layout update is pending, and the
			// listener receives that value unchanged.
			listener.onItemClick(v, getAdapterPosition());
		}
	}

}
