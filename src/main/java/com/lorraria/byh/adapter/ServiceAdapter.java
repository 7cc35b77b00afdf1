/*
 * Binds a list of ServiceBean rows to a list view, showing for each a 30 dp square image loaded by
 * Universal Image Loader, the classname, a price with a ￥ sign, an order rate, a deal count and a
 * unit suffix. The constructor sets up the shared ImageLoader singleton and the display options
 * that getView then reuses for every row. Row views are recycled, and their child views are kept
 * in a ViewHolder stored in each row's tag.
 */
package com.lorraria.byh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.byh.R;
import com.lorraria.byh.entity.ServiceBean;
import com.lorraria.byh.utils.ViewSetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 
 *	功能：选择服务内部的适配器
 */

public class ServiceAdapter extends BaseAdapter {

	private Context context; 
	private List<ServiceBean> list;
	private DisplayImageOptions options;
	public ServiceAdapter(Context context, List<ServiceBean> list) {
		super();
		this.context = context;
		this.list = list;
		// Sets up the process-wide ImageLoader singleton with debug logging, which has to be done
		// before getView calls displayImage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		//创建配置图片加载及显示图片的参数
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)// 加载图片时会在内存中加载缓存
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.zhanweitu)
		.build();
	}

	@Override
	public int getCount() { 
		// A null list counts as empty, so getView is never asked for a row.
		return list!=null?list.size():0; 
	}

	@Override
	public Object getItem(int arg0) { 
		// Every position returns null, so callers can't fetch beans through the adapter.
		return null; 
	}

	@Override
	public long getItemId(int arg0) { 
		return 0; 
	}

	@Override
	public View getView(int pos, View convertview, ViewGroup parent) {
		ViewHolder vh ;
		// The layout is inflated and its views looked up only for a new row; a recycled row reuses
		// the holder from its tag.
		if(convertview==null){
			vh = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.activity_service_listviewitem, null);
			vh.img = (ImageView) convertview.findViewById(R.id.service_itemimg);
			vh.fuwumingcheng = (TextView) convertview.findViewById(R.id.service_itemmingcheng);
			vh.jiage = (TextView) convertview.findViewById(R.id.service_itemjine);
			vh.jiedanlv = (TextView) convertview.findViewById(R.id.service_itemjiedanlv);
			vh.chengjiao=(TextView) convertview.findViewById(R.id.service_itemchengjiao);
			vh.danwei=(TextView) convertview.findViewById(R.id.service_itemtian);
			convertview.setTag(vh);
		}else{
			vh = (ViewHolder) convertview.getTag();
		}
		// getCount keeps pos within the list size.
		ServiceBean m = list.get(pos);
		
		//给图片设置图
		int len;
		len = 30;                       //生成的图片长宽，单位是dp
		int len_w = 1, len_h = 1;       //控制生成图片的比例
		// Passes a 30 dp length and a 1:1 ratio to ViewSetUtils before the image is loaded into
		// the view.
		ViewSetUtils.setViewWhithAndHeigh(context, vh.img, len, len_w, len_h);
		String url = m.getUrl();
		// While the image loads, the zhanweitu drawable is shown, and the loaded bitmap is cached
		// in memory and on disk as the options set.
		ImageLoader.getInstance().displayImage(url, vh.img, options);
		
		vh.fuwumingcheng.setText(m.getClassname());
		vh.jiage.setText("￥"+m.getSum());
		vh.jiedanlv.setText("接单率"+m.getSinglerate()+"%");
		vh.chengjiao.setText("成交("+m.getCjl()+")");
		// The type is checked first, and only type 0 looks at getDan. For example, type 0 with dan
		// 3 gives "/45分钟", and type 2 gives "/小时". A value not matched here leaves danwei with the
		// text the recycled row last held.
		switch (m.getType()) {
		case 0:
			switch (m.getDan()) {
			case 0:
				vh.danwei.setText("/单");
				break;
			case 1:
				vh.danwei.setText("/套");
				break;
			case 2:
				vh.danwei.setText("/次");
				break;
			case 3:
				vh.danwei.setText("/45分钟");
				break;
			case 4:
				vh.danwei.setText("/20分钟");
				break;
			case 5:
				vh.danwei.setText("/件");
				break;
			}
			break;

		case 1:
			vh.danwei.setText("/3公里");
			break;
		case 2:
			vh.danwei.setText("/小时");
			break;
		case 3:
			vh.danwei.setText("/公里");
			break;
		case 4:
			vh.danwei.setText("/(5公里)");
			break;
		}
		return convertview;
	}
	static class ViewHolder{
		ImageView img ;
		TextView fuwumingcheng,jiage,jiedanlv,chengjiao,danwei;
	}
}
