/*
 * Stand-in for the AMap location SDK (not available from a registry): only the members the app
 * calls, on top of Android's LocationManager. Fixes of the network provider ("lbs"), and of GPS
 * when enabled, reach the listener as AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> registered = new LinkedHashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * The provider argument is ignored in this stub: updates always come from Android's network
	 * provider, plus GPS unless setGpsEnable turned it off, whereas the AMap SDK uses the provider
	 * it is given.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		registered.put(listener, forward);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (gpsEnable) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		for (String p : providers) {
			try {
				manager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// No such provider, or no permission: no fixes come from it.
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = registered.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public boolean isProviderEnabled(String provider) {
		return manager.isProviderEnabled(provider);
	}

	public void destory() {
		for (LocationListener l : registered.values()) {
			manager.removeUpdates(l);
		}
		registered.clear();
	}
}
