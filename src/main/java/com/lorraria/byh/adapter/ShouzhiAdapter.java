/*
 * Turns a list of Shouzhi records into list rows, each showing the mingcheng, the time, the name
 * and the amount from getJine. Each row is inflated once and then recycled, and its TextViews are
 * kept in a ViewHolder stored in the view tag.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.Shouzhi;

import java.util.List;

/**
 * 
 *	功能：用户——财务——收支内容显示的适配器
 */

public class ShouzhiAdapter extends BaseAdapter {
	private List<Shouzhi> list;
	private Context context;
	public ShouzhiAdapter(List<Shouzhi> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list!=null?list.size():0;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when there is no recycled view; otherwise its holder is read back
		// from the tag.
		if(view==null){
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_shouzhi_listviewitem, null);
			vh.mingchengtv =(TextView) view.findViewById(R.id.shouzhiitem_mingcheng);
			vh.shijiantv = (TextView) view.findViewById(R.id.shouzhiitem_shijian);
			vh.xingmingtv = (TextView) view.findViewById(R.id.shouzhiitem_xingming);
			vh.jinetv = (TextView) view.findViewById(R.id.shouzhiitem_jine);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		Shouzhi shouzhi = list.get(position);
		vh.mingchengtv.setText(shouzhi.getMingcheng());
		vh.shijiantv.setText(shouzhi.getTime());
		vh.xingmingtv.setText(shouzhi.getName());
		// Appending "" turns the amount into text, so setText never reads a number as a string
		// resource id.
		vh.jinetv.setText(shouzhi.getJine() + "");
		return view;
	}
	static class ViewHolder{
		TextView mingchengtv,shijiantv,xingmingtv,jinetv;
	}
}
