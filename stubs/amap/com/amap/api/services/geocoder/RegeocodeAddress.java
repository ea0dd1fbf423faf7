/*
 * Stand-in for the AMap search SDK (not available from a registry): only the members the app
 * calls. Reverse geocoding answers from the coordinates it is given.
 */
package com.amap.api.services.geocoder;

/**
 * The address found for a position.
 */
public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
