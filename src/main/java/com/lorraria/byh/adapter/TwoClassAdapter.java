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
	 * Holds the id of the highlighted entry, not a list position, since getView compares it
	 * against getId().
	 */
	private int p = 0;
	public TwoClassAdapter(Context context, List<ErjiService> list, int p) { 
		this.context = context;
		this.list = list;
		this.p = p;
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
		// Both branches set the background so a recycled row does not keep a stale highlight.
		if(list.get(pos).getId() == p){
			vh.city.setBackgroundResource(R.drawable.leibie);
		}else{ 
			vh.city.setBackgroundResource(R.color.colol_white);
		} 
		return convertview;
	}
	/**
	 * Despite the name pos, callers must pass an item id; redraws all rows to move the highlight.
	 */
	public void setBG(int pos){
		p = pos;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView city;
	}
}
