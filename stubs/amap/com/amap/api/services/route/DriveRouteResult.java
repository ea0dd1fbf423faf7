/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. A drive route search answers with one path straight from the start to the end.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {
	private final LatLonPoint start;
	private final LatLonPoint target;

	DriveRouteResult(LatLonPoint start, LatLonPoint target) {
		this.start = start;
		this.target = target;
	}

	public List<DrivePath> getPaths() {
		return Collections.singletonList(new DrivePath());
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
