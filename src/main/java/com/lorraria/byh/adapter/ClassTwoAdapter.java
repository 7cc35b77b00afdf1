/*
 * Lists second-level categories and highlights the one whose id equals selectedId.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.FenLeiEntity;

import java.util.List;

/**
 * 二级分类的适配器
 */

public class ClassTwoAdapter extends BaseAdapter {

	private Context context;

	private List<FenLeiEntity> list;
	private int selectedId = 0;

	public ClassTwoAdapter(Context context, List<FenLeiEntity> list, int selectedId) {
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
	public View getView(int pos, View convertview, ViewGroup arg2) {
		ViewHolder vh;
		if (convertview == null) {
			vh = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.classtwo_item, null);

			vh.classtv = (TextView) convertview.findViewById(R.id.classtv);
			convertview.setTag(vh);

		} else {
			vh = (ViewHolder) convertview.getTag();
		}
		FenLeiEntity citys = list.get(pos);
		vh.classtv.setText(citys.getClassname());
		// Matches by entity id, not position; e.g. after setBG(5) only the row with id 5 gets the
		// button background, and no row is highlighted when no id matches.
		if (list.get(pos).getId() == selectedId) {
			vh.classtv.setBackgroundResource(R.drawable.bg_button);
		} else {
			vh.classtv.setBackgroundResource(R.color.colol_white);
		}

		return convertview;
	}

	/**
	 * Changes the highlighted id and redraws every visible row.
	 */
	public void setBG(int id) {
		this.selectedId = id;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView classtv;
	}
}
