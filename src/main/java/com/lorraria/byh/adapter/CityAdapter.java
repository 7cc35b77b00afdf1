/*
 * Binds a list of cities to rows that show only each city's classname. The list reference is kept,
 * not copied, so changes made by the caller appear after notifyDataSetChanged.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.CityListEntity;

import java.util.List;

/**
 * City names of the city picker.
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<CityListEntity> list;

	public CityAdapter(Context context, List<CityListEntity> list) {
		this.context = context;
		this.list = list;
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
		// A new row is inflated only when there is none to recycle; the name text is set on every
		// call so a reused row never keeps the previous city.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.citys_item, null);
		}
		((TextView) convertView.findViewById(R.id.citys)).setText(list.get(
				position).getClassname());
		return convertView;
	}
}
