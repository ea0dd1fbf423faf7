/*
 * Stand-in for the AMap location SDK (not available from a registry): only the members the app
 * calls, on top of Android's LocationManager.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix.
 */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
