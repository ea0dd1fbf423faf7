/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

/**
 * A driving route on the map: here a line from its start to its end.
 */
public class DrivingRouteOverlay {
	private final AMap map;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private Polyline line;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = start;
		this.end = end;
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().add(new LatLng(start.getLatitude(), start.getLongitude()))
				.add(new LatLng(end.getLatitude(), end.getLongitude())));
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
		}
	}

	public void zoomToSpan() {
	}
}
