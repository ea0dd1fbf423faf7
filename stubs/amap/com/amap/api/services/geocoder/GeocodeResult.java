/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. Reverse geocoding answers from the coordinates it is given.
 */
package com.amap.api.services.geocoder;

/**
 * The positions found for an address (the app asks for none).
 */
public class GeocodeResult {
}
