/*
 * Stand-in for the AMap location SDK (not available from a registry): only the members the app
 * calls, on top of Android's LocationManager.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives position fixes.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
