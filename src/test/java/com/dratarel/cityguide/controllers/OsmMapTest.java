/*
 * Robolectric tests of the osmdroid example map screen. One covers a sample track from the CMS,
 * with its markers, info windows and back-button order. Another checks how a track's path is drawn
 * for each PathType against a local OSRM server. Others cover the my-location listener across
 * pause and restore, and the view with no markers plus the marker bounding box. open builds the
 * screen, may override pathType between setup and window focus, and idles one second so layout and
 * path drawing settle. tap and paths are the probes on the resulting MapView.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.dratarel.cityguide.utils.PathType;
import com.sun.net.httpserver.HttpServer;
import com.zalvolin.szlakizulaw.MainActivity;
import com.zalvolin.szlakizulaw.example.SampleCityMapActivity;

import cms.StartApp;
import osrm.OsrmServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealZoomButtons.class)
public class OsmMapTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
		// the device's storage, where the map file is copied and read, is there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens the example map, with another path type if one is given, and lets it gain focus and lay out. */
	private SampleCityMapActivity open(String extra, long id, PathType pathType) {
		Intent intent = new Intent(app, SampleCityMapActivity.class).putExtra(extra, id);
		ActivityController<SampleCityMapActivity> controller = Robolectric.buildActivity(SampleCityMapActivity.class, intent).setup();
		// pathType is set after setup() but before the window gains focus below, so the screen's
		// default is replaced before that step.
		if (pathType != null) {
			controller.get().pathType = pathType;
		}
		controller.windowFocusChanged(true);
		// Idling for a second also runs main-looper tasks posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller.get();
	}

	/** Taps the map just above a point, where a marker anchored at its bottom shows. */
	private static void tap(MapView map, double latitude, double longitude) {
		// The touch is 10 pixels above the point, on a marker anchored at its bottom.
		Point point = map.getProjection().toPixels(new GeoPoint(latitude, longitude), null);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 10, 0));
		// The UP comes 50 ms after the DOWN, so the pair is a short tap; idling afterwards lets
		// any info window open.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y - 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Collects each PathOverlay's point count in overlay order, so a single list shows how many
	 * paths there are and their sizes.
	 */
	private static List<Integer> paths(MapView map) {
		List<Integer> points = new ArrayList<Integer>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof PathOverlay) {
				points.add(((PathOverlay) overlay).getNumberOfPoints());
			}
		}
		return points;
	}

	@Test
	public void theExampleMapShowsASampleTrackWhosePlacesOpenTheirDetails() throws Exception {
		HttpServer cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		try {
			StartApp.nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
		} finally {
			cms.stop(0);
		}
		SampleCityMapActivity screen = open("trackId", 1L, null);
		MapView map = screen.mapFragment.mapView;
		assertEquals(screen.getString(R.string.locations_activity), ((TextView) screen.findViewById(R.id.activityTitle)).getText().toString());

		// Three markers and one straight path of three points; the zoom must lie between 12 and 15
		// with both named places visible.
		assertEquals(3, screen.mapFragment.markerPoiMap.size());
		assertEquals(Arrays.asList(3), paths(map));
		assertTrue(map.getZoomLevel() >= 12 && map.getZoomLevel() <= 15);
		BoundingBoxE6 shown = map.getBoundingBox();
		assertTrue(shown.contains(new GeoPoint(54.2137, 19.1177)) && shown.contains(new GeoPoint(54.206, 19.14)));

		// An empty spot opens no info window; the marker at 54.206, 19.14 opens exactly one.
		tap(map, 54.209, 19.13);
		assertEquals(0, InfoWindow.getOpenedInfoWindowsOn(map).size());
		tap(map, 54.206, 19.14);
		assertEquals(1, InfoWindow.getOpenedInfoWindowsOn(map).size());
		assertEquals("Arcaded house", ((TextView) map.findViewById(R.id.bubble_title)).getText().toString());
		// Clicking the bubble opens details for place 2 and closes the info window.
		map.findViewById(R.id.bubble_layout).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(com.zalvolin.szlakizulaw.LocationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2L, details.getLongExtra("poiId", 0));
		assertEquals(0, InfoWindow.getOpenedInfoWindowsOn(map).size());

		// Back presses unwind in order: the description, then the open info window, and only the
		// third finishes the screen.
		tap(map, 54.2137, 19.1177);
		screen.findViewById(R.id.descriptionButton).performClick();
		View description = screen.findViewById(R.id.trackDescription);
		assertEquals(View.VISIBLE, description.getVisibility());
		screen.onBackPressed();
		assertEquals(View.GONE, description.getVisibility());
		assertEquals(1, InfoWindow.getOpenedInfoWindowsOn(map).size());
		screen.onBackPressed();
		assertEquals(0, InfoWindow.getOpenedInfoWindowsOn(map).size());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	private static Poi poi(long id, long categoryId, Double latitude, Double longitude) {
		Poi poi = new Poi(id);
		poi.setCategoryId(categoryId);
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		CommonHelper.poiDao.insert(poi);
		return poi;
	}

	/**
	 * Formats places as longitude,latitude joined by ";", the form the OSRM server records, going
	 * through GeoPoint so the numbers print the map's own values.
	 */
	private static String waypoints(Poi... pois) {
		StringBuilder text = new StringBuilder();
		for (Poi poi : pois) {
			GeoPoint point = new GeoPoint(poi.getLatitude(), poi.getLongitude());
			text.append(text.length() == 0 ? "" : ";").append(point.getLongitude()).append(',').append(point.getLatitude());
		}
		return text.toString();
	}

	@Test
	public void aTracksPathIsStraightRoutedOrRoutedBetweenPlacesAndStraightThroughHelperPoints() throws Exception {
		new CommonHelper(app, (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		CommonHelper.categoryDao.insert(new Category(1L, "points", null, null, 0));
		CommonHelper.categoryDao.insert(new Category(2L, "helper", null, null, 1));
		// places and helper points (h) in the track's order: A h B C h D E h
		long[] categories = {1, 2, 1, 1, 2, 1, 1, 2};
		// Place i lies at 54.21 + 0.002i, 19.1 + 0.005i, e.g. i = 2 at 54.214, 19.11; ids are i +
		// 1.
		Poi[] pois = new Poi[8];
		StringBuilder route = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pois[i] = poi(i + 1, categories[i], 54.21 + i * 0.002, 19.1 + i * 0.005);
			// Builds "((lat,lon),(lat,lon),…" point by point; the closing bracket is added only
			// when a track is stored.
			route.append(i == 0 ? "(" : ",").append('(').append(pois[i].getLatitude()).append(',').append(pois[i].getLongitude()).append(')');
			// After the fourth place the string holds A h B C, which becomes track 2.
			if (i == 3) {
				// a second track, A h B C, ends with places
				CommonHelper.trackDao.insert(new Track(2L, null, route + ")", false, 1L));
			}
		}
		CommonHelper.trackDao.insert(new Track(1L, null, route.append(')').toString(), false, 1L));

		OsrmServer osrm = new OsrmServer();
		try {
			MapView custom = open("trackId", 1L, PathType.CUSTOM).mapFragment.mapView;
			// CUSTOM draws one straight path through all eight points and sends no request.
			assertEquals(Arrays.asList(8), paths(custom));
			assertEquals(0, osrm.requests.size());

			// the web road turns at a corner between each two points
			MapView web = open("trackId", 1L, PathType.OSM_WEB).mapFragment.mapView;
			StartApp.waitFor(() -> paths(web).size() == 1);
			// 15 points are the 8 waypoints plus one corner for each of the 7 gaps, from a single
			// request carrying all eight places.
			assertEquals(Arrays.asList(15), paths(web));
			assertEquals(Arrays.asList(waypoints(pois)), osrm.requests);

			osrm.requests.clear();
			SampleCityMapActivity both = open("trackId", 1L, PathType.BOTH);
			StartApp.waitFor(() -> paths(both.mapFragment.mapView).size() == 5);
			// Sizes cover three straight runs through helpers (A h B, C h D, E h with 3, 3 and 2
			// points) and two routed runs (B C and D E, two waypoints plus a corner); only B C and
			// D E are requested, and nonHelperCount counts A to E.
			assertEquals(Arrays.asList(3, 3, 2, 3, 3), paths(both.mapFragment.mapView));
			assertEquals(Arrays.asList(waypoints(pois[2], pois[3]), waypoints(pois[5], pois[6])), osrm.requests);
			assertEquals(5, both.mapFragment.nonHelperCount);

			// the lone place before a helper is routed with nothing, and the last road run is routed too
			osrm.requests.clear();
			SampleCityMapActivity endsWithPlaces = open("trackId", 2L, PathType.BOTH);
			StartApp.waitFor(() -> paths(endsWithPlaces.mapFragment.mapView).size() == 2);
			// Track 2 asks only for B C; the lone A before its helper sends no request.
			assertEquals(Arrays.asList(waypoints(pois[2], pois[3])), osrm.requests);
		} finally {
			osrm.stop();
		}
	}

	private static long myLocationListeners(ShadowLocationManager locations) {
		// Counts only GpsMyLocationProvider listeners, so listeners registered by anything else do
		// not affect the counts.
		return locations.getLocationUpdateListeners().stream().filter(l -> l instanceof GpsMyLocationProvider).count();
	}

	@Test
	public void myLocationPausesWithTheScreenAndARestoredScreenGetsOneNewMap() throws Exception {
		new CommonHelper(app, (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		CommonHelper.categoryDao.insert(new Category(1L, "points", null, null, 0));
		poi(1L, 1L, 54.21, 19.12);
		ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Intent intent = new Intent(app, SampleCityMapActivity.class).putExtra("categoryId", 1L);
		ActivityController<SampleCityMapActivity> controller = Robolectric.buildActivity(SampleCityMapActivity.class, intent).setup().windowFocusChanged(true);
		// One listener after setup and focus, none after pause, and exactly one again on resume,
		// not two.
		assertEquals(1, myLocationListeners(locations));
		controller.pause();
		assertEquals(0, myLocationListeners(locations));
		controller.resume();
		assertEquals(1, myLocationListeners(locations));

		// the stopped screen's process ends; the screen comes back from its saved state with an
		// empty copy of the map, which its own new map replaces
		Bundle state = new Bundle();
		// State is saved, then the screen is destroyed, and a new controller is set up from that
		// bundle.
		controller.pause().stop().saveInstanceState(state).destroy();
		ActivityController<SampleCityMapActivity> restored = Robolectric.buildActivity(SampleCityMapActivity.class, intent).setup(state);
		// Taken before window focus: the fragment the manager restored in the map container.
		Fragment copy = restored.get().getSupportFragmentManager().findFragmentById(R.id.map_container);
		SampleCityMapActivity screen = restored.windowFocusChanged(true).get();
		// That restored copy ends detached, the container holds one child, and the new map shows
		// the one marker with a single listener.
		assertNull(copy.getActivity());
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.map_container)).getChildCount());
		assertEquals(1, screen.mapFragment.markerPoiMap.size());
		assertEquals(1, myLocationListeners(locations));
	}

	@Test
	public void theMapFitsItsMarkersOrOpensAtItsCentreWithoutAny() throws Exception {
		new CommonHelper(app, (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		CommonHelper.categoryDao.insert(new Category(1L, "points", null, null, 0));
		// A place with null coordinates gets no marker, so the map falls back to zoom 13 around
		// 54.2137, 19.1177.
		poi(1L, 1L, null, null);
		SampleCityMapActivity screen = open("categoryId", 1L, null);
		MapView map = screen.mapFragment.mapView;
		assertEquals(0, screen.mapFragment.markerPoiMap.size());
		assertEquals(13, map.getZoomLevel());
		assertTrue(map.getBoundingBox().contains(new GeoPoint(54.2137, 19.1177)));

		// south-western coordinates: the box's north and east are the largest values
		BoundingBoxE6 box = screen.getMarkerBounds(Arrays.asList(poi(2L, 1L, -10.0, -20.0), poi(3L, 1L, -5.0, -30.0)));
		assertEquals(Arrays.asList(-5000000, -20000000, -10000000, -30000000),
				Arrays.asList(box.getLatNorthE6(), box.getLonEastE6(), box.getLatSouthE6(), box.getLonWestE6()));
	}
}
