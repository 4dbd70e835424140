package com.zalvolin.szlakizulaw.example;

import android.graphics.Color;
import android.os.Bundle;

import com.dratarel.cityguide.controllers.LocationsOsmActivity;
import com.dratarel.cityguide.utils.PathType;

import org.osmdroid.util.GeoPoint;

/**
 * Example of the settings LocationsOsmActivity leaves to a subclass, for the sample city (Nowy Dwór
 * Gdański): its offline map file, centre, zoom levels and bounds, and a track's path routed
 * between places and drawn straight through helper points, with numbered markers.
 */
public class SampleCityMapActivity extends LocationsOsmActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CONTENT_VIEW = R.layout.locations_osm_activity;
		mapFileId = R.raw.sample_city_map;
		MAP_CENTER = new GeoPoint(54.2137, 19.1177);
		DEFAULT_ZOOM = 13;
		MIN_ZOOM = 12;
		MAX_ZOOM = 15;
		BOUND_NORTH_WEST = new GeoPoint(54.235, 19.09);
		BOUND_SOUTH_EAST = new GeoPoint(54.2, 19.15);
		pathType = PathType.BOTH;
		LINES_COLOR = Color.rgb(0xC6, 0x28, 0x28);
		drawSpecialMarkers = true;
		super.onCreate(savedInstanceState);
		setMarkerFromResource(R.drawable.map_pin);
	}
}
