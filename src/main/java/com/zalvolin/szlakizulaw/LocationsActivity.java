/*
 * Map screen that, besides the framework's point list, can show one event marker taken from the
 * event_lat, event_lon and event_title extras. createMarkers draws the event marker only when the
 * inherited point list is empty. Otherwise it draws one marker per non-helper point and builds
 * bounds around them. In both cases the camera is centred once the map has loaded.
 */
package com.zalvolin.szlakizulaw;

import android.os.Bundle;

import com.dratarel.cityguide.models.Poi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationsActivity extends com.dratarel.cityguide.controllers.v2.LocationsActivity {

	private boolean shouldAddEventMarker;

	private double eventLatitude;

	private double eventLongitude;

	private String eventTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventLatitude = getIntent().getDoubleExtra("event_lat", 0);
		eventLongitude = getIntent().getDoubleExtra("event_lon", 0);
		eventTitle = getIntent().getStringExtra("event_title");

		// A latitude of exactly 0 matches the extra's default and so counts as no event; an event
		// lying on the equator gets no marker.
		shouldAddEventMarker = eventLatitude != 0;
	}
	
	@Override
	protected void createMarkers() {
		if (currentPoiList.isEmpty()) {
			if (shouldAddEventMarker) {
				createEventMarker(eventLatitude, eventLongitude, eventTitle);
				if (map != null) {
					map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

						@Override
						public void onMapLoaded() {
							centerCamera();
						}
					});
				}
			}
		} else {
			for (Poi poi : currentPoiList) {
				createMarker(poi);
			}
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Bounds are rebuilt only when at least one marker exists, because
			// LatLngBounds.Builder.build throws when nothing was included.
			if (markers != null && !markers.isEmpty()) {
				for (Marker marker : markers) {
					builder.include(marker.getPosition());
				}
				bounds = builder.build();
			}

			if (map != null) {
				map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

					@Override
					public void onMapLoaded() {
						centerCamera();
					}
				});
			}
		}
	}
	
	
	private void createMarker(Poi poi) {
		// Helper points, points with no position, and calls made before the map exists are
		// skipped. Each drawn marker is put both in markerPoiMap and in markers, and the bounds
		// are built from markers.
		if (!isHelper(poi)) {
			LatLng position = getPosition(poi);

			if (position != null && map != null) {
				MarkerOptions options = getMarkerOptions(poi, position);
				Marker marker = map.addMarker(options);
				markerPoiMap.put(marker, poi);
				markers.add(marker);
			}
		}
	}

	private void createEventMarker(double lat, double lon, String title) {
		LatLng position = new LatLng(lat, lon);

		if (map != null) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			MarkerOptions options = new MarkerOptions().position(position).title(title);
			Marker marker = map.addMarker(options);
			markers.add(marker);

			builder.include(position);
			bounds = builder.build();

		}

	}
}
