/*
 * Shows a 2D AMap centred on the coordinates in MyAPPlication.wei and jing, with one marker for
 * that point and one for each service entity passed in the "entity" extra. initMap runs once: it
 * moves the camera and adds the own-position marker. It then either adds the entity markers or,
 * when the list is empty, shows a toast. Each entity marker's icon depends on its sex field, and
 * entities without coordinates are skipped. The activity callbacks forward the lifecycle calls to
 * the MapView, as the map SDK requires.
 */
package com.lorraria.byh.activity.findservice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.entity.FindServiceListEntity;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements OnClickListener {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Filled by getIntentDate; initMap reads it, so it must hold the entities before initMap runs.
	 */
	private List<FindServiceListEntity> entityList = new ArrayList<FindServiceListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is used here, so initViews must already have assigned it by the time
		// super.onCreate returns.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_map;
	}

	@Override
	protected void initViews() {
		mapView = (MapView) findViewById(R.id.map_map_map);
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("附近服务");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	protected void getIntentDate() {
		// Requires the "entity" extra to be present; its items are appended to entityList.
		ArrayList<FindServiceListEntity> getList = getIntent().getExtras()
				.getParcelableArrayList("entity");
		entityList.addAll(getList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;

		default:
			break;
		}
	}

	private void initMap() {
		// The null check makes the setup run at most once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			changeCamera(new LatLng(MyAPPlication.wei, MyAPPlication.jing));
			setLocationMarker();
			if (entityList == null || entityList.size() == 0) {
				ToastUtil.showToast(context, "附近没商家");
			} else {
				setMarker();
			}
		}
	}

	/**
	 * 移动镜头
	 * 
	 * @param latLng
	 */
	private void changeCamera(LatLng latLng) {
		// Zoom level 12 with no tilt or bearing, centred on the given point.
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
				latLng, 12, 0, 0));
		aMap.moveCamera(update);
	}

	private void setLocationMarker() {
		LatLng latLng = new LatLng(MyAPPlication.wei, MyAPPlication.jing);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		// Anchor 0.5, 0.5 places the centre of the icon on the point.
		markerOption.icon(
				BitmapDescriptorFactory.fromResource(R.drawable.bg_marker_my))
				.anchor(0.5f, 0.5f);
		aMap.addMarker(markerOption);
	}

	private void setMarker() {
		for (FindServiceListEntity entity : entityList) {
			// Entities whose jing or wei is null or blank get no marker; the others must hold
			// numeric text for parseDouble.
			if (entity.getJing() == null || entity.getJing().trim().equals("")
					|| entity.getWei() == null
					|| entity.getWei().trim().equals("")) {
				// 没有经纬度的商家不显示
			} else {
				double jing = Double.parseDouble(entity.getJing());
				double wei = Double.parseDouble(entity.getWei());
				// LatLng takes latitude first, so wei goes in as latitude and jing as longitude.
				LatLng latLng = new LatLng(wei, jing);
				Log.i("<--latLng-->", latLng.toString());
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(latLng);
				//处理性别
				if(entity.getSex()==null||entity.getSex().trim().equals("")||entity.getSex().trim().equals("1")){
					markerOption.icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.marker_nan));
				}else {
					markerOption.icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.marker_nv));
				}
				
				aMap.addMarker(markerOption);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each of these lifecycle callbacks passes its call on to mapView so the map follows the
		// activity's state.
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
		mapView.onDestroy();
	}

}
