/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps.model;

/**
 * A marker on the map, with the object the app attached to it.
 */
public class Marker {
	private Object object;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * Does nothing here; AMap opens the marker's info window.
	 */
	public void showInfoWindow() {
	}
}
