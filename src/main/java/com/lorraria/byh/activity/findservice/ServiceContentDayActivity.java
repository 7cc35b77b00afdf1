/*
 * Shows a day-based service page with a banner and a multi-day date picker. initViews wires the
 * clicks and calls getImage, whose reply is appended to imageIdList and shown by setLunBoImage in
 * the auto-scrolling banner, with a dot row rebuilt on each page change. Tapping the time field
 * starts DayDialogActivity for request code 100; onActivityResult takes the returned date list,
 * shows the dates joined by commas and the number of days. The order and evaluation buttons open
 * their screens without extras.
 */
package com.lorraria.byh.activity.findservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.ImagePagerAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.LunboImageBaseBean;
import com.lorraria.byh.entity.ImageEntity;
import com.lorraria.byh.utils.CustomDate;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ViewSetUtils;
import com.lorraria.byh.views.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;

public class ServiceContentDayActivity extends BaseActivity implements View.OnClickListener {
	private AutoScrollViewPager viewPager;// 图片轮播控件
	private ImageView fanhui;// 返回按钮
	private LinearLayout layout;// 图片轮播原点父布局
	private TextView title,univalence,unit,location,totaltime,totalmoney;// 标题
	private Button submitOrder;// 下单
	private TextView showTime; // 时间
	private boolean isRuning = true;
	private LinearLayout fuwuxiangqing;// 服务详情布局
	private LinearLayout fuwuContent;// 服务内容布局
	private LinearLayout fuWuPingJia; // 评价布局
	private List<ImageEntity> imageIdList = new ArrayList<ImageEntity>();// 轮播图图片集合
	public List<ImageView> imgYuandian = new ArrayList<ImageView>();// 轮播图小圆点
	/**
	 * Replaced in full by each date-picker result; its size is the day count shown in totaltime.
	 */
	private List<CustomDate> ntCdList = new ArrayList<CustomDate>();// 选中日期的集合
	
	/**
	 * 创建视图
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 获取布局文件
	 */
	protected int setContent() {
		context = this;
		return R.layout.activity_servicecontentday; // 页面布局
	}
	/***
	 * 初始化控件
	 */
	protected void initViews() {
		fanhui = (ImageView) findViewById(R.id.case_image);
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager_image);//轮播控件
		layout = (LinearLayout) findViewById(R.id.img_yuan_dian);//轮播小圆点
		title = (TextView) findViewById(R.id.day_tv_title);//标题
		univalence = (TextView) findViewById(R.id.day_tv_univalence);//按次单价
		unit = (TextView) findViewById(R.id.day_tv_unit);//单位
		location = (TextView) findViewById(R.id.day_tv_location);//地址
		fuwuxiangqing = (LinearLayout) findViewById(R.id.servicecontent_ll_content);
		fuwuContent = (LinearLayout) findViewById(R.id.service_ll_content);
		fuWuPingJia = (LinearLayout) findViewById(R.id.service_ll_pingjia);
		submitOrder = (Button) findViewById(R.id.service_btn_xiadan);
		ViewSetUtils.setViewHeigh(context, viewPager, 2, 1);
		showTime = (TextView) findViewById(R.id.hour_tv_time);
		totaltime = (TextView) findViewById(R.id.day_tv_totaltime);
		totalmoney = (TextView) findViewById(R.id.day_tv_totalmoney);

		submitOrder.setOnClickListener(this);
		fuwuxiangqing.setOnClickListener(this);
		fuWuPingJia.setOnClickListener(this);
		showTime.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		
		getImage();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.case_image:
			ServiceContentDayActivity.this.finish();
			break;
		case R.id.hour_tv_time:
			// Request code 100 is the one onActivityResult matches to read the chosen dates.
			Intent intent3 = new Intent(context,DayDialogActivity.class);
			startActivityForResult(intent3, 100);
			break;
		case R.id.servicecontent_ll_content:// 服务详情展开/收起
			// Only toggles visibility; unlike the per-case page there is no arrow image to swap.
			if (isRuning) {
				fuwuContent.setVisibility(View.VISIBLE);
				isRuning = false;
			} else {
				isRuning = true;
				fuwuContent.setVisibility(View.GONE);
			}
			break;
		case R.id.service_ll_pingjia: // 评价
			Intent intent = new Intent(context, PingJiaActivity.class);
			startActivity(intent);
			break;
		case R.id.service_btn_xiadan: // 下单
			Intent intent2 = new Intent(context,SubmitOrderActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (data == null) {// 未带结果关闭
				break;
			}
			// Reads the chosen dates under the "data" key and replaces any earlier selection with
			// them.
			ArrayList dates = data.getParcelableArrayListExtra("data");
			ntCdList.clear();
			ntCdList.addAll(dates);
			// Prefixes every date with a comma and then drops the first character, so two dates
			// become "a,b" and an empty selection leaves an empty string.
			StringBuffer buffer = new StringBuffer();
			for(CustomDate date:ntCdList){
				buffer.append(","+date.toString());
			}
			String  showtime = buffer.length() == 0 ? "" : buffer.substring(1);
			showTime.setText(showtime);
			// Shows the number of selected days followed by the day unit, e.g. three dates give
			// "3天".
			totaltime.setText(ntCdList.size()+"天");
			break;

		default:
			break;
		}
	}
	/**
	 * 创建头部
	 * 
	 */
	protected void setTitleBar() {
	}

	
	/**
	 * Appends the banner entries from the reply to imageIdList and starts the banner; failure and
	 * error are ignored, leaving the banner empty.
	 */
	private NetDataCallBack mcallBack = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String response, CookieStore cookieStore) {
			Gson gson = new Gson();
			LunboImageBaseBean  bean =gson.fromJson(response, LunboImageBaseBean.class);
			List<ImageEntity>list = bean.data;
			imageIdList.addAll(list);
			
			setLunBoImage();
		}
		
		@Override
		public void onNetFailure() {
			
		}
		
		@Override
		public void onNetError(String errMsg) {
			
		}
	};
	private void getImage() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Sends no parameters; the banner list does not depend on the service shown.
		String url = "http://www.service-app.example/index.php/App/index/banner";
		NetDataUtils.getNetDataForGet(context, url, pairs, mcallBack);
		
	}
	private void setLunBoImage() {
		viewPager.setAdapter(new ImagePagerAdapter(context, imageIdList)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
		if (imageIdList.size() != 0) {
			// A multiple of the image count, so the first page shown maps to image 0 and matches
			// dot 0; e.g. 4 images give 100 - 0 = 100.
			viewPager.setCurrentItem(100 - 100 % imageIdList.size());
			setGalleryIndex(layout, 0);
		}
	}

	@SuppressWarnings("deprecation")
	public void onPause() { // 强制中断
		super.onPause();
		// Stops auto-scroll while hidden; onResume starts it again.
		viewPager.stopAutoScroll();
	}

	@SuppressWarnings("deprecation")
	public void onResume() { // 继续执行
		super.onResume();
		viewPager.startAutoScroll();
	}

	/**
	 * Clears and recreates every dot, highlighting only the one at index selected; does nothing
	 * and returns null when there are no images.
	 */
	private List<ImageView> setGalleryIndex(LinearLayout viewgroup,
			int selected) {
		int size;
		if (imageIdList == null) {
			size = 0;
		} else {
			size = imageIdList.size();
		}
		if (size != 0) {
			viewgroup.removeAllViews();
			imgYuandian.clear();
			for (int i = 0; i < size; i++) {

				ImageView newimage = new ImageView(context);
				newimage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				newimage.setPadding(5, 0, 5, 0);
				if (i == selected) {
					newimage.setImageResource(R.drawable.lunboicon);

				} else {
					newimage.setImageResource(R.drawable.yuandian);
				}
				imgYuandian.add(newimage);

				viewgroup.addView(newimage);

			}
			return imgYuandian;
		}
		return null;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Reduces the pager position modulo the image count to pick the dot, e.g. position 102
			// with 4 images selects dot 2; needs a non-empty image list.
			setGalleryIndex(layout, position % imageIdList.size());
		}
	}

}
