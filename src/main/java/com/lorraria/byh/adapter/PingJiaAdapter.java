/*
 * Binds reviews to rows that use a view holder cached in each row's tag. Each row shows the
 * reviewer and text, and converts the review time from Unix seconds into a separate date and a
 * separate hour-minute value.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.PingJiaEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Review rows: reviewer, text, and the date and time of the review.
 */
public class PingJiaAdapter extends BaseAdapter {

	private Context context;
	private List<PingJiaEntity> list;

	public PingJiaAdapter(Context context, List<PingJiaEntity> list) {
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
		ViewHolder vh;
		// The four TextViews are looked up once per inflated row and stored in its tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pingjia_item, null);
			vh = new ViewHolder();
			vh.username = (TextView) convertView.findViewById(R.id.pingjia_username);
			vh.content = (TextView) convertView.findViewById(R.id.pingjia_content);
			vh.date = (TextView) convertView.findViewById(R.id.pingjia_date);
			vh.time = (TextView) convertView.findViewById(R.id.pingjia_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PingJiaEntity entity = list.get(position);
		vh.username.setText(entity.getUsername());
		vh.content.setText(entity.getContent());
		// Cleared first because a recycled row would otherwise keep the previous review's date
		// when this review's time is missing or not numeric.
		vh.date.setText("");
		vh.time.setText("");
		// Only plain digit strings are parsed. Null, "", negative or decimal values leave both
		// fields empty, and the check also keeps parseLong from throwing on bad input.
		if (entity.getTime() != null && entity.getTime().matches("\\d+")) {
			// time is in Unix seconds
			Date d = new Date(Long.parseLong(entity.getTime()) * 1000);
			// The output uses the device's default time zone, so the same timestamp can show a
			// different day on devices set to other zones.
			vh.date.setText(new SimpleDateFormat("yyyy-MM-dd").format(d));
			vh.time.setText(new SimpleDateFormat("HH:mm").format(d));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView username, content, date, time;
	}
}
