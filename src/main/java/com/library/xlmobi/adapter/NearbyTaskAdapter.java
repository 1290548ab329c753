/*
 * Fills a ListView with one row per ClostTaskData, showing its title, end time, a price prefixed
 * with ￥, and an icon loaded through ApiClient. The item list is held by reference, and a null
 * list is swapped for an empty one both in the constructor and in setItems; setItems also tells
 * the list to redraw. getView reuses recycled rows through a NearbyTaskHolder stored as the view's
 * tag, so the findViewById lookups run only once per inflated row.
 */
package com.library.xlmobi.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.entity.ClostTaskData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.view.RoundImageView;

import java.util.ArrayList;

public class NearbyTaskAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ClostTaskData> items;
	
	public NearbyTaskAdapter(Context context, ArrayList<ClostTaskData> items) {
		this.context = context;
		if (items==null) {
			this.items = new ArrayList<ClostTaskData>();
		}else {
			this.items = items;
		}
	}
	
	public void setItems(ArrayList<ClostTaskData> items){
		if (items==null) {
			this.items = new ArrayList<ClostTaskData>();
		}else {
			this.items = items;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item gets a different id once its index changes after
		// setItems.
		return position;
	}

	@SuppressLint("WrongViewCast")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyTaskHolder holder = null;
		// A new row is inflated and its child views are cached in the tag, so later rebinds skip
		// the view lookups.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ycs, null);
			holder = new NearbyTaskHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.endtime);
			holder.cashView = (TextView) convertView.findViewById(R.id.cash);
			holder.headImg = (RoundImageView) convertView.findViewById(R.id.headimg);
			convertView.setTag(holder);
		}else {
			// Recycled rows were inflated and tagged in the branch above, so the tag is always a
			// NearbyTaskHolder.
			holder = (NearbyTaskHolder) convertView.getTag();
		}
		ClostTaskData item = items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.endTimeView.setText(item.getEndtime());
		// The price from FormatUtils is shown after the fullwidth currency sign ￥.
		holder.cashView.setText("￥" + FormatUtils.formatPrice(item.getCash()));
		// The corner radius is applied on every bind, for new and recycled rows alike.
		holder.headImg.setRectAdius(5);
		ApiClient.loadImage(context, holder.headImg, item.getIcon());
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row; it is stored as that row's tag.
	 */
	static class NearbyTaskHolder{
		public TextView titleView;
		public TextView contentView;
		public TextView endTimeView;
		public TextView cashView;
		public RoundImageView headImg;
	}
}
