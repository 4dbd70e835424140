package com.dratarel.cityguide.utils.route;

import java.util.Locale;

/**
 * Builds the requests to the route service, which answers Directions-style JSON: its routes'
 * overview_polyline holds the encoded path.
 */
public class RoadProvider {

	/** The service's address, the route_service_url setting; the map screen sets it when it starts. */
	public static String serviceUrl;

	/** A walking route when walk is set, a driving one otherwise. */
	public static String getUrl(double fromLat, double fromLon, double toLat, double toLon, boolean walk) {
		// Locale.ENGLISH makes %f write a decimal point rather than a locale's comma, with six
		// decimals, e.g. 51.246000.
		return String.format(Locale.ENGLISH, "%s?origin=%f,%f&destination=%f,%f&sensor=true&mode=%s",
				serviceUrl, fromLat, fromLon, toLat, toLon, walk ? "walking" : "driving");
	}
}
