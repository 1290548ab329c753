/*
 * Binds news items to RecyclerView rows that use the platform's one-line text layout, showing only
 * each item's title. Row taps go to an optional listener along with the row's adapter position.
 * The list passed to the constructor is kept as given, not copied, so later changes to it show
 * only after the adapter is notified.
 */
package com.library.xlmobi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.xlmobi.entity.news.List;
import com.library.xlmobi.listener.OnItemClickListener;

/**
 * 新闻列表：每条新闻一行（标题），点击交给监听器。
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsHolder> {
	private Context context;
	/**
	 * The elements are the news entity class named List, which is why java.util.List is written
	 * out in full.
	 */
	private java.util.List<List> items;
	private OnItemClickListener listener;

	public NewsListAdapter(Context context, java.util.List<List> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NewsHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
	}

	@Override
	public void onBindViewHolder(NewsHolder holder, int position) {
		holder.titleView.setText(items.get(position).getTitle());
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class NewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleView;

		NewsHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(android.R.id.text1);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The position is read at tap time, so it reflects any moves made since the row
				// was bound.
				listener.onItemClick(v, getAdapterPosition());
			}
		}
	}
}
