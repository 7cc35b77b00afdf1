// Stand-in for the AMap search SDK: answers input tips from android.location.Geocoder (the city
// followed by the keyword), one Tip per address, rCode 0, on the main thread. Tests reach the
// Geocoder it asks through getGeocoder(Context).
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private static Context geocoderContext;
	private static Geocoder geocoder;
	private Context context;
	private InputtipsListener listener;

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	public Inputtips(Context context, InputtipsListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** The Geocoder the tips come from, one per application. */
	public static Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (app != geocoderContext) {
			geocoderContext = app;
			geocoder = new Geocoder(app);
		}
		return geocoder;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		// If the Geocoder fails, GeocodeListener.onError does nothing by default, so the listener
		// is never called.
		getGeocoder(context).getFromLocationName(city + keyword, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final List<Tip> tips = new ArrayList<Tip>();
				for (Address a : addresses) {
					tips.add(new Tip(orEmpty(a.getFeatureName()), orEmpty(a.getSubLocality()),
							new LatLonPoint(a.getLatitude(), a.getLongitude())));
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onGetInputtips(tips, 0);
					}
				});
			}
		});
	}

	private static String orEmpty(String v) {
		return v == null ? "" : v;
	}
}
