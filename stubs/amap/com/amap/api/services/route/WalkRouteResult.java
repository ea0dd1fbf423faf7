/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. A drive route search answers with one path straight from the start to the end.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
