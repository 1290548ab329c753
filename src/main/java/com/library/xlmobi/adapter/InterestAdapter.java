/*
 * Shows a list of XingQu values in a RecyclerView, one text row per list entry. The list passed to
 * the constructor or to setItems is held by reference, and a null list is swapped for an empty
 * one, so getItemCount never sees null. Each row's tap goes through its InterestHolder to the one
 * shared OnItemClickListener, along with the row's adapter position.
 */
package com.library.xlmobi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.entity.XingQu;
import com.library.xlmobi.listener.OnItemClickListener;

import java.util.ArrayList;

public class InterestAdapter extends RecyclerView.Adapter {

	private Context context;
	private ArrayList<XingQu> items;
	private OnItemClickListener listener;

	public InterestAdapter(Context context, ArrayList<XingQu> items,OnItemClickListener listener) {
		this.context = context;
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<XingQu>();
		}
		this.listener = listener;
	}

	public void setItems(ArrayList<XingQu> items) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<XingQu>();
		}
		// A full rebind is needed because the whole list may have been replaced.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because every holder here is made by createHolder, which always builds an
		// InterestHolder.
		bindValue((InterestHolder)holder,position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public InterestHolder createHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_xingxu, null);
		return new InterestHolder(convertView, listener);
	}

	public void bindValue(InterestHolder holder, int position){
		holder.valueView.setText(items.get(position).getValue());
	}
	
	public class InterestHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

	TextView valueView;
	OnItemClickListener listener;

	public InterestHolder(View itemView,
			OnItemClickListener listener) {
		super(itemView);
		// The layout's child with id tv is the only view the holder binds or listens to.
		valueView = (TextView) itemView.findViewById(R.id.tv);
		this.listener = listener;
		valueView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// getAdapterPosition follows the row's current place after data changes, and it can be
		// NO_POSITION (-1) while a layout update is pending.
		listener.onItemClick(v,getAdapterPosition());
	}
   }
}
