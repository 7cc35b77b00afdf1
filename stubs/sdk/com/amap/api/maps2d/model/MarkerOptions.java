// Stand-in for the AMap 2D map SDK: a marker to add, of which the icon is kept.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	BitmapDescriptor icon;

	/**
	 * The position is ignored in this stub, unlike AMap, which places the marker there.
	 */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
