/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. Reverse geocoding answers from the coordinates it is given.
 */
package com.amap.api.services.core;

/**
 * A position: latitude and longitude.
 */
public class LatLonPoint {
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
