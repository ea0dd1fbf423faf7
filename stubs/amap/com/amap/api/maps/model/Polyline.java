/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps.model;

import java.util.List;

/**
 * A line kept in the lines of its map.
 */
public class Polyline {
	private final List<Polyline> lines;

	public Polyline(List<Polyline> lines) {
		this.lines = lines;
		lines.add(this);
	}

	public void remove() {
		lines.remove(this);
	}
}
