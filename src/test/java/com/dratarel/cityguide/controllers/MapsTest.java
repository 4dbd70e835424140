/*
 * Robolectric tests of the map screens built on the Google maps classes. They cover a track opened
 * from the route list, a track that hides its pins, the point-string and polyline parsers, a route
 * asked from a local route service or left undrawn when none runs, the top-100 and neighbourhood
 * maps, and the sample city's advertise. Each test seeds rows through the static DAOs, directly or
 * with the poi and track builders. It then opens the screen with located, which feeds one GPS fix
 * and drains the main looper before overlays, centre or spans are checked. tap turns a geo point
 * into screen pixels and hits the pin drawn just above it.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.Advertise;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.CategoryTranslation;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.models.TrackTranslation;
import com.dratarel.cityguide.models.Trackpoint;
import com.dratarel.cityguide.overlays.CurrentLocationOverlay;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.dratarel.cityguide.utils.route.RoutePathOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

import cms.StartApp;
import route.RouteServer;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	private Application app;
	private CommonHelper helper;

	@Before
	public void setUp() throws Exception {
		// Runs before the helper below is built and before any DAO insert, so every test seeds its
		// own rows on top of a reset shared state.
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
		TestSupport.storeAppScreens();
		// Built with a null interface; the static DAO fields are used right after this, and the
		// poi and track builders rely on them too.
		helper = new CommonHelper(app, (CommonHelperInterface) null);
		// Language 1 is the language id that the category and track translations in track refer
		// to.
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
	}

	/**
	 * Inserts the place and returns that same object; ids are fixed by each caller, so a test must
	 * not reuse one.
	 */
	private Poi poi(long id, double latitude, double longitude, boolean top100) {
		Poi poi = new Poi(id);
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		poi.setIsTop100(top100);
		CommonHelper.poiDao.insert(poi);
		return poi;
	}

	/**
	 * Seeds track 5 in category 3, each with a language-1 translation. Its path string runs from
	 * 54.20,19.10 to 54.25,19.20, and one trackpoint at order 0 links place 7 at 54.22,19.15 to
	 * the track as its pin.
	 */
	private Track track(boolean hidePins) {
		CommonHelper.categoryDao.insert(new Category(3L, "trasy", null, null, 0));
		CommonHelper.categoryTranslationDao.insert(new CategoryTranslation(null, 3L, 1L, "Szlaki rowerowe"));
		Track track = new Track(5L, null, "LINESTRING((54.20,19.10),(54.25,19.20))", hidePins, 3L);
		CommonHelper.trackDao.insert(track);
		CommonHelper.trackTranslationDao.insert(new TrackTranslation(null, 5L, 1L, "Szlak Mennonitów", ""));
		poi(7, 54.22, 19.15, false);
		CommonHelper.trackpointDao.insert(new Trackpoint(null, 5L, 7L, 0L));
		return track;
	}

	/** Starts the map screen, then the GPS finds the user at 54.10, 19.05. */
	private <T extends LocationsActivity> T located(Class<T> type, Intent intent) {
		return located(type, intent, 54.10, 19.05);
	}

	private <T extends LocationsActivity> T located(Class<T> type, Intent intent, double latitude, double longitude) {
		// setup() takes the activity through creation, start and resume before any location
		// exists, so the fix below arrives at a running screen.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		// Idling delivers the simulated fix on the main looper, so the screen has reacted to it
		// before the caller reads overlays or the map centre.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the map just above the point, on the pin standing there, and returns what it opened. */
	private Intent tap(LocationsActivity activity, GeoPoint point) {
		// The pixel is taken from the map's current projection, so it must be called after the map
		// has been fitted; the touch goes 10 pixels higher, onto the pin above the point.
		Point pixel = activity.mapView.getProjection().toPixels(point, null);
		long time = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same instant and place make one tap; the started intent is read
		// afterwards, or null if nothing was opened.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			activity.mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, pixel.x, pixel.y - 10, 0));
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void awaitRoute(RoutActivity map) throws InterruptedException {
		// Polls at most 200 times at 50 ms, about ten seconds, idling the main looper each round
		// so the route result can reach the screen and close its progress dialog; the assert below
		// fails if it is still up.
		for (int i = 0; i < 200 && map.dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(map.dialog.isShowing());
	}

	@Test
	public void routeListRowOpensTheTrackMapWithPathPinsPositionAndCategoryTitle() {
		track(false);
		RoutsListActivity list = Robolectric.buildActivity(RoutsListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.routsList);
		TextView row = (TextView) rows.getChildAt(0).findViewById(R.id.rowText);
		assertEquals("Szlak Mennonitów", row.getText().toString());
		// The intent started by the row is passed on to located, so the map receives exactly the
		// extras the list sets.
		rows.getChildAt(0).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(RoutActivity.class.getName(), intent.getComponent().getClassName());

		RoutActivity map = located(RoutActivity.class, intent);
		assertEquals("Szlaki rowerowe", ((TextView) map.findViewById(R.id.activityTitle)).getText().toString());
		// Expected overlay order is path, current position, then pins; the pins overlay holds one
		// item, place 7.
		List<Overlay> overlays = map.mapView.getOverlays();
		assertTrue(overlays.get(0) instanceof RoutePathOverlay);
		assertTrue(overlays.get(1) instanceof CurrentLocationOverlay);
		assertSame(map.locationsOverlay, overlays.get(2));
		assertEquals(1, map.locationsOverlay.size());
		// fitted to the position and the path: 54.10..54.25, 19.05..19.20
		assertEquals(54175000, map.mapView.getMapCenter().getLatitudeE6());
		// Latitude centre (54.10 + 54.25) / 2 = 54.175 gives 54175000 above; longitude (19.05 +
		// 19.20) / 2 = 19.125 gives 19125000.
		assertEquals(19125000, map.mapView.getMapCenter().getLongitudeE6());
		// Both spans must exceed 150000 microdegrees, the 0.15-degree extent of each range, so the
		// fix and both path ends are on screen.
		assertTrue(map.mapView.getLatitudeSpan() > 150000 && map.mapView.getLongitudeSpan() > 150000);

		// Tapping at place 7's coordinates must open the details screen with poiId 7.
		Intent details = tap(map, new GeoPoint(54220000, 19150000));
		assertEquals(com.zalvolin.szlakizulaw.LocationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(7L, details.getLongExtra("poiId", 0));
	}

	@Test
	public void aTrackThatHidesPinsDrawsOnlyItsPath() {
		// With hidePins set, only two overlays remain, the path and the position, and the pins
		// overlay is never added.
		track(true);
		RoutActivity map = located(RoutActivity.class, new Intent(app, RoutActivity.class).putExtra("trackId", 5L));
		List<Overlay> overlays = map.mapView.getOverlays();
		assertEquals(2, overlays.size());
		assertTrue(overlays.get(0) instanceof RoutePathOverlay);
		assertFalse(overlays.contains(map.locationsOverlay));
	}

	@Test
	public void pointStringsGiveOnePointPerPairAndSkipTheRest() {
		// The lone (54.3) is dropped and the space in "54.25, 19.2" is tolerated; each degree
		// value is held as microdegrees, so 54.2 becomes 54200000.
		List<GeoPoint> points = new RoutActivity().parsePointString("LINESTRING((54.2,19.1),(54.3),(54.25, 19.2))");
		assertEquals(2, points.size());
		assertEquals(54200000, points.get(0).getLatitudeE6());
		assertEquals(19100000, points.get(0).getLongitudeE6());
		assertEquals(54250000, points.get(1).getLatitudeE6());
		assertEquals(19200000, points.get(1).getLongitudeE6());
	}

	@Test
	public void showRouteAsksTheServiceAndDrawsItsRouteWithPinAdvertisesAndPosition() throws Exception {
		// The fake service listens at the URL the app reads from its resources; it is stopped in
		// finally even when an assertion fails.
		RouteServer server = new RouteServer(app.getString(R.string.route_service_url));
		try {
			// With walking routes off, the mode the server records must be "driving".
			helper.setUseWalkRout(false);
			poi(9, 54.00, 18.90, false);
			// A map advertise row, so the route screen also adds the advertises overlay checked
			// below.
			CommonHelper.advertiseDao.insert(new Advertise(1L, "map", null, "http://example.org/", null, null, false, 0, 0, 0,
					false, 0, 0, 0, false, true, 54.05, 19.00, true, true, "", null, false, false));
			RoutActivity map = located(RoutActivity.class, new Intent(app, RoutActivity.class).putExtra("poiId", 9L));
			awaitRoute(map);

			assertEquals("driving", server.getLastMode());
			// Two route points: the start at the fix's latitude 54.10 and the end at place 9's
			// longitude 18.90, each within one microdegree.
			assertEquals(2, map.routPoints.size());
			assertEquals(54100000, map.routPoints.get(0).getLatitudeE6(), 1);
			assertEquals(18900000, map.routPoints.get(1).getLongitudeE6(), 1);
			List<Overlay> overlays = map.mapView.getOverlays();
			// Expected order with a route is path, advertises, position, then the destination pin.
			assertTrue(overlays.get(0) instanceof RoutePathOverlay);
			assertSame(map.advertisesOverlay, overlays.get(1));
			assertTrue(overlays.get(2) instanceof CurrentLocationOverlay);
			assertSame(map.locationsOverlay, overlays.get(3));
			assertEquals(1, map.locationsOverlay.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aRouteTheServiceCannotGiveLeavesTheDestinationPin() throws Exception {
		poi(9, 54.00, 18.90, false);
		// no route service runs
		RoutActivity map = located(RoutActivity.class, new Intent(app, RoutActivity.class).putExtra("poiId", 9L));
		awaitRoute(map);
		// With no server the route stays null, yet the position overlay and the single destination
		// pin are still shown.
		assertNull(map.routPoints);
		assertTrue(map.mapView.getOverlays().contains(map.currentLocationOverlay));
		assertEquals(1, map.locationsOverlay.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void polylinesDecodeToMicrodegrees() throws Exception {
		// decodePoly is private, so it is reached by reflection on a bare RoutActivity instance.
		Method decode = RoutActivity.class.getDeclaredMethod("decodePoly", String.class);
		decode.setAccessible(true);
		List<GeoPoint> points = (List<GeoPoint>) decode.invoke(new RoutActivity(), "_p~iF~ps|U_ulLnnqC_mqNvxq`@");
		// Three points are expected; the first and last are compared in microdegrees with a
		// tolerance of one.
		assertEquals(3, points.size());
		assertEquals(38500000, points.get(0).getLatitudeE6(), 1);
		assertEquals(-120200000, points.get(0).getLongitudeE6(), 1);
		assertEquals(43252000, points.get(2).getLatitudeE6(), 1);
		assertEquals(-126453000, points.get(2).getLongitudeE6(), 1);
	}

	@Test
	public void top100MapButtonShowsTheTop100PlacesAndTheAdvertises() {
		// Only place 1 is flagged top-100, so the map's pins overlay holds one pin.
		poi(1, 54.15, 19.10, true);
		poi(2, 54.12, 19.00, false);
		CommonHelper.advertiseDao.insert(new Advertise(1L, "map", null, "http://example.org/", null, null, false, 0, 0, 0,
				false, 0, 0, 0, false, true, 54.12, 19.08, true, true, "", null, false, false));
		Top100TypesActivity types = Robolectric.buildActivity(Top100TypesActivity.class).setup().get();
		types.findViewById(R.id.showOnMapButton).performClick();
		// The map is opened with the exact intent the button started.
		LocationsActivity map = located(LocationsActivity.class, shadowOf(types).getNextStartedActivity());

		assertEquals(1, map.locationsOverlay.size());
		assertEquals(1L, tap(map, new GeoPoint(54150000, 19100000)).getLongExtra("poiId", 0));
		assertTrue(map.mapView.getOverlays().contains(map.currentLocationOverlay));
		// shown once and tapped once
		Intent web = tap(map, new GeoPoint(54120000, 19080000));
		// Tapping the advertise opens its URL as intent data; the stored row then shows one hit
		// and one click.
		assertEquals("http://example.org/", web.getDataString());
		Advertise advertise = CommonHelper.advertiseDao.load(1L);
		assertEquals(1, advertise.getCurrentHitsCount().intValue());
		assertEquals(1, advertise.getCurrentClicksCount().intValue());
	}

	@Test
	public void neighbourhoodMapShowsThePlacesWithinTheSearchRadius() {
		// Place 1 is about 0.02 degrees from the fix and place 2 about 0.5 degrees north, so only
		// place 1 is within the search radius.
		poi(1, 54.12, 19.06, false);
		poi(2, 54.60, 19.05, false);
		LocationsActivity map = located(LocationsActivity.class,
				new Intent(app, LocationsActivity.class).putExtra("usePoisWithFilters", true));
		assertEquals(1, map.locationsOverlay.size());
		assertEquals(1L, tap(map, new GeoPoint(54120000, 19060000)).getLongExtra("poiId", 0));
	}

	@Test
	public void theSampleCitysNeighbourhoodMapDrawsItsPinAdvertiseAndOpensItOnATap() throws Exception {
		// Sample CMS data is loaded through the app's first screen, and the CMS is stopped before
		// the map opens, so the map reads only what was stored.
		HttpServer cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		try {
			StartApp.nextScreen(Robolectric.buildActivity(com.zalvolin.szlakizulaw.MainActivity.class).setup().get());
		} finally {
			cms.stop(0);
		}
		LocationsActivity map = located(LocationsActivity.class,
				new Intent(app, LocationsActivity.class).putExtra("usePoisWithFilters", true), 54.2137, 19.1177);
		assertTrue(map.mapView.getOverlays().contains(map.advertisesOverlay));
		// The map is drawn once onto a bitmap of its own size before the advertise is tapped.
		map.mapView.draw(new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888)));

		assertEquals("http://farm.example/", tap(map, new GeoPoint(54215000, 19125000)).getDataString());
		// The tap is counted on advertise 2, one of the rows loaded from the sample CMS.
		assertEquals(1, CommonHelper.advertiseDao.load(2L).getCurrentClicksCount().intValue());
	}
}
