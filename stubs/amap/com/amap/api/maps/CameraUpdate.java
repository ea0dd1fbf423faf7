/*
 * Stand-in for the AMap map SDK (not available from a registry): only the members the app
 * calls. The map keeps its markers and lines and draws nothing.
 */
package com.amap.api.maps;

/**
 * A camera move; nothing is drawn, so it carries nothing.
 */
public final class CameraUpdate {
}
