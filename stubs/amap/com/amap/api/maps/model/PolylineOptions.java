/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps.model;

public class PolylineOptions {
	/**
	 * Points, colour and width are dropped here; AMap's options keep them.
	 */
	public PolylineOptions add(LatLng point) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}
}
