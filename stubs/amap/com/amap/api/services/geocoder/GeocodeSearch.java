/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. Reverse geocoding answers from the coordinates it is given.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import com.amap.api.services.core.LatLonPoint;

/**
 * Finds addresses: Android's Geocoder gives the address line where it knows one, otherwise the
 * address is the coordinates themselves. The listener gets it on the main thread with code 0.
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	private final Context context;
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread() {
			public void run() {
				double lat = query.point.getLatitude(), lng = query.point.getLongitude();
				String found = String.format(Locale.US, "纬度%.5f 经度%.5f", lat, lng);
				try {
					List<Address> l = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
					if (l != null && !l.isEmpty() && l.get(0).getAddressLine(0) != null) {
						found = l.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					// no geocoding service: the coordinates stand for the address
				}
				final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(found));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onRegeocodeSearched(result, 0);
					}
				});
			}
		}.start();
	}
}
