/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. No route search runs here, so no results come.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
