/*
 * Shows Xiaoxi messages as list rows, each with its time reformatted by StringUtils.strToTime, its
 * title and its laizi text. Rows alternate between a white and a light grey background. Views are
 * recycled, and their children are kept in a ViewHolder stored in the row tag.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.Xiaoxi;
import com.lorraria.byh.utils.StringUtils;

import java.util.List;

/**
 * 
 *	功能：将消息的里面的东西显示出来
 */

public class XiaoxiAdapter extends BaseAdapter {
	private List<Xiaoxi> list;
	private Context context;
	public XiaoxiAdapter(List<Xiaoxi> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() { 
		// A null list counts as empty.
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder vh;
		if(convertview==null){
			vh = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.activity_xiaoxi_listviewitem, null);
			vh.img = (ImageView) convertview.findViewById(R.id.xiaoxi_itemimg);
			vh.shijiantv = (TextView) convertview.findViewById(R.id.xiaoxi_itemshijian);
			vh.xiaoxitv = (TextView) convertview.findViewById(R.id.xiaoxi_itemxiaoxi);
			vh.nametv = (TextView) convertview.findViewById(R.id.xiaoxi_itemname);
			convertview.setTag(vh);
		}else{
			vh = (ViewHolder) convertview.getTag();
		}
		Xiaoxi xiaoxi = list.get(position);
		// Even positions are #ffffff and odd ones #f7f7f7, so position 0 is white, 1 grey and 2
		// white. The color is set on every call because a recycled view may come from a row of the
		// other parity.
		if(position%2==0){
			convertview.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			convertview.setBackgroundColor(Color.parseColor("#f7f7f7"));
		}
		//转换时间格式
		String DataTime = StringUtils.strToTime(xiaoxi.getTime());
		vh.shijiantv.setText(DataTime);
		vh.nametv.setText(xiaoxi.getTitle());
		// The laizi text goes into xiaoxitv and the title into nametv.
		vh.xiaoxitv.setText(xiaoxi.getLaizi());
		return convertview;
	}

	static class ViewHolder{
		TextView shijiantv,nametv,xiaoxitv; 
		ImageView img;
	}
}
