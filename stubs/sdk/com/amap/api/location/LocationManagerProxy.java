// Stand-in for the AMap location SDK: forwards fixes of Android's LocationManager network
// provider to the listener, on the main thread, as AMapLocation (error code 0).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
	private Context context;

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The provider argument is ignored, and this stub always listens to Android's network
		// provider, whereas the AMap SDK uses the provider it is given.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, new LocationListener() {
			@Override
			public void onLocationChanged(Location l) {
				Address a = null;
				try {
					List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						a = list.get(0);
					}
				} catch (IOException e) {
				}
				listener.onLocationChanged(new AMapLocation(l, a));
			}
		}, Looper.getMainLooper());
	}
}
