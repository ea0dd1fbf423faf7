/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. Reverse geocoding answers from the coordinates it is given: the address names them.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	public static final String GPS = "gps";
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** answers on the main looper with code 0, the address naming the point */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		final String address = String.format(Locale.ROOT, "%s%.4f° %s%.4f°", p.getLatitude() < 0 ? "南纬" : "北纬", Math.abs(p.getLatitude()),
				p.getLongitude() < 0 ? "西经" : "东经", Math.abs(p.getLongitude()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 0);
			}
		});
	}
}
