/*
 * Robolectric tests of the AR camera screen, run in landscape. Each setUp clears the helper's
 * shared statics, stores one Polish language and three POIs placed by distance and compass bearing
 * from a fixed start point, gives the camera a 60 degree horizontal view angle, registers an
 * accelerometer and a magnetometer, and simulates a GPS fix at that start point. Each test then
 * builds the screen and turns the device by feeding repeated sensor readings through face. It
 * checks which POI the details panel names, which POI ids the screen loaded, which renderer it
 * chose, and how it gives up and takes back the camera and the wake lock.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiTranslation;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.dratarel.cityguide.views.AROpenGL11RendererView;
import com.dratarel.cityguide.views.AROpenGL20RendererView;
import com.dratarel.cityguide.views.ARObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ARActivityTest {

	// the device held in landscape; magnetic readings (uT) under which the screen's rule points at
	// the church, at the museum, and at neither
	private static final float[] GRAVITY = {9.81f, 0.3f, 0.3f};
	private static final float[] TO_CHURCH = {-40f, 18f, 6f};
	private static final float[] TO_MUSEUM = {-40f, -16f, 10f};
	private static final float[] AWAY = {-40f, -10f, -16f};

	/**
	 * The start point used both for placing the POIs and for every simulated location.
	 */
	private static final double LAT = 54.1;
	private static final double LON = 19.0;

	private Application app;
	private CommonHelper helper;
	private SensorManager sensors;
	private Sensor accelerometer;
	private Sensor magnetometer;

	@Before
	public void setUp() throws Exception {
		// This must run before storeAppScreens and the new helper below, so that both open this
		// test's fresh database.
		TestSupport.resetCommonHelper();
		TestSupport.storeAppScreens();
		app = RuntimeEnvironment.getApplication();
		// Building the helper fills the static DAOs that the inserts below write through.
		helper = new CommonHelper(app, (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		// The church and the museum are 500 m away in opposite halves of the compass (bearings 120
		// and 270). The windmill is on the church's bearing but 5 km away.
		poi(1, "Kościół", 500, 120, null);
		poi(2, "Muzeum", 500, 270, null);
		poi(3, "Wiatrak", 5000, 120, null);

		// Gives the camera a 60 degree horizontal view angle before the screen opens it. The
		// test's handle is released so that the screen can open the camera itself.
		Camera camera = Camera.open();
		camera.getParameters().set("horizontal-view-angle", "60");
		camera.release();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		// The start point at time 0, in place before any screen is built.
		moveTo(0, 0);
	}

	/** A POI the given meters away from the start point, in the given compass direction. */
	private void poi(long id, String name, double meters, double bearing, Long categoryId) {
		Poi poi = new Poi(id);
		// For the church, 500 m at bearing 120: cos 120 is -0.5, so the latitude drops by 500 /
		// 111000 * 0.5 ≈ 0.00225 degrees, to about 54.09775.
		poi.setLatitude(LAT + meters / 111000 * Math.cos(Math.toRadians(bearing)));
		// Dividing by cos(LAT) turns meters east into degrees of longitude at this latitude. For
		// the church, 500 / 111000 * sin 120 / cos 54.1 ≈ 0.0045 * 0.866 / 0.586 ≈ 0.00665, giving
		// about 19.00665.
		poi.setLongitude(LON + meters / 111000 / Math.cos(Math.toRadians(LAT)) * Math.sin(Math.toRadians(bearing)));
		poi.setCategoryId(categoryId);
		CommonHelper.poiDao.insert(poi);
		// The name the screen shows comes from this Polish translation.
		CommonHelper.poiTranslationDao.insert(new PoiTranslation(null, id, 1L, name, "", "", ""));
	}

	/**
	 * Moves the user only along the meridian. time is in milliseconds and later fixes need larger
	 * times.
	 */
	private void moveTo(double metersNorth, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT + metersNorth / 111000);
		location.setLongitude(LON);
		location.setTime(time);
		// Milliseconds times 1,000,000 gives the nanoseconds that the location's elapsed realtime
		// expects.
		location.setElapsedRealtimeNanos(time * 1000000);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Running the main looper delivers the location to the screen's listener before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ARActivity start(Intent intent) {
		// setup takes the screen through create, start and resume, so its sensors, camera and POIs
		// are live.
		return Robolectric.buildActivity(ARActivity.class, intent).setup().get();
	}

	/** The readings settle through the screen's damping over many events. */
	private void face(float[] field) {
		face(GRAVITY, field);
	}

	private void face(float[] gravity, float[] field) {
		// Each round sends one accelerometer and one magnetometer event with the same timestamp.
		// The values are cloned so that a listener cannot change the shared constant arrays.
		for (int i = 0; i < 100; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity.clone()).setTimestamp(i).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(field.clone()).setTimestamp(i).build());
		}
	}

	/**
	 * Returns null while the details panel is hidden, which means no POI is selected.
	 */
	private String shownName(ARActivity activity) {
		return activity.findViewById(R.id.details).getVisibility() == View.VISIBLE
				? ((TextView) activity.findViewById(R.id.name)).getText().toString() : null;
	}

	private List<Long> arIds(ARActivity activity) {
		List<Long> ids = new ArrayList<Long>();
		// Keeps the screen's order, because the tests compare ordered lists.
		for (ARObject object : activity.arObjects) {
			ids.add(object.getId());
		}
		return ids;
	}

	@Test
	public void thePoiAheadIsShownAndATapOpensItsDetails() {
		ARActivity activity = start(new Intent(app, ARActivity.class));
		// the AR range (1500 m by default) leaves out the windmill 5 km away
		assertEquals(List.of(1L, 2L), arIds(activity));
		// No GLES 2 device configuration was set here, and the GLES 1.1 renderer is chosen.
		assertTrue(activity.arRenderer instanceof AROpenGL11RendererView);

		face(TO_CHURCH);
		assertEquals("Kościół", shownName(activity));
		// 500 m by the rounded 111 km per degree used above
		assertEquals("502m", ((TextView) activity.findViewById(R.id.distance)).getText().toString());

		// The tap starts the details screen with the POI id and finishes the AR screen.
		activity.findViewById(R.id.details).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.zalvolin.szlakizulaw.LocationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1L, details.getLongExtra(ARActivity.POI_ID_KEY, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyAPoiWithinTheSelectionAngleIsShownAndBackCloses() {
		ARActivity activity = start(new Intent(app, ARActivity.class));
		face(TO_MUSEUM);
		assertEquals("Muzeum", shownName(activity));
		face(AWAY);
		assertEquals(null, shownName(activity));

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theIntentPicksOnePoiOrOneCategoryWithinRange() {
		// Both are in category 7, but only the 300 m one lies within range.
		poi(4, "Śluza", 300, 0, 7L);
		poi(5, "Most", 3000, 0, 7L);
		// A POI id extra loads that POI even 5 km away. A category extra loads only that
		// category's POIs within range.
		assertEquals(List.of(3L), arIds(start(new Intent().putExtra(ARActivity.POI_ID_KEY, 3L))));
		assertEquals(List.of(4L), arIds(start(new Intent().putExtra(ARActivity.CATEGORY_ID_KEY, 7L))));
	}

	@Test
	public void movingMoreThanHalfTheViewDistanceReloadsThePois() {
		ConfigurationInfo gles2 = new ConfigurationInfo();
		// 0x20000 encodes GLES version 2.0, with the major version in the upper 16 bits.
		gles2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
		ARActivity activity = start(new Intent(app, ARActivity.class));
		assertTrue(activity.arRenderer instanceof AROpenGL20RendererView);
		// Stored after the screen has loaded, so it can only appear through a reload.
		poi(4, "Śluza", 1900, 0, null);

		// 700 m is under half of the 1500 m range (750 m), so the list stays as it is. 800 m is
		// over, so the POIs are reloaded.
		moveTo(700, 10000);
		assertEquals(List.of(1L, 2L), arIds(activity));
		moveTo(800, 20000);
		// reloaded around the new position, nearest first
		assertEquals(List.of(2L, 4L, 1L), arIds(activity));
	}

	@Test
	public void aPoiAndTheUserAtTheSamePlaceMeetOnTheWgs84Ellipsoid() {
		ARActivity activity = start(new Intent(app, ARActivity.class));
		Poi poi = new Poi(9L);
		poi.setLatitude(LAT);
		poi.setLongitude(LON);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LON);
		// The POI and the user, at the same latitude and longitude, must map to the same Cartesian
		// point to within 1 unit. The object's z is read through reflection.
		ARObject object = activity.poiToAr(poi);
		float[] user = activity.geoLocationToCartesian(location);
		assertArrayEquals(new float[]{object.getX(), object.getY(), ReflectionHelpers.<Float>getField(object, "z")}, user, 1f);
		// x^2/a^2 + y^2/a^2 + z^2/b^2 = 1 on the surface, a and b the WGS84 semi-axes
		double a = 6378137, b = 6356752.3142;
		// The tolerance is 1e-6, so the user's point lies on the ellipsoid's surface, at zero
		// height.
		assertEquals(1, (user[0] * (double) user[0] + user[1] * (double) user[1]) / (a * a) + user[2] * (double) user[2] / (b * b), 1e-6);
	}

	@Test
	public void aReadingOfZeroOnAnAxisStillLetsThePoiAheadBeShown() {
		ARActivity activity = start(new Intent(app, ARActivity.class));
		// held level: no gravity along the device's y axis
		face(new float[]{9.81f, 0f, 0.3f}, TO_CHURCH);
		assertEquals("Kościół", shownName(activity));
	}

	@Test
	public void leavingTheScreenFreesTheCameraAndReturningTakesItAndTheWakeLockAgain() {
		// The controller is kept so that the test can drive the lifecycle step by step.
		ActivityController<ARActivity> controller = Robolectric.buildActivity(ARActivity.class, new Intent(app, ARActivity.class)).setup();
		ARActivity activity = controller.get();
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		controller.pause().stop();
		// Pausing and stopping releases the camera the screen held and lets go of the wake lock.
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(activity.wl.isHeld());

		controller.restart().resume();
		assertTrue(activity.wl.isHeld());
		ViewGroup previews = activity.findViewById(R.id.camera_preview);
		// After resuming there is exactly one preview, so returning replaces the old preview
		// rather than adding a second.
		assertEquals(1, previews.getChildCount());
		Camera shown = ReflectionHelpers.getField(previews.getChildAt(0), "camera");
		assertFalse(shadowOf(shown).isReleased());
		// The sensors still steer the selection after the screen comes back.
		face(TO_CHURCH);
		assertEquals("Kościół", shownName(activity));
	}

	@Test
	public void theGles2RendererTakesASecondMapBitmap() {
		// The test passes only if the second setMapBitmap call on the same renderer throws
		// nothing.
		AROpenGL20RendererView renderer = new AROpenGL20RendererView(app);
		renderer.setMapBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		renderer.setMapBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	}
}
