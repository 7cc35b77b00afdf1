// Stand-in for the AMap 2D map SDK: an icon, kept as its drawable resource id.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	private int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
