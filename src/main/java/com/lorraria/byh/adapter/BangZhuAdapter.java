/*
 * Shows help questions as a list whose rows expand in place to reveal their answer. Each bind
 * resets the row to collapsed and attaches a fresh click listener that toggles the answer and
 * arrow, so an expanded row comes back collapsed after it is recycled.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.bean.BangZhuInfo;

import java.util.List;

/**
 * 帮助二级列表适配器
 */
public class BangZhuAdapter extends BaseAdapter {

	private Context context;

	private List<BangZhuInfo> list;

	public BangZhuAdapter(Context context, List<BangZhuInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list rather than an exception.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandablelistview_group, null);
			vh.questiontv = (TextView) convertView
					.findViewById(R.id.expandlist_group);
			vh.img = (ImageView) convertView
					.findViewById(R.id.expandlist_group_img);
			vh.answertv = (TextView) convertView.findViewById(R.id.answer_tv);
			vh.answerlayout = (LinearLayout) convertView
					.findViewById(R.id.answer_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 设置显示的问题答案

		vh.questiontv.setText(list.get(position).getName());
		vh.answertv.setText(list.get(position).getContent());

		// The reset is needed because recycled views keep the previous row's expanded state.
		vh.img.setImageResource(R.drawable.down);
		vh.answerlayout.setVisibility(View.GONE);
		convertView.setOnClickListener(new Onclick(position, vh));
		return convertView;
	}

	/**
	 * Holds its own collapsed flag per bind, starting true to match the reset done in getView.
	 */
	class Onclick implements View.OnClickListener {
		boolean collapsed = true;
		public ViewHolder vh;
		public int position;

		public Onclick(int position, ViewHolder vh) {
			this.position = position;
			this.vh = vh;
		}

		public void onClick(View arg0) {
			if (collapsed) {
				vh.img.setImageResource(R.drawable.up);
				vh.answerlayout.setVisibility(View.VISIBLE);
				collapsed = false;
			} else {
				vh.img.setImageResource(R.drawable.down);
				vh.answerlayout.setVisibility(View.GONE);
				collapsed = true;
			}

		}

	}

	class ViewHolder {
		LinearLayout answerlayout;
		TextView answertv;
		ImageView img;
		TextView questiontv;

	}
}
