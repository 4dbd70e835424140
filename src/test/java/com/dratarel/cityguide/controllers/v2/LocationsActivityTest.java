/*
 * Drives the app's map screen and its framework base class under Robolectric. The tests check
 * which places become markers, where the camera lands, the title and track description, map-type
 * switching, marker taps and how the screen survives recreation. setUp seeds one language, a
 * places category (1) and a helper category (2). Each test inserts places through poi and opens
 * the screen through open, which chains setup() with located. Every assertion therefore sees a
 * screen that already has a GPS fix at (54.0, 19.0) and an idle main looper.
 */
package com.dratarel.cityguide.controllers.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.models.TrackTranslation;
import com.dratarel.cityguide.models.Trackpoint;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationsActivityTest {

	/** The app's map screen, which the main menu and the details screen open. */
	private static final Class<com.zalvolin.szlakizulaw.LocationsActivity> APP = com.zalvolin.szlakizulaw.LocationsActivity.class;

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Static helper state is reset and the app's screen classes are stored before a new
		// CommonHelper is built. Every test writes through that helper's static DAOs, so the
		// instance itself is not kept.
		TestSupport.resetCommonHelper();
		TestSupport.storeAppScreens();
		app = RuntimeEnvironment.getApplication();
		new CommonHelper(app, (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		// Category 1 holds ordinary places. Category 2 is the one whose places the app's screen
		// leaves off, as the first test shows.
		CommonHelper.categoryDao.insert(new Category(1L, "points", null, null, 0));
		CommonHelper.categoryDao.insert(new Category(2L, "helper", null, null, 1));
		// The GPS provider is enabled before any screen starts, since located delivers its fix
		// through this provider.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Latitude and longitude are boxed so a place can be stored with no position at all, which the
	 * screen must skip.
	 */
	private static void poi(long id, long categoryId, Double latitude, Double longitude) {
		Poi poi = new Poi(id);
		poi.setCategoryId(categoryId);
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		CommonHelper.poiDao.insert(poi);
	}

	/** Starts the screen as the app does, gives it a GPS fix at (54.0, 19.0) and lets the map lay out. */
	private static <T extends LocationsActivity> T open(Class<T> screen, Intent intent) {
		return located(Robolectric.buildActivity(screen, intent).setup().get());
	}

	private static <T extends LocationsActivity> T located(T activity) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(54.0);
		location.setLongitude(19.0);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// idleFor moves the looper clock 100 ms forward, so tasks posted with a delay up to that
		// long run as well as those already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	@Test
	public void mainMenuMapMarksEveryPlaceButHelpersAndFitsTheCameraToThem() {
		// Two category-1 places with positions, a helper place and a place with no coordinates:
		// only places 1 and 2 should become markers.
		poi(1, 1, 54.0, 19.0);
		poi(2, 1, 54.2, 19.4);
		poi(3, 2, 54.1, 19.1);
		poi(4, 1, null, null);
		LocationsActivity map = open(APP, new Intent().putExtra("allPpois", true));

		assertEquals(2, map.markers.size());
		assertEquals(View.VISIBLE, map.findViewById(R.id.locations_v2_map_container).getVisibility());
		CameraPosition camera = map.map.getCameraPosition();
		// The camera centres between the two markers. Latitudes 54.0 and 54.2 give 54.1 within a
		// looser tolerance, and longitudes 19.0 and 19.4 give exactly 19.2. A zoom above MIN_ZOOM
		// shows the camera was fitted to the markers rather than left at the minimum.
		assertEquals(54.1, camera.target.latitude, 0.01);
		assertEquals(19.2, camera.target.longitude, 1e-9);
		assertTrue(camera.zoom > map.MIN_ZOOM);
		assertEquals("Mapa", ((TextView) map.findViewById(R.id.activityTitle)).getText().toString());
	}

	@Test
	public void detailsOpensThePlacesTrackWithItsDescriptionBehindTheButton() {
		poi(1, 1, 54.0, 19.0);
		poi(2, 1, 54.2, 19.4);
		poi(3, 1, 54.5, 19.5);
		// Track 7 has no route string, so its places come only from the two trackpoints; place 3
		// is on none of them and gets no marker.
		CommonHelper.trackDao.insert(new Track(7L, null, null, false, null));
		CommonHelper.trackTranslationDao.insert(new TrackTranslation(null, 7L, 1L, "Szlak mennonitów", "<p>Domy podcieniowe</p>"));
		CommonHelper.trackpointDao.insert(new Trackpoint(null, 7L, 2L, 1L));
		CommonHelper.trackpointDao.insert(new Trackpoint(null, 7L, 1L, 2L));
		LocationsActivity map = open(APP, new Intent().putExtra("trackId", 7L).putExtra("poiId", 1L));

		assertEquals(2, map.markers.size());
		// Place 2 (longitude 19.4) comes first though its id is higher, so marker order follows
		// the trackpoints, not place ids.
		assertEquals(19.4, map.markers.get(0).getPosition().longitude, 0);
		assertEquals("Szlak mennonitów", ((TextView) map.findViewById(R.id.activityTitle)).getText().toString());
		Button button = (Button) map.findViewById(R.id.descriptionButton);
		// One click shows the description panel and changes the button's label to the text
		// asserted next.
		button.performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.trackDescription).getVisibility());
		assertEquals("Zamknij", button.getText().toString());
	}

	@Test
	public void aCategoryShowsItsPlacesAndAPlaceAloneItself() {
		poi(1, 1, 54.0, 19.0);
		poi(2, 1, 54.2, 19.4);
		poi(3, 3, 54.3, 19.3);
		// Place 3 sits in category 3, which is never created, so only the two category-1 places
		// are marked; a lone place id then marks just that place.
		assertEquals(2, open(APP, new Intent().putExtra("categoryId", 1L)).markers.size());

		LocationsActivity single = open(APP, new Intent().putExtra("poiId", 3L));
		assertEquals(1, single.markers.size());
		assertEquals(54.3, single.markers.get(0).getPosition().latitude, 0);
	}

	@Test
	public void aRecreatedOrRestoredScreenShowsOneNewMapOfItsPlaces() {
		poi(1, 1, 54.0, 19.0);
		Intent intent = new Intent(app, APP).putExtra("allPpois", true);
		ActivityController<? extends LocationsActivity> controller = Robolectric.buildActivity(APP, intent).setup();
		Fragment first = controller.get().getSupportFragmentManager().findFragmentById(R.id.locations_v2_map_container);
		LocationsActivity map = located(controller.recreate().get());
		// A null activity shows the old map fragment was detached. The single container child
		// shows the new instance did not stack a second map view over a restored one.
		assertNull(first.getActivity());
		assertEquals(1, ((ViewGroup) map.findViewById(R.id.locations_v2_map_container)).getChildCount());
		assertEquals(1, map.markers.size());

		// the process was ended in the background and the screen comes back from its saved state
		Bundle state = new Bundle();
		// The bundle saved from the controller seeds a brand-new activity, as when the screen is
		// rebuilt from saved state.
		controller.saveInstanceState(state);
		map = located(Robolectric.buildActivity(APP, intent).setup(state).get());
		assertEquals(1, ((ViewGroup) map.findViewById(R.id.locations_v2_map_container)).getChildCount());
		assertEquals(1, map.markers.size());
	}

	@Test
	public void tappingAMarkerOpensTheMappedDetailsScreen() {
		poi(5, 1, 54.0, 19.0);
		LocationsActivity map = open(APP, new Intent().putExtra("allPpois", true));

		// The container's only child is the map view. Tapping its middle is expected to hit the
		// single place at (54.0, 19.0), which is also the user's fix; DOWN then UP at one point
		// and time make a tap, not a drag.
		View mapView = ((ViewGroup) map.findViewById(R.id.locations_v2_map_container)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
		}
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(com.zalvolin.szlakizulaw.LocationDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5L, next.getLongExtra("poiId", 0));
	}

	@Test
	public void theSwitcherChangesTheMapType() {
		LocationsActivity map = open(APP, new Intent());
		map.findViewById(R.id.layer_satellite).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.map.getMapType());
		map.findViewById(R.id.layer_terrain).performClick();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.map.getMapType());
		map.findViewById(R.id.layer_normal).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.map.getMapType());
	}

	@Test
	public void anEventFromDetailsGetsOneMarkerWithItsTitle() {
		LocationsActivity map = open(APP, new Intent().putExtra("event_lat", 54.05).putExtra("event_lon", 19.1)
				.putExtra("event_title", "Festyn"));

		assertEquals(1, map.markers.size());
		assertEquals("Festyn", map.markers.get(0).getTitle());
		assertEquals(19.1, map.map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void withoutMarkersTheCameraGoesToTheUserAndAnEmptyListIsTold() {
		// The only place lacks coordinates, so no marker exists and the camera falls back to the
		// fix's latitude 54.0 at exactly MIN_ZOOM.
		poi(1, 1, null, null);
		LocationsActivity map = open(APP, new Intent().putExtra("allPpois", true));
		assertTrue(map.markers.isEmpty());
		CameraPosition camera = map.map.getCameraPosition();
		assertEquals(54.0, camera.target.latitude, 1e-9);
		assertEquals(map.MIN_ZOOM, camera.zoom, 0);

		// Category 2 has no places, and the screen reports this through an alert dialog whose
		// message is read from the latest dialog.
		open(APP, new Intent().putExtra("categoryId", 2L));
		assertEquals("Brak miejsc do pokazania na mapie.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void helperPlacesAreMarkedOnTheFrameworksMap() {
		poi(1, 2, 54.1, 19.1);
		// Unlike APP, the framework's own LocationsActivity marks a place of the helper category.
		assertEquals(1, open(LocationsActivity.class, new Intent().putExtra("allPpois", true)).markers.size());
	}
}
