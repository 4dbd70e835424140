/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.Projection), which no registry serves:
 * turns map points into the map view's pixels and back.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** Fills out (a new Point when null) with the pixel of the point and returns it. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
