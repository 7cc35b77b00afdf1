// Stand-in for the AMap location SDK: a fix from Android's LocationManager, with the address
// fields taken from android.location.Geocoder when it knows them, else empty.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private String address = "", country = "", province = "", city = "", district = "", road = "";

	AMapLocation(Location l, Address a) {
		super(l);
		if (a != null) {
			address = orEmpty(a.getAddressLine(0));
			country = orEmpty(a.getCountryName());
			province = orEmpty(a.getAdminArea());
			city = orEmpty(a.getLocality());
			district = orEmpty(a.getSubLocality());
			road = orEmpty(a.getThoroughfare());
		}
	}

	private static String orEmpty(String v) {
		return v == null ? "" : v;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException();
	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}

	public String getCityCode() {
		return "";
	}

	public String getAdCode() {
		return "";
	}
}
