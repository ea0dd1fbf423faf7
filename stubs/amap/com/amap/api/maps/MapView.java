/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 * A plain view holding its map.
 */
public class MapView extends View {
	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
		BitmapDescriptorFactory.context = context.getApplicationContext();
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
