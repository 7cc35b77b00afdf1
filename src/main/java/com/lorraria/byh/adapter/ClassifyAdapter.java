/*
 * Lists first-level categories, marking the selected one by id and showing an arrow on rows that
 * have subcategories.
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
import com.lorraria.byh.entity.FenLeiEntity;

import java.util.List;

/**
 * 一级分类的适配器
 */
public class ClassifyAdapter extends BaseAdapter {

	private Context context;

	private List<FenLeiEntity> list;
	private int selectedId = 0;

	public ClassifyAdapter(Context context, List<FenLeiEntity> list, int selectedId) {
		this.context = context;
		this.list = list;
		this.selectedId = selectedId;
	}

	@Override
	public int getCount() {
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
	public View getView(int pos, View convertview, ViewGroup parent) {
		ViewHolder vh;
		if (convertview == null) {
			vh = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.classone_item, null);

			vh.classtv = (TextView) convertview.findViewById(R.id.classtv);
			vh.ll = (LinearLayout) convertview.findViewById(R.id.clssone_ll);
			vh.iv = (ImageView) convertview.findViewById(R.id.classiv);
			convertview.setTag(vh);

		} else {
			vh = (ViewHolder) convertview.getTag();
		}
		FenLeiEntity citys = list.get(pos);

		// The arrow shows only when the child list exists and has at least one entry; a null or
		// empty list hides it.
		if (list.get(pos).getChild() != null
				&& list.get(pos).getChild().size() != 0) {
			vh.iv.setVisibility(View.VISIBLE);
		} else {
			vh.iv.setVisibility(View.GONE);
		}

		vh.classtv.setText(citys.getClassname());
		// The selected row gets a white background and title-colored text, every other row gray
		// with black text, so both branches must set both properties for recycled views.
		if (list.get(pos).getId() == selectedId) {
			vh.ll.setBackgroundResource(R.color.colol_white);
			vh.classtv.setTextColor(context.getResources().getColor(
					R.color.bg_color_title));
		} else {
			vh.ll.setBackgroundResource(R.color.colol_gray);
			vh.classtv.setTextColor(context.getResources().getColor(
					R.color.colol_black));
		}

		return convertview;
	}

	/**
	 * Changes which id is selected and redraws the visible rows.
	 */
	public void setBG(int id) {
		this.selectedId = id;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView classtv;
		LinearLayout ll;
		ImageView iv;
	}
}
