/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.MapController), which no registry
 * serves: moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {

	/** The narrowest span shown, in microdegrees: the closest zoom. */
	private static final int MIN_SPAN_E6 = 1000;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/** Zooms so that the given spans show. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpanE6 = Math.max(latSpanE6, MIN_SPAN_E6);
		mapView.longitudeSpanE6 = Math.max(lonSpanE6, MIN_SPAN_E6);
		mapView.invalidate();
	}
}
