// Stand-in for the AMap 2D map SDK: keeps the camera, markers and route overlays it is given,
// readable by tests through getCameraPosition(), getMapScreenMarkers() and getRouteOverlays().
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private CameraPosition camera;
	private List<Marker> markers = new ArrayList<Marker>();
	private List<DrivingRouteOverlay> overlays = new ArrayList<DrivingRouteOverlay>();

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		markers.add(m);
		return m;
	}

	public void clear() {
		markers.clear();
		overlays.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public List<DrivingRouteOverlay> getRouteOverlays() {
		return overlays;
	}
}
