/*
 * Shows one distance-priced service (car with driver, designated driving, or errand, chosen by the
 * "type" extra), lets the user pick a start time and two endpoints, prices the trip and submits an
 * order. initViews picks the endpoint and GETs the service by id; the callback fills entity, the
 * text views and the image carousel. Start and end are picked in LocationActivity and come back
 * through onActivityResult; once both are known, setMap starts an async AMap drive-route search
 * whose callback stores distance and duration, then calls setDistanceAndTime and setPay. The
 * fields serTime, serLong, duration and totalString carry this state, and ordering is refused
 * until totalString is set.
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

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.ServiceContentBean;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.LocationActivity;
import com.lorraria.byh.activity.user.ZaixianRenZhengActivity;
import com.lorraria.byh.adapter.ImagePagerAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.entity.ImageEntity;
import com.lorraria.byh.entity.ServiceContentEntity;
import com.lorraria.byh.utils.DateTimePickDialogUtil;
import com.lorraria.byh.utils.DialogUtils;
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

public class ServiceContentGongLiActivity extends BaseActivity implements
		View.OnClickListener,RouteSearch.OnRouteSearchListener {

	private ImageView fanhui;
	private AutoScrollViewPager viewPager;
	private List<ImageEntity> imageIdList = new ArrayList<ImageEntity>();
	private LinearLayout layout;
	public List<ImageView> imgYuandian = new ArrayList<ImageView>();
	private TextView title, danjia, danwei, location, miaoshu, shuoming, type,
			feiyong;
	private MapView mapView;
	private LinearLayout fuwuxiangqing,fuwuContent,fuWuPingJia,fuWuLiCheng,liChengContent;
	private TextView showTime;
	private ImageView fuwuContentImage,fuwulichengtImage;
	private Button submitOrder;
	/**
	 * True while the service-detail section is collapsed, so the next click expands it; isRuning1
	 * does the same for the mileage section.
	 */
	private boolean isRuning=true;
	private boolean isRuning1=true;
	private String serviceTimeString="";
	private ServiceContentEntity entity=new ServiceContentEntity();
	private TextView startTextView,endTextView,longTextView,timeTextView;
	/**
	 * Coordinates returned by LocationActivity; the wei values are passed in the latitude slot of
	 * LatLng and LatLonPoint, the jing values in the longitude slot.
	 */
	private double startJing,startWei,endJing,endWei;
	/**
	 * totalString stays empty until setPay has priced a planned route; the time-picker dismissal
	 * and getOrderId both test it for that reason.
	 */
	private String startAddressString="",endAddressString="",timeString="",totalString="",kmString="";
	private RouteSearch routeSearch;
	private AMap aMap;
	private LatLonPoint startLatLng,endLatLng;
	/**
	 * Route length in meters and travel time in seconds, as reported by the AMap DrivePath of the
	 * first returned route.
	 */
	private float distance;
	private long duration;
	private String typeId="",idString="",urlString="";
	/**
	 * Start time parsed from the showTime text by StringUtils; it is re-read on each endpoint
	 * click and each time the picker closes, so the last chosen time is what is sent and priced.
	 */
	private long serTime=0;
	/**
	 * Route distance rounded up to whole kilometers, the unit every fee rule in setPay multiplies
	 * by.
	 */
	private int serLong=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is only assigned in initViews, so that must already have run by this point or
		// this call fails with a null reference.
		mapView.onCreate(savedInstanceState); 
		initMap();
	}
	
	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_servicecontentcasgongli;
	}

	@Override
	protected void initViews() {
		fanhui = (ImageView) findViewById(R.id.gongli_image);
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager_image);
		layout = (LinearLayout) findViewById(R.id.img_yuan_dian);
		title = (TextView) findViewById(R.id.gongli_tv_title);
		danjia = (TextView) findViewById(R.id.gongli_tv_danjia);
		danwei = (TextView) findViewById(R.id.gongli_tv_danwei);
		location = (TextView) findViewById(R.id.gongli_tv_location);
		miaoshu = (TextView) findViewById(R.id.gongli_tv_miaoshu);
		shuoming = (TextView) findViewById(R.id.gongli_tv_shuoming);
		type = (TextView) findViewById(R.id.gongli_tv_type);
		mapView=(MapView)findViewById(R.id.info_map_map);
		feiyong=(TextView)findViewById(R.id.gongli_tv_feiyong);
		showTime=(TextView)findViewById(R.id.hour_tv_time);//用户选择的出发时间
		fuwuxiangqing=(LinearLayout)findViewById(R.id.gongli_ll_fuwuxiangqing);
		fuwuContentImage=(ImageView)findViewById(R.id.gongli_content_image);
		fuwuContent=(LinearLayout)findViewById(R.id.gongli_ll_fuwucontent);
		fuwulichengtImage=(ImageView)findViewById(R.id.gongli_licheng_image);
		fuWuPingJia=(LinearLayout)findViewById(R.id.gongli_ll_fuwupingjia);
		fuWuLiCheng=(LinearLayout)findViewById(R.id.gongli_ll_licheng);
		liChengContent=(LinearLayout)findViewById(R.id.gongli_ll_lichengcontent);
		submitOrder=(Button)findViewById(R.id.service_btn_xiadan);
		startTextView=(TextView)findViewById(R.id.info_textview_start);
		endTextView=(TextView)findViewById(R.id.info_textview_end);
		longTextView=(TextView)findViewById(R.id.info_textview_long);
		timeTextView=(TextView)findViewById(R.id.info_textview_time);
		 
		submitOrder.setOnClickListener(this);
		fuwuxiangqing.setOnClickListener(this);
		fuWuPingJia.setOnClickListener(this);
		fuWuLiCheng.setOnClickListener(this);
		showTime.setOnClickListener(this); 
		fanhui.setOnClickListener(this); 
		startTextView.setOnClickListener(this);
		endTextView.setOnClickListener(this);
		//代码设置view的高度
		ViewSetUtils.setViewHeigh(context, viewPager, 2, 1);
		ViewSetUtils.setViewHeigh(context, mapView, 2, 1);
		// "1" and "3" share the mileage endpoint; any other value, including a missing extra
		// (null), falls to the errand endpoint and label.
		typeId = getIntent().getStringExtra("type");
		if("1".equals(typeId)){
			type.setText("带车");
			urlString = "http://www.service-host.example/index.php/App/index/licheng";
		}else if("3".equals(typeId)){
			type.setText("代驾");
			urlString = "http://www.service-host.example/index.php/App/index/licheng";
		}else{
			urlString="http://www.service-host.example/index.php/App/index/paotuifuwu";
			type.setText("跑腿");
		}
		idString = getIntent().getStringExtra("id");
		getLiChNetData();		
	}

	/**
	 * Sends only the service id; the response is handled by back, which fills entity.
	 */
	private void getLiChNetData(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", idString));		
		NetDataUtils.getNetDataForGet(context, urlString, pairs, back);
	}
	
	@Override
	protected void setTitleBar() {

	}
	
	
	private NetDataCallBack back = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t,CookieStore cookieStore) {
			Log.i("info", "t="+t);
			Gson g = new Gson();
			ServiceContentBean bean = g.fromJson(t, ServiceContentBean.class);
			entity = bean.data;
			setView();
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
	
	private NetDataCallBack myBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t,CookieStore cookieStore) {
			Gson g=new Gson();
			BaseBean bean=g.fromJson(t, BaseBean.class);
			String id=(String) bean.data;
			Log.i("info", "id="+id);
			Intent intent=new Intent(context,SubmitOrderActivity.class);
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
	
	private void setView(){
		title.setText(entity.getClassname());
		danjia.setText("￥"+entity.getSum()+"元/");
		danwei.setText(entity.getDw());
		location.setText(entity.getAddress());
		feiyong.setText(entity.getSum()+"元");
		miaoshu.setText(entity.getContent());
		shuoming.setText(entity.getTcontent());
		// Appends to the list the carousel adapter reads, then builds the adapter and dots from
		// it.
		imageIdList.addAll(entity.getImage());
		setLunBoImage();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.hour_tv_time:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ServiceContentGongLiActivity.this);
			dateTimePicKDialog.dateTimePicKDialog(showTime).setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// 新的出发时间用于下单和已规划路线的日间/夜间费用
					serTime=StringUtils.getStringToDate(showTime.getText().toString());
					if(!"".equals(totalString)){
						setPay();
					}
				}
			});
			break;
		case R.id.service_btn_xiadan:
			// Checks run in order: uid 0 means not logged in, then certification status "1" (asks
			// to certify) or "2" (under review), then own service, then a missing time; only when
			// all pass is getOrderId called.
			if (MyAPPlication.user.getUid() == 0) {
				ToastUtil.showToast(context, "您还未登陆");
				Intent intent2 = new Intent(context, DengluActivity.class);
				startActivity(intent2);
				finish();
			} else {
				if ("1".equals(MyAPPlication.user.getRenzheng())) {
					ToastUtil.showToast(context, "请先进行身份认证");
					showdialog();
				} else if ("2".equals(MyAPPlication.user.getRenzheng())) {
					ToastUtil.showToast(context, "身份认证审核中,暂不能下单");
				} else {
					 // Compares as strings because the seller uid from the service data is a
					 // String while the local uid is numeric.
					 if(entity.getUid().equals(MyAPPlication.user.getUid()+"")){
						 ToastUtil.showToast(context, "您不能购买自己的服务");
					 }else if(showTime.getText().toString()==null||"".equals(showTime.getText().toString())){
						 ToastUtil.showToast(context, "您没有选择时间");
					 }else{
						 getOrderId();
					 }				
				}
			}
			break;
		case R.id.gongli_image:
			finish();
			break;
		case R.id.gongli_ll_fuwuxiangqing://点击服务详情
			if(isRuning){
				//服务内容可见
				fuwuContent.setVisibility(View.VISIBLE); 
				fuwuContentImage.setBackground(getResources().getDrawable(R.drawable.up));
				isRuning=false;
			}else{
				//服务内容不可见
				isRuning=true;
				fuwuContentImage.setBackground(getResources().getDrawable(R.drawable.down));
				fuwuContent.setVisibility(View.GONE);
			}
			
			break;
		case R.id.gongli_ll_fuwupingjia:
			intent.setClass(context, PingJiaActivity.class).putExtra("id", idString);
			startActivity(intent);
			break;
		case R.id.gongli_ll_licheng:
			if(isRuning1){
				//服务内容可见
				liChengContent.setVisibility(View.VISIBLE); 
				fuwulichengtImage.setBackground(getResources().getDrawable(R.drawable.up));
				isRuning1=false;
			}else{
				//服务内容不可见
				isRuning1=true;
				fuwulichengtImage.setBackground(getResources().getDrawable(R.drawable.down));
				liChengContent.setVisibility(View.GONE);
			}
			
			break;
		
			
		case R.id.info_textview_start://点击起点
			if(showTime.getText().toString()==null||"".equals(showTime.getText().toString())){
				ToastUtil.showToast(context, "请先选择服务时间");
			}else{
				// Storing the time here lets a route planned after this click be priced with the
				// correct day or night rate.
				serTime=StringUtils.getStringToDate(showTime.getText().toString());
				
				 Intent startIntent=new Intent(context,LocationActivity.class);
				 // Start requests pass type 2 and end requests type 3; onActivityResult uses
				 // result codes 2 and 3 to tell the two apart.
				 startIntent.putExtra("type", 2);
				 startActivityForResult(startIntent, 0);
			}
			
			break;
		case R.id.info_textview_end://点击终点
			if(showTime.getText().toString()==null||"".equals(showTime.getText().toString())){
				ToastUtil.showToast(context, "请先选择服务时间");
			}else{
				serTime=StringUtils.getStringToDate(showTime.getText().toString());
				Intent endIntent=new Intent(context,LocationActivity.class); 
				endIntent.putExtra("type", 3);
				startActivityForResult(endIntent, 0);
			}				
			break;

		default:
			break;
		}
		
	}

	/**
	 * The base fields are added first, but the request is only posted after the start text, end
	 * text and totalString are all non-empty; otherwise a toast is shown and nothing is sent.
	 */
	private void getOrderId() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-host.example/index.php/App/index/lichengxiadan";
		String id = getIntent().getStringExtra("id");
		pairs.add(new BasicNameValuePair("lid", id));
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
		// Sent as the parsed time value, the unit price goes with a "元" suffix, mileage as the
		// kmString text such as "6公里", and fenzhong as the raw duration value from the route
		// search.
		pairs.add(new BasicNameValuePair("starttime", serTime+""));
		pairs.add(new BasicNameValuePair("price", entity.getSum()+"元"));
		if(startTextView.getText().toString()==null||"".equals(startTextView.getText().toString())){
			ToastUtil.showToast(context, "请输入起点");									
		}else{
			pairs.add(new BasicNameValuePair("startpoint", startTextView.getText().toString()));
			if(endTextView.getText().toString()==null||"".equals(endTextView.getText().toString())){
				ToastUtil.showToast(context, "请输入终点");						
			}else{
				pairs.add(new BasicNameValuePair("end", endTextView.getText().toString()));
				if(totalString==null||totalString.equals("")){
					ToastUtil.showToast(context, "请在路费计算中输入起点和终点");
				}else{
					pairs.add(new BasicNameValuePair("aggregate", totalString));
					pairs.add(new BasicNameValuePair("mileage", kmString));
					pairs.add(new BasicNameValuePair("fenzhong", duration+""));
					NetDataUtils.getNetDataForPost(context, url, pairs, myBack);
				}
						
			}
		}
		
	}
//跑腿服务代驾带车提示是否进行身份认证
	private void showdialog() {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage("请先进行身份认证")
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								ZaixianRenZhengActivity.class);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	// 设置轮播图
	private void setLunBoImage() {
		// The adapter loops endlessly, so page positions keep growing and are mapped back to image
		// indexes with modulo.
		viewPager.setAdapter(new ImagePagerAdapter(context, imageIdList)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setInterval(5000);
		// 开始轮播
		viewPager.startAutoScroll();
		// 设置轮播指示点
		if (imageIdList.size() != 0) {
			// Starts at a position that is a multiple of the list size so position % size is 0,
			// matching the first dot highlighted next; e.g. 3 images give 100 - 1 = 99.
			viewPager.setCurrentItem(100 - 100 % imageIdList.size());
			setGalleryIndex(layout, 0);
		}
	}

	/**
	 * Rebuilds every dot on each call rather than toggling one, highlighting only selectedIndex;
	 * returns null and leaves the layout untouched when there are no images.
	 */
	private List<ImageView> setGalleryIndex(LinearLayout viewgroup,
			int selectedIndex) {

		int size = 0;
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
				newimage.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				newimage.setPadding(5, 0, 5, 0);
				// 当前页的指示点高亮
				if (i == selectedIndex) {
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

	// 滚动时图片监听器
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// Converts the ever-growing loop position into an image index, e.g. page 101 with 3
			// images highlights dot 2.
			setGalleryIndex(layout, position % imageIdList.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	// 初始化高德地图
		private void initMap() {
			// The null check makes the map fetch, initial camera move and RouteSearch listener
			// setup happen once; the camera starts at the location held in MyAPPlication.
			if (aMap == null) {
				aMap = mapView.getMap();
				changeCamera(new LatLng(MyAPPlication.wei,MyAPPlication.jing));
				routeSearch = new RouteSearch(this);
		 		routeSearch.setRouteSearchListener(this);
			}
		}

		private void changeCamera(LatLng latLng) {
			 // Zoom level 12 with no tilt or rotation.
			 CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                     latLng, 12, 0, 0));
			 aMap.moveCamera(update);
		}
		
		@Override
	    protected void onResume() {
	        super.onResume();
	        // The carousel scrolls only while the activity is in the foreground, and the MapView
	        // receives each lifecycle call as the AMap 2D SDK requires.
	        viewPager.startAutoScroll();
	        mapView.onResume();
	    }
		
		@Override
	    protected void onPause() {
	        super.onPause();
	        viewPager.stopAutoScroll();
	        mapView.onPause();
	    }
		
		@Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        mapView.onSaveInstanceState(outState);
	    }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			mapView.onDestroy();
		}
		
		//地址返回
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Only picker results with requestCode 0 are handled; a cancelled picker is ignored,
			// while a result with a missing address or coordinate shows an error chosen by result
			// code (2 start, anything else end).
			if (requestCode == 0 && resultCode != RESULT_CANCELED) {
				String addressString = data.getStringExtra("address");
				String jingString = data.getStringExtra("jing");
				String weiString = data.getStringExtra("wei");
				if (addressString == null || addressString.equals("")
						|| jingString == null || jingString.equals("")
						|| weiString == null || weiString.equals("")) {
					if (resultCode == 2) {
						ToastUtil.showToast(context, "设置起点出错,请重试!");
					} else {
						ToastUtil.showToast(context, "设置终点出错,请重试!");
					}

				} else {
					
					switch (resultCode) {
					case 2:
						startAddressString = addressString;
						startJing = Double.parseDouble(jingString);
						startWei = Double.parseDouble(weiString);
						startTextView.setText(startAddressString);
						// With only one endpoint known the camera just centers on it; once both
						// are set a route is planned, so changing either endpoint re-plans and
						// re-prices.
						if(endAddressString==null||endAddressString.equals("")){
							changeCamera(new LatLng(startWei,startJing));
						}else{
							setMap();
						}
						break;
					case 3:
						endAddressString = addressString;
						endJing = Double.parseDouble(jingString);
						endWei = Double.parseDouble(weiString);
						endTextView.setText(endAddressString);
						if(startAddressString==null||startAddressString.equals("")){
							changeCamera(new LatLng(endWei,endJing));
						}else{
							setMap();
						}
						break;
					default:
						break;
					}

				}
			}
		}
		
		//开始规划路径
		private void setMap() {
			// The progress dialog is closed in onDriveRouteSearched, which the async search calls
			// back with the result.
			DialogUtils.showProgressDialog(context, "正在规划路径，请稍等!");
			LatLonPoint startPoint=new LatLonPoint(startWei,startJing);
			LatLonPoint endPoint=new LatLonPoint(endWei,endJing);
			 RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);		
		 		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		 		routeSearch.calculateDriveRouteAsyn(query);
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			
		}


		@Override
		public void onDriveRouteSearched(DriveRouteResult result,
				int errorCode) {
			DialogUtils.dismissProgressDialog();
			// Code 0 is success and 27 is treated as a network failure; only the first path is
			// drawn and priced.
			if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				// Clears earlier overlays so a re-planned route replaces the old one instead of
				// stacking on it.
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						context, aMap, drivePath, result.getStartPos(),
						result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.setNodeIconVisibility(false);
				drivingRouteOverlay.setThroughPointIconVisibility(false);
				drivingRouteOverlay.zoomToSpan();
				distance=drivePath.getDistance();
				duration=drivePath.getDuration();
				setDistanceAndTime();
			} else {
				ToastUtil.showToast(context, "对不起，没有搜索到相关数据！");
			}
		} else if (errorCode == 27) {
			ToastUtil.showToast(context, "搜索失败,请检查网络连接！");
		} else {
			ToastUtil.showToast(context, "未知错误，请稍后重试!");
		}
			
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			
		}
       
		
	private void setDistanceAndTime(){
		// Rounds up partial kilometers, e.g. 5200 m gives ceil(5.2) = 6 km.
		serLong=(int)Math.ceil(distance/1000);
    	timeString=getTime(duration);
    	longTextView.setText(serLong+"公里");
    	timeTextView.setText(timeString);
    	setPay();
	}
	
/**
 * Formats seconds as hours and minutes, dropping leftover seconds: 3725 gives "1时2分", 3600 gives
 * "1时", and 30 gives "0分" because minutes are always written when no hour part exists.
 */
private  String getTime(long  secends) {
		
		StringBuffer timeSB = new StringBuffer();

		if (secends >= 60 * 60) {

			long h = secends / (60 * 60);
			timeSB.append(h + "时");

			secends = secends % (60 * 60);
		}
		if (secends >= 60 || timeSB.length() == 0) {

			long m = secends / 60;
			timeSB.append(m + "分");

			secends = secends % 60;
		}

		
		return timeSB.toString();
	}
	
	/**
	 * Sets totalString and kmString and shows the fee; types "1" and "3" charge sum per kilometer
	 * with no formula text, e.g. 12 × 6 km = 72.
	 */
	private void setPay(){
		int total = 0;
		String gongsi="";
		kmString=serLong+"公里";
		if("1".equals(typeId)){
			type.setText("带车");
			int per=entity.getSum();
			 total=per*serLong;
		}else if("3".equals(typeId)){
			type.setText("代驾");
			int per=entity.getSum();
			total=per*serLong;
		}else{	
			type.setText("跑腿");
			entity.getBt();
			entity.getBc();
			// Hours 6 through 17 use the bt/bc day rates and all other hours the yw/yc rates.
			int h = StringUtils.getHHfromStr(serTime+"");
			int qi,per;
			if(h>5&&h<18){
			   qi=entity.getBt();
			   per=entity.getBc();
			}else{
				qi=entity.getYw();
				per=entity.getYc();
			}
            int km;
			// Past 5 km the first 5 km are charged at qi and the rest at per: 8 km with qi 10 and
			// per 3 gives 10×5 + 3×3 = 59, shown as "(10元 X 5公里 + 3元 X 3公里)".
			if(serLong>5){				
				gongsi="(qi元 X 5公里 + price元 X km公里)";
				km=serLong-5;
				total=per*km+qi*5;
				gongsi=gongsi.replace("qi", qi+"").replace("price", per+"").replace("km", km+"");
			}else{
				// Up to 5 km every kilometer is charged at qi, e.g. 4 km at 10 gives 40.
				total=qi*serLong;
				 gongsi="(qi元 X serLong公里)".replace("qi", qi+"").replace("serLong", serLong+"");
			}
		}
		totalString=total+"";
		feiyong.setText(totalString+"元"+"  "+gongsi);
	}


}
