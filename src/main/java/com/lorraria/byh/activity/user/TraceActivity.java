/*
 * Shows a map centred on the user's stored position and, every five minutes, asks the server for a
 * merchant's coordinates and draws a driving route from the merchant to the user. The merchant id
 * arrives as the "uid" extra. A Timer fires on its own thread and posts message 1 to a main-thread
 * Handler, which sends the POST request. The network callback parses the reply and starts an
 * asynchronous route search, whose listener clears the map and draws the first path found. MapView
 * gets every lifecycle call, and onDestroy cancels the timer so no further polls follow.
 */
package com.lorraria.byh.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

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
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.LoactionBean;
import com.lorraria.byh.entity.LoactionEntity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName:TraceActivity.java
 * @ProjectName:BangYiHu
 * @Description:实时追踪商家位置
 */

public class TraceActivity extends BaseActivity implements View.OnClickListener,RouteSearch.OnRouteSearchListener{

	private MapView mapView;
	private Context context;
	private AMap aMap;
	private RouteSearch routeSearch;
	/** 商家id */
	private String sellerId = "";
	@Override
	protected int setContent() {
		// context stores the activity itself; toasts, the route overlay and network calls all use
		// it.
		context = this;
		return R.layout.activity_map;
	}
	@Override
	protected void initViews() {

		mapView = (MapView) findViewById(R.id.map_map_map);
		// The caller passes the merchant id as the "uid" extra; if it is missing or empty, nothing
		// can be tracked.
		sellerId = getIntent().getStringExtra("uid");
		if(sellerId == null || sellerId.equals("")){
			ToastUtil.showLongToast(context, "获取商户坐标失败，请稍候重试!");
			// finish() does not return from this method, so the timer below is still scheduled;
			// onDestroy cancels it.
			finish();
		}
		timer = new Timer(true);

		// The first poll comes after 1000 ms, then one every 300000 ms, i.e. every 5 minutes;
		// Timer(true) runs on a daemon thread.
		timer.schedule(task, 1000, 300000);
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("实时追踪");
		titleBackImageView.setOnClickListener(this);

	}

	@Override
	protected void getIntentDate() {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			onBack();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is used right after super.onCreate, so the layout must already be bound by then;
		// MapView needs onCreate before its map is read.
		mapView.onCreate(savedInstanceState);
		initMap();

	}

	private void initMap() {
		// This guard makes the map, camera and route search get set up only once.
		if (aMap == null) {
			aMap = mapView.getMap();			
			// LatLng takes latitude first, so wei is the user's latitude and jing the longitude.
			changeCamera(new LatLng(MyAPPlication.wei, MyAPPlication.jing));
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
		}
	}
  
	private void changeCamera(LatLng latLng) {
		// Zoom level 15, with no tilt or bearing.
		CameraUpdate caCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0));
		aMap.moveCamera(caCameraUpdate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		if (timer != null) {
			timer.cancel();
		}
		mapView.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBack();
		}
		// Back finishes here and is still passed to the default handler as well.
		return super.onKeyDown(keyCode, event);
	}

	
	private void onBack(){
		finish();
	}
	
	private void setMap(String jing,String wei) {
		// Empty coordinates from the server are ignored, and the previous route stays on the map.
		if(jing == null || jing.equals("") || wei == null || wei.equals("")){
			return;
		}
		double busJing = Double.parseDouble(jing);
		double busWei = Double.parseDouble(wei);
		// A zero latitude or longitude means no search is started.
		if(busJing == 0 || busWei == 0){
			return;
		}
		
		// The route runs from the merchant (start) to the user (end); LatLonPoint also takes
		// latitude first.
		LatLonPoint startPoint = new LatLonPoint(busWei, busJing);
		LatLonPoint endPoint = new LatLonPoint(MyAPPlication.wei, MyAPPlication.jing);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// Default driving strategy with no waypoints, avoid areas or avoid roads; the result
		// arrives in onDriveRouteSearched.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}
	
	private NetDataCallBack locationCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			// The reply's data object holds the merchant coordinates as strings.
			LoactionBean bean = g.fromJson(t, LoactionBean.class);
			LoactionEntity location = bean.data;
			String jing = location.getJing();
			String wei = location.getWei();
			setMap(jing, wei);
		}
		
		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败,请检查网络连接后重试!");
			
		}
		
		@Override
		public void onNetError(String errMsg) {
			
		}
	};
	
	
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// rCode 0 is success and 27 is reported as a network failure; any other code gets a
		// generic message.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Only the first returned path is drawn.
				DrivePath drivePath = result.getPaths()
						.get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						context, aMap, drivePath,
						result.getStartPos(),
						result.getTargetPos());
				// Each poll clears the map and redraws, so only the latest route is shown; icons
				// for nodes and pass-through points are hidden.
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.setNodeIconVisibility(false);
				drivingRouteOverlay.setThroughPointIconVisibility(false);
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.showToast(context,
						"对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(context, "搜索失败,请检查网络连接！");
		} else {
			ToastUtil.showToast(context, "未知错误，请稍后重试!");
		}
		
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
		
	}


	

	/** 定时获取商家位置 */
	private Timer timer;
	/** 定时器每5分钟 向服务器请求一次数据 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getNetData();
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// The TimerTask runs on the timer thread, so it only posts message 1 and lets the
			// handler make the request.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	};
	
	/** 获取网络数据 */
	private void getNetData() {
		String locationUrl = "http://www.appserver.example/index.php/App/Sszz/sszzcontent";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The merchant id is sent as the uid parameter, and locationCallBack handles the reply.
		params.add(new BasicNameValuePair("uid", sellerId));
		NetDataUtils.getNetDataForPost(context, locationUrl, params, locationCallBack);

	}
	
}
