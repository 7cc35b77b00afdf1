/*
 * Lists ErjiService entries by classname in rows that each hold one TextView. The row whose item
 * id equals selectedId gets the leibie drawable, and every other row gets colol_white. The caller
 * sets the starting id in the constructor and moves the highlight later with setBG.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.ErjiService;

import java.util.List;

public class TwoClassAdapter extends BaseAdapter {
	private List<ErjiService> list;
	private Context context;
	/**
	 * Holds an item id, not a list position. An id that matches no entry leaves every row white.
	 */
	private int selectedId = 0;
	public TwoClassAdapter(Context context, List<ErjiService> list, int selectedId) { 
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
					R.layout.citys_item, null);

			vh.city = (TextView) convertview.findViewById(R.id.citys);
			convertview.setTag(vh);
		} else {
			vh = (ViewHolder) convertview.getTag();
		}
		ErjiService m = list.get(pos);
		vh.city.setText(m.getClassname());
		// Both branches set the background, because a recycled row may still carry the highlight
		// it had for another item.
		if(list.get(pos).getId() == selectedId){
			vh.city.setBackgroundResource(R.drawable.leibie);
		}else{ 
			vh.city.setBackgroundResource(R.color.colol_white);
		} 
		return convertview;
	}
	/**
	 * Takes an item id, not a list position; redraws all rows to move the highlight.
	 */
	public void setBG(int id){
		selectedId = id;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView city;
	}
}
