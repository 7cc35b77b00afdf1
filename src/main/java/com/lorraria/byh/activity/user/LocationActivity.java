/*
 * Lets the user pick a place on an AMap map, either to save as their own location or to return as
 * a start or end point to the caller. The city list is fetched from the server first and fills the
 * title's city selector. Each edit of the address box asks AMap for input tips in the chosen city
 * and lists them. Picking a tip moves the camera and enables the confirm button. Confirming either
 * posts the point to the server (type 1) or returns it in an Intent with `type` as the result
 * code.
 */
package com.lorraria.byh.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.CityAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.CityBean;
import com.lorraria.byh.entity.CityListEntity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class LocationActivity extends BaseActivity implements View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener{

	/**
	 * Shows the current tip names; a row position indexes straight into lisTips.
	 */
	private ListView listView;
	private TextView sureTextView;
	/**
	 * Tip names kept in the same order as lisTips, so list positions line up between the two.
	 */
	private List<String> listString = new ArrayList<String>();
	private List<Tip> lisTips = new ArrayList<Tip>();
	private AMap aMap;
	private MapView mapView;
	private EditText addressEditText;
	/**
	 * Set only when a tip is chosen in onItemClick, and the confirm button stays disabled until
	 * then, so onSure sees a value.
	 */
	private LatLng latlng;
	/**
	 * Read from the "type" extra: 1 is "my location", 2 a start point, 3 an end point; it picks
	 * the title, the confirm path and the back result.
	 */
	private int type = 0;
	private ListView citylistView;
	private CityAdapter adapter;
	private Context context;
	/**
	 * Cities from the server; the popup adapter and the network callback share this same list
	 * object.
	 */
	private List<CityListEntity> list = new ArrayList<CityListEntity>();
	/**
	 * Start empty; the network callback treats an empty csName as "no city chosen yet" and falls
	 * back to the first city.
	 */
	private String csName = "";
	private String csId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map view gets the lifecycle calls it needs, here and in onResume, onPause,
		// onSaveInstanceState and onDestroy below; mapView is assigned in initViews.
		mapView.onCreate(savedInstanceState);

		initMap();
		initAddress();
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_location;
	}

	@Override
	protected void initViews() {
		
		addressEditText = (EditText) findViewById(R.id.location_edittext_address);
		sureTextView = (TextView) findViewById(R.id.location_textview_sure);
		listView = (ListView) findViewById(R.id.location_list_adds);
		mapView = (MapView) findViewById(R.id.location_map_map);
		
		sureTextView.setOnClickListener(this);
		addressEditText.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		
		// Stays disabled until a tip is picked, so confirm can't run without coordinates.
		sureTextView.setEnabled(false);
		getNetData();
	}

	@Override
	protected void setTitleBar() {
		
		switch (type) {
		case 1:
			titleTextView.setText("我的位置");
			break;
		case 2:
			titleTextView.setText("设置起点");
			break;
		case 3:
			titleTextView.setText("设置终点");
			break;

		default:
			break;
		}
		Drawable rightDrawable = getResources().getDrawable(R.drawable.down_btn_white);
		// The drawable needs bounds before setCompoundDrawables will draw it; this puts the down
		// arrow to the right of the city name.
		rightDrawable.setBounds(3, 3, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		titleFunctionTextView.setCompoundDrawables(null, null, rightDrawable, null);
		
		titleFunctionTextView.setOnClickListener(this);
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	protected void getIntentDate() {
		
		type = getIntent().getIntExtra("type", 0);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.location_textview_sure:
			
			onSure();
			break;
		
		case R.id.title_textview_fanction:
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = mLayoutInflater.inflate(R.layout.popupwindow_citys, null);
			citylistView = (ListView) contentView.findViewById(R.id.listview);
			adapter = new CityAdapter(context, list);
			citylistView.setAdapter(adapter);
			final PopupWindow pop = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// A background drawable is set so that touching outside the popup dismisses it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(titleFunctionTextView);
			citylistView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							// The chosen city's name becomes the title text, which onTextChanged
							// then sends as the city for tip requests; csId goes into the location
							// upload.
							csName = list.get(position).getClassname();
							csId = String.valueOf(list.get(position).getId());
							titleFunctionTextView.setText(csName);
							pop.dismiss();
						}
					});
			break;
			
		case R.id.title_imageview_goback:
			onBack();
			break;

		default:
			break;
		}
	}
	
	
	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service.example/index.php/App/index/shi";
		NetDataUtils.getNetDataForGet(context, url, pairs, callBack);
	}
	
	private NetDataCallBack callBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			
			Gson g = new Gson();
			CityBean bean = g.fromJson(t, CityBean.class);
			List<CityListEntity> citys = bean.data;
			// Replace, not append, so a repeated load keeps no stale cities.
			list.clear();
			list.addAll(citys);
			if(list.size()>0){
				// Prefer the user's saved city: with cities [3, 7] and a saved csid of 7, csId
				// becomes "7" and csName becomes that city's name; a csid of 0 skips the search.
				if(MyAPPlication.user.getCsid()!=0){
					for (int i = 0; i < list.size(); i++) {
						CityListEntity city = list.get(i);
						if(city.getId()==MyAPPlication.user.getCsid()){
							csId = String.valueOf(city.getId());
							csName = city.getClassname();
							break;
						}
					}
				}
				// No match, or no saved city, falls back to the first city in the list.
				if(csName.trim().equals("")){
					csId = String.valueOf(list.get(0).getId());
					csName = list.get(0).getClassname();
				}
				titleFunctionTextView.setText(csName);
			}
			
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Each keystroke starts a fresh tip request. The results are shown only when rCode is 0,
		// and then both parallel lists are rebuilt in the same order.
		String newText = s.toString().trim();
		Inputtips.InputtipsListener listener = new Inputtips.InputtipsListener() {

			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				if (rCode == 0) {
					listString.clear();
					lisTips.clear();
					lisTips.addAll(tipList);

					for (Tip tip : lisTips) {
						listString.add(tip.getName());
					}

					ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.route_inputs,
							listString);

					listView.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			}
		};

		Inputtips inputTips = new Inputtips(context, listener);
		// Tips are limited to the city now shown in the title.
		String cityName = titleFunctionTextView.getText().toString().trim();
		try {
			inputTips.requestInputtips(newText, cityName);
		} catch (AMapException e) {
			e.printStackTrace();
		};
	}
	@Override
	public void afterTextChanged(Editable s) {
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		sureTextView.setEnabled(true);
		// Position indexes lisTips directly, since the adapter was built from listString in the
		// same order.
		LatLonPoint llp = lisTips.get(position).getPoint();
		String  district= lisTips.get(position).getDistrict();
		String name = lisTips.get(position).getName();
		// The box shows district plus name. Setting the text fires onTextChanged again, which
		// starts a new tip request.
		addressEditText.setText(district + name);
		Editable etext = addressEditText.getText();
		// The cursor is moved to the end of the filled-in text.
		Selection.setSelection(etext, etext.length());

		latlng = new LatLng(llp.getLatitude(), llp.getLongitude());
		changeCamera(latlng);
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	private void changeCamera( LatLng latLng) {
		// A fixed zoom of 15, with no tilt and no rotation.
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0));
		aMap.moveCamera(update);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			
			onBack();
		}
		// onBack already calls finish; the key event is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBack(){
		
		// In "my location" mode no result is set; any other mode reports RESULT_CANCELED to the
		// caller.
		switch (type) {
		case 1:
			break;

		default:
			setResult(RESULT_CANCELED);
			break;
		}
		finish();
	}
	private void onSure(){
		
		// jing holds the longitude and wei the latitude; initAddress reads them back in this
		// order.
		String jing = String.valueOf(latlng.longitude);
		String wei = String.valueOf(latlng.latitude);
		String address = addressEditText.getText().toString().trim();
		
		switch (type) {
		case 1:
			// It returns without calling finish here. myCallBack finishes the screen only once the
			// upload succeeds, so on failure the user can retry.
			upMyLocal(jing, wei, address);
			return;

		default:
			
			Intent resultIntent = new Intent();
			resultIntent.putExtra("jing", jing);
			resultIntent.putExtra("wei", wei);
			resultIntent.putExtra("address", address);
			// The result code is the mode itself (2 or 3), so the caller can tell a start point
			// from an end point.
			setResult(type, resultIntent);
			break;
		}
		
		finish();
	
	}
	
	private void upMyLocal(String jing,String wei,String address){
		
		// Sends the user id, the coordinates, the address text and the selected city id to the
		// server.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service.example/index.php/App/index/weizhi";
		pairs.add(new BasicNameValuePair("uid", String.valueOf(MyAPPlication.user.getUid())));
		pairs.add(new BasicNameValuePair("jing", jing));
		pairs.add(new BasicNameValuePair("wei", wei));
		pairs.add(new BasicNameValuePair("address", address));
		pairs.add(new BasicNameValuePair("csid", csId));
		NetDataUtils.getNetDataForPost(getApplicationContext(), url, pairs,  myCallBack, false, "");
	}
	
	/**
	 * 更新我的坐标
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// Closes the screen only after the server accepts the location.
			ToastUtil.showToast(context, "上传地址成功");
			finish();	
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(getApplicationContext(), "网络连接失败，请设置网络连接");

		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(getApplicationContext(), errMsg);

		}
	};
	private void initAddress(){
		
		LatLng latLngn;
		
		// In "my location" mode the box starts with the saved address. The map centres on the
		// saved point if both coordinate strings are non-empty, and on the app's current position
		// otherwise.
		if (1 == type) {
			
			addressEditText.setText(MyAPPlication.user.getAddress());
			
			if (MyAPPlication.user.getJing() != null
					&& !MyAPPlication.user.getJing().equals("")
					&& MyAPPlication.user.getWei() != null
					&& !MyAPPlication.user.getWei().equals("")) {
				double jingd = Double.parseDouble(MyAPPlication.user.getJing());
				double weid = Double.parseDouble(MyAPPlication.user.getWei());
				// LatLng takes latitude first, so wei (latitude) comes before jing (longitude).
				latLngn = new LatLng(weid, jingd); 
			}else{
				latLngn = new LatLng(MyAPPlication.wei, MyAPPlication.jing);
			}
		}else{
			addressEditText.setText("");
			latLngn = new LatLng(MyAPPlication.wei, MyAPPlication.jing);
		}
		changeCamera(latLngn);
	}
}
