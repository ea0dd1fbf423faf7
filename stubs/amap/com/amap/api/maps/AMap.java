/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView. Nothing is drawn, so no tap comes from the map itself: a test taps a
 * marker or the map by calling the listener the app registered.
 */
public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> lines = new ArrayList<Polyline>();
	private LocationSource source;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The map counts as loaded at once: the listener is called from the main looper. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	/**
	 * The listener is dropped in this stub, unlike AMap, which calls it when a marker is tapped;
	 * the map click listener below is dropped the same way.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setLocationSource(LocationSource source) {
		this.source = source;
	}

	/** Turning the location layer on activates the location source, turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (source == null) {
			return;
		}
		if (enabled) {
			// Fixes given to this listener are dropped here, whereas AMap shows them on its
			// location layer.
			source.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			source.deactivate();
		}
	}

	public void clear() {
		markers.clear();
		lines.clear();
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(lines);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker();
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	/** Every marker counts as on the screen, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
