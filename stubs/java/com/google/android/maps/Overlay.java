/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.Overlay), which no registry serves:
 * something a MapView draws over the map and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, which keeps it from the overlays below. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
