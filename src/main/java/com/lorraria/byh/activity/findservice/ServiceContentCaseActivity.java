/*
 * Shows one service's details and lets a logged-in user book it. initViews wires the click
 * handlers and calls getNetData, which sends the id extra to the detail endpoint. The back
 * callback parses the reply into entity, and setView fills the text views and hands the images to
 * the auto-scrolling banner, whose dot row is rebuilt on each page change. The order button runs
 * login, identity, ownership and time checks before getOrderId sends lid, uid, the picked start
 * time and the sum to the booking endpoint. callback then opens SubmitOrderActivity with the id
 * the server returns.
 */
package com.lorraria.byh.activity.findservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.ServiceContentBean;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.ZaixianRenZhengActivity;
import com.lorraria.byh.adapter.ImagePagerAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.entity.ImageEntity;
import com.lorraria.byh.entity.ServiceContentEntity;
import com.lorraria.byh.utils.DateTimePickDialogUtil;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;
import com.lorraria.byh.views.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class ServiceContentCaseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView fanhui;
	private AutoScrollViewPager viewPager;// 图片轮播控件
	private LinearLayout layout;// 图片轮播原点父布局
	private TextView title;
	private TextView danjia;
	private TextView danwei;
	private TextView location;
	private TextView miaoshu;
	private TextView shuoming;
	private TextView feiyong;
	private ImageView caseImage; // 服务详情箭头
	private LinearLayout fuwuxiangqing;// 服务详情布局
	/**
	 * True while the service-detail section is collapsed; each click on that section flips it and
	 * swaps the arrow between the down and up drawables.
	 */
	private boolean isRuning = true;
	private LinearLayout fuwuContent;// 服务内容布局
	private LinearLayout fuWuPingJia; // 评价布局
	private Button submitOrder;// 下单
	private TextView showTime; // 时间
	private List<ImageEntity> imageIdList = new ArrayList<ImageEntity>();// 轮播图图片集合
	/**
	 * Rebuilt from scratch by setGalleryIndex on every selection, so it holds exactly one dot per
	 * banner image.
	 */
	public List<ImageView> imgYuandian = new ArrayList<ImageView>();// 轮播图小圆点
	/**
	 * Starts as an empty instance and is replaced by the parsed detail in back; the order checks
	 * and the booking request read whatever instance is current.
	 */
	private ServiceContentEntity entity = new ServiceContentEntity();
	/**
	 * Service id taken from the launching intent's "id" extra in getNetData, then reused by the
	 * evaluation screen and the booking request.
	 */
	private String lid;
	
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
		// Sets the shared context field that the views, dialogs and network calls in this class
		// use.
		context = this;
		return R.layout.activity_servicecontentcase; // 页面布局
	}

	/***
	 * 初始化控件
	 */
	protected void initViews() {
		fanhui = (ImageView) findViewById(R.id.case_image);
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager_image);//轮播控件
		layout = (LinearLayout) findViewById(R.id.img_yuan_dian);//轮播小圆点
		title = (TextView) findViewById(R.id.case_tv_title);//标题
		danjia = (TextView) findViewById(R.id.case_tv_danjia);//按次单价
		danwei = (TextView) findViewById(R.id.case_tv_danwei);//单位
		location = (TextView) findViewById(R.id.case_tv_location);//地址
		miaoshu = (TextView) findViewById(R.id.case_tv_miaoshu);//描述
		shuoming = (TextView) findViewById(R.id.case_tv_shuoming);//说明
		feiyong = (TextView) findViewById(R.id.case_tv_feiyong);//合计费用

		fuwuxiangqing = (LinearLayout) findViewById(R.id.servicecontent_ll_content);//服务详情布局
		caseImage = (ImageView) findViewById(R.id.case_content_image);//箭头
		fuwuContent = (LinearLayout) findViewById(R.id.service_ll_content);//详情内容
		fuWuPingJia = (LinearLayout) findViewById(R.id.service_ll_pingjia);//评价
		submitOrder = (Button) findViewById(R.id.service_btn_xiadan);//下单按钮

		ViewSetUtils.setViewHeigh(context, viewPager, 2, 1);

		showTime = (TextView) findViewById(R.id.hour_tv_time);//预约时间
		
		submitOrder.setOnClickListener(this);
		fuwuxiangqing.setOnClickListener(this);
		fuWuPingJia.setOnClickListener(this);
		showTime.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		
		getNetData();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Only the evaluation case launches this intent, after setting its target again and adding
		// lid as the "id" extra.
		Intent intent = new Intent(context,PingJiaActivity.class);
		switch (v.getId()) {
		case R.id.case_image:
			ServiceContentCaseActivity.this.finish();
			break;
		case R.id.hour_tv_time:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ServiceContentCaseActivity.this);
			dateTimePicKDialog.dateTimePicKDialog(showTime);
			break;
		case R.id.servicecontent_ll_content:// 服务详情展开/收起
			// Expands the content and shows the up arrow when collapsed; otherwise collapses it
			// and restores the down arrow.
			if (isRuning) {
				fuwuContent.setVisibility(View.VISIBLE);
				caseImage.setBackground(getResources().getDrawable(R.drawable.up));
				isRuning = false;
			} else {
				isRuning = true;
				fuwuContent.setVisibility(View.GONE);
				caseImage.setBackground(getResources().getDrawable(R.drawable.down));
			}
			break;
		case R.id.service_ll_pingjia: // 评价
			intent.setClass(context, PingJiaActivity.class).putExtra("id", lid);
			startActivity(intent);
			break;
		case R.id.service_btn_xiadan: // 下单时间判断
			// A uid of 0 is treated as not logged in: the user is sent to the login screen and
			// this page closes.
			if (MyAPPlication.user.getUid()==0) {
				ToastUtil.showToast(context,"您还未登陆");
				Intent intent1= new Intent(context,DengluActivity.class);
				startActivity(intent1);
				finish();
			}else{
				// Identity status "1" means no verification yet, so the dialog offers to open the
				// verification screen; "2" means it is still under review and ordering is refused.
				if("1".equals(MyAPPlication.user.getRenzheng())){
					ToastUtil.showLongToast(context,"请先进行身份认证");
					showdialog();
				}else if("2".equals(MyAPPlication.user.getRenzheng())){
					ToastUtil.showToast(context,"身份认证审核中,暂不能下单");
				}else if (entity.getUid().equals(MyAPPlication.user.getUid()+"")) {
					ToastUtil.showToast(context,"您不能购买自己的服务!");
				}else if(showTime.getText().toString()==null||"".equals(showTime.getText().toString())){
					ToastUtil.showToast(context,"您没有选择时间");
				}else{
					getOrderId();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles the booking reply: the data field of BaseBean is cast to a String order id and
	 * passed as the "id" extra to SubmitOrderActivity.
	 */
	private NetDataCallBack callback = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String response, CookieStore cookieStore) {
			Gson gson = new Gson();
			BaseBean  bean = gson.fromJson(response, BaseBean.class);
			String id = (String) bean.data;
			Log.i("info", "id="+id);
			Intent intent = new Intent(context,SubmitOrderActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
		
		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}
		
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};
	
	/**
	 * Also calls getNetData, which issues a fresh detail request whose reply replaces entity and
	 * redraws the page, independently of the booking request sent below.
	 */
	private void getOrderId() {
		getNetData();
		List<NameValuePair>pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-app.example/index.php/App/index/xiadanshijian";
		pairs.add(new BasicNameValuePair("lid", lid));
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
		// The picked time text is turned into a number by StringUtils.getStringToDate and sent as
		// starttime.
		long starttime = StringUtils.getStringToDate(showTime.getText().toString());
		pairs.add(new BasicNameValuePair("starttime", starttime+""));
		// Both price and aggregate are filled from the same entity sum.
		pairs.add(new BasicNameValuePair("price", entity.getSum()+""));
		pairs.add(new BasicNameValuePair("aggregate", entity.getSum()+""));
		NetDataUtils.getNetDataForGet(context, url, pairs, callback);
		
	}
	/**
	 * 创建头部
	 * 
	 */
	protected void setTitleBar() {
	}
	/**
	 * 设置身份认证提示
	 */
	private void showdialog() {
		// Cancel just dismisses; confirm opens the online verification screen and closes this
		// page.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("请先进行身份认证").setNeutralButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, ZaixianRenZhengActivity.class);
				startActivity(intent);
				finish();
			}
		}).create();
		dialog.show();
		
	}

	/**
	 * Handles the detail reply; on network failure or server error it disables the order button,
	 * so booking is impossible without loaded details.
	 */
	private NetDataCallBack back = new NetDataCallBack() {
		
		@Override
		public void onNetSuccess(String response, CookieStore cookieStore) {
			Log.i("info", "t="+response);
			Gson gson = new Gson();
			ServiceContentBean bean = gson
					.fromJson(response, ServiceContentBean.class);
			entity = bean.data;
			setView();
		}
		
		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
			submitOrder.setEnabled(false);
		}
		
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
			submitOrder.setEnabled(false);
		}
	};
	
	/**
	 * 获取网络数据
	 */
	private void getNetData(){
		List<NameValuePair>pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-app.example/index.php/App/index/dan";
		lid = getIntent().getStringExtra("id");
		pairs.add(new BasicNameValuePair("id", lid));
			NetDataUtils.getNetDataForGet(context, url, pairs, back);
	}
	
	/**
	 * Shows the sum twice, as the unit price before the unit and as the total, then copies the
	 * entity images into the banner list.
	 */
	private void setView() {
		title.setText(entity.getClassname());
		danjia.setText("￥"+entity.getSum()+"元/");
		danwei.setText(entity.getDw());
		location.setText(entity.getAddress());
		feiyong.setText(entity.getSum()+"元");
		miaoshu.setText(entity.getContent());
		shuoming.setText(entity.getTcontent());
		// Clearing first makes a repeated load replace the banner images rather than append to
		// them.
		imageIdList.clear();
		imageIdList.addAll(entity.getImage());
		setLunBoImage();
	}

	/**
	 * 设置轮播图并开始自动滚动
	 */
	@SuppressWarnings("deprecation")
	private void setLunBoImage() {
		viewPager.setAdapter(new ImagePagerAdapter(context, imageIdList)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setInterval(5000);
		viewPager.startAutoScroll();
		if (imageIdList.size() != 0) {
			// Starts at a large position that is a multiple of the image count, so position % size
			// gives image 0; with 3 images, 100 - 100 % 3 = 99 and 99 % 3 = 0, matching the dot
			// selected next.
			viewPager.setCurrentItem(100 - 100 % imageIdList.size());
			setGalleryIndex(layout, 0);
		}
	}

	@SuppressWarnings("deprecation")
	public void onPause() { // 强制中断
		super.onPause();
		// Auto-scroll is stopped while the page is not visible and restarted in onResume.
		viewPager.stopAutoScroll();
	}

	@SuppressWarnings("deprecation")
	public void onResume() { // 继续执行
		super.onResume();
		viewPager.startAutoScroll();
	}

	/**
	 * Rebuilds the whole dot row, marking the dot at index selected with the highlighted drawable
	 * and the rest with the plain one; returns null and leaves the row untouched when there are no
	 * images.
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
			// Maps the pager's position back to an image index, e.g. position 101 with 3 images
			// selects dot 2; this needs at least one image in the list.
			setGalleryIndex(layout, position % imageIdList.size());
		}
	}

}
