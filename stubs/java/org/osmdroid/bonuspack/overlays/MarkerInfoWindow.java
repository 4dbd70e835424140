/*
 * Stand-in for osmbonuspack's MarkerInfoWindow: the info window of a Marker, which keeps the marker
 * it is open for in mMarkerRef.
 */
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

public abstract class MarkerInfoWindow extends InfoWindow {

	protected Marker mMarkerRef;

	public MarkerInfoWindow(int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
	}
}
