/*
 * Binds service listings to rows showing an image, name, address, price and distance. Images load
 * through the shared ImageLoader with memory and disk caching, and rows are recycled through a
 * ViewHolder.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.FindServiceListEntity;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ViewSetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @描述 发现服务界面ListView适配器
 * 
 */
public class FindServiceListAdapter extends BaseAdapter {

	private Context context;
	private List<FindServiceListEntity> list;
	private DisplayImageOptions options;

	/**
	 * 
	 * @描述 构造方法<br>
	 * @param context
	 * @param list
	 */
	public FindServiceListAdapter(Context context,
			List<FindServiceListEntity> list) {
		this.context = context;
		this.list = list;

		// 配置图片加载对象
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).writeDebugLogs().build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		// Unlike the other adapters, there is no null check, so the list passed in must not be
		// null.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.findservice_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageview_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.textview_title);
			holder.location = (TextView) convertView
					.findViewById(R.id.textview_location);
			holder.jiage = (TextView) convertView
					.findViewById(R.id.textview_jiage);
			holder.juli = (TextView) convertView
					.findViewById(R.id.textview_juli);
			// Sized once when the row is inflated; recycled rows keep that size.
			ViewSetUtils.setViewWhithAndHeigh(context, holder.image, 35, 4, 3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FindServiceListEntity entity = list.get(position);

		// 设置数据
		ImageLoader
				.getInstance()
				.displayImage(
						list.get(position).getUrl(),
						holder.image,
						options);

		holder.title.setText(entity.getClassname());
		holder.location.setText(entity.getAddress());
		holder.jiage.setText(entity.getZhi());
		// A null or empty distance shows blank; otherwise StringUtils.getDs formats it. Setting
		// text in both branches clears a recycled row's old value.
		if (entity.getJl() == null || entity.getJl().equals("")) {
			holder.juli.setText("");
		} else {
			holder.juli.setText(StringUtils.getDs(entity.getJl()));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView location;
		TextView jiage;
		TextView juli;
	}
}
