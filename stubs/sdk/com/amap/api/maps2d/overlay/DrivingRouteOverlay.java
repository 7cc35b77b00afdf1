// Stand-in for the AMap 2D map SDK: a drive route the AMap keeps (see AMap.getRouteOverlays());
// zoomToSpan centres the camera between start and end.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
	private AMap map;
	private LatLonPoint start, end;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = start;
		this.end = end;
	}

	public void addToMap() {
		map.getRouteOverlays().add(this);
	}

	public void removeFromMap() {
		map.getRouteOverlays().remove(this);
	}

	public void setNodeIconVisibility(boolean visible) {
	}

	public void setThroughPointIconVisibility(boolean visible) {
	}

	/**
	 * This stub only centres on the midpoint; AMap's overlay also zooms to fit the whole route.
	 */
	public void zoomToSpan() {
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
				(start.getLatitude() + end.getLatitude()) / 2,
				(start.getLongitude() + end.getLongitude()) / 2), 0, 0, 0)));
	}
}
