/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	/**
	 * The target and zoom are ignored here, unlike AMap, whose update moves the camera to them.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate();
	}
}
