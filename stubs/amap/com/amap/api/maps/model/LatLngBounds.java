/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps.model;

/**
 * The bounds the camera fits; nothing is drawn, so they carry nothing.
 */
public final class LatLngBounds {
	public static final class Builder {
		public Builder include(LatLng latLng) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
