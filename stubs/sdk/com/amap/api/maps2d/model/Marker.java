// Stand-in for the AMap 2D map SDK: a marker the AMap keeps.
package com.amap.api.maps2d.model;

public class Marker {
	private MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}
}
