/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps;

import android.location.Location;

/**
 * Where the map's location layer gets its fixes from.
 */
public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
