/*
 * Stand-in for Google Maps API v2 (com.google.android.gms.maps.model.Marker), which no registry
 * serves: a marker that GoogleMap.addMarker placed.
 */
package com.google.android.gms.maps.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}
}
