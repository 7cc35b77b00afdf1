// Stand-in for the AMap search SDK: one input tip (a place found for the typed text).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
	private String name, district;
	private LatLonPoint point;

	Tip(String name, String district, LatLonPoint point) {
		this.name = name;
		this.district = district;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
