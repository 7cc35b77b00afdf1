/*
 * Shows category names in a grid and highlights at most one of them. select holds that row's
 * position, and setSelect changes it and redraws.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.byh.R;

import java.util.List;

/**
 * Category names in a grid; the selected one is highlighted.
 */
public class ServiceListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * -1 matches no position, so no row is highlighted until setSelect is called.
	 */
	private int select = -1;

	public ServiceListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelect(int position) {
		select = position;
		// Redraws all rows so the previously highlighted one loses its background.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.servicelist_item, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.online_user_list_item_textview);
		tv.setText(list.get(position));
		// The background is set on every row, not just the selected one, so a recycled view that
		// was highlighted gets reset to white.
		tv.setBackgroundResource(position == select ? R.drawable.bg_button
				: R.color.colol_white);
		return convertView;
	}
}
