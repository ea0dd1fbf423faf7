/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. No route search runs here, so no results come.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public abstract class DriveRouteResult {
	public abstract List<DrivePath> getPaths();

	public abstract LatLonPoint getStartPos();

	public abstract LatLonPoint getTargetPos();
}
