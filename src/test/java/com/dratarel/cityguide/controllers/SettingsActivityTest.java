/*
 * Robolectric tests of the settings screen. They reach it from the app's start through the main
 * menu and run a data update from the sample CMS, also through the extra that starts one at once
 * and with no network. They store each setting and check it is shown again, and map stored values
 * with no spinner entry to a position. click finds a view by its text and returns the started
 * intent. start and rows come from EventsAndPollsTest, and tearDown stops any CMS a test started,
 * even after a failure.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dratarel.cityguide.controllers.EventsAndPollsTest.rows;
import static com.dratarel.cityguide.controllers.EventsAndPollsTest.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelper.ActualizationPolicy;
import com.dratarel.cityguide.utils.CommonHelper.SortResultOptions;
import com.sun.net.httpserver.HttpServer;
import com.zalvolin.szlakizulaw.MainActivity;

import cms.StartApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private Application app;
	/**
	 * Held in a field so tearDown can stop the CMS a test started; it stays null in tests that
	 * start none.
	 */
	private HttpServer cms;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (cms != null) {
			cms.stop(0);
		}
	}

	/**
	 * Clicks the first view whose text equals the string resource and returns the next started
	 * intent, or null; the other tests use it to step through screens.
	 */
	static Intent click(Activity screen, int text) {
		ArrayList<View> views = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(views, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Waits for the update's progress dialog to close and the update to be marked done. */
	private void awaitUpdate(Dialog progress) throws InterruptedException {
		// An update first shows a progress dialog; the wait ends once that dialog is closed and
		// the databaseUpdatedAt key exists.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		StartApp.waitFor(() -> !progress.isShowing() && prefs().contains("databaseUpdatedAt"));
	}

	private SharedPreferences prefs() {
		// Mode 0 opens the app's own preferences file under the helper's key.
		return app.getSharedPreferences(CommonHelper.CURRENT_APP_PREFERENCES_KEY, 0);
	}

	@Test
	public void fromTheAppsStartTheMenuOpensTodaysEventsAndTheSettingsUpdateFromTheCms() throws Exception {
		cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		Activity menu = start(com.zalvolin.szlakizulaw.MainMenuActivity.class,
				StartApp.nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get()));

		Activity types = start(com.zalvolin.szlakizulaw.EventsTypeActivity.class, click(menu, R.string.events));
		Activity today = start(com.zalvolin.szlakizulaw.EventsListActivity.class, click(types, R.string.events_today));
		assertEquals(Arrays.asList("Żuławy fair"), rows(today, R.id.eventsList));

		SettingsActivity screen = start(SettingsActivity.class, click(menu, R.string.settings));
		// Removing the stamp first means awaitUpdate sees a value written by this update, not one
		// left by the start-up load.
		prefs().edit().remove("databaseUpdatedAt").commit();
		click(screen, R.string.update_data);
		// The latest dialog is the progress dialog the update button just opened.
		awaitUpdate(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theActualizationExtraUpdatesAtOnceAndOfflineTellsThereIsNoInternet() throws Exception {
		cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		CommonHelper helper = new CommonHelper(app, null);
		// The server URL and city id come from resources and are set on the helper before the
		// screen starts.
		helper.setServerUrl(app.getString(com.zalvolin.szlakizulaw.R.string.cms_server_url));
		helper.setCityUUID(app.getString(com.zalvolin.szlakizulaw.R.string.cms_city_uuid));
		Intent intent = new Intent().putExtra(SettingsActivity.START_ACTUALIZATION_ON_READY_KEY, true);
		start(SettingsActivity.class, intent);
		awaitUpdate(ShadowDialog.getLatestDialog());
		// After the update the sample CMS has supplied two languages, then a confirmation alert is
		// shown.
		assertEquals(2, CommonHelper.languageDao.count());
		StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Dane przewodnika zostały zaktualizowane.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A null active network makes the same extra show the no-internet alert instead of a
		// progress dialog.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start(SettingsActivity.class, intent);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(app.getString(R.string.no_internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Idling lets the spinner's selection listener run, so the choice is stored before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int selected(Activity screen, int spinner) {
		return ((Spinner) screen.findViewById(spinner)).getSelectedItemPosition();
	}

	@Test
	public void eachSettingIsStoredAndShownAgainAndAnotherLanguageBecomesTheContentLanguage() {
		CommonHelper helper = new CommonHelper(app, null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		CommonHelper.languageDao.insert(new Language(2L, "en", "English"));
		SettingsActivity screen = start(SettingsActivity.class, new Intent());
		// With Polish and English stored, the language spinner starts at position 1.
		assertEquals(1, selected(screen, R.id.languageSpinner));
		screen.findViewById(R.id.useWalkRoute).performClick();
		screen.findViewById(R.id.useGps).performClick();
		select(screen, R.id.searchRange, 3);
		select(screen, R.id.arRange, 0);
		select(screen, R.id.languageSpinner, 0);
		select(screen, R.id.sortPattern, 1);
		select(screen, R.id.actualizationPolicy, 3);

		// Position 0 makes Polish the content language, and sort position 1 maps to NAME.
		assertEquals("pl", helper.getCurrentLanguage().getSymbol());
		assertEquals(SortResultOptions.NAME, helper.getSortResultOptions());

		// A fresh screen reads back every stored toggle and spinner position.
		SettingsActivity again = start(SettingsActivity.class, new Intent());
		assertFalse(((ToggleButton) again.findViewById(R.id.useWalkRoute)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.useGps)).isChecked());
		assertEquals(3, selected(again, R.id.searchRange));
		assertEquals(0, selected(again, R.id.arRange));
		assertEquals(0, selected(again, R.id.languageSpinner));
		assertEquals(1, selected(again, R.id.sortPattern));
		assertEquals(3, selected(again, R.id.actualizationPolicy));
	}

	@Test
	public void unknownRangesShowTheSecondPositionAndPoliciesTheirOwn() {
		CommonHelper helper = new CommonHelper(app, null);
		helper.setSearchRadius(7000);
		helper.setARRadius(2000);
		helper.setActualizationPolicy(ActualizationPolicy.MONTH);
		SettingsActivity screen = start(SettingsActivity.class, new Intent());
		// The radii 7000 and 2000 show spinner position 1, while the MONTH policy shows position
		// 2.
		assertEquals(1, selected(screen, R.id.searchRange));
		assertEquals(1, selected(screen, R.id.arRange));
		assertEquals(2, selected(screen, R.id.actualizationPolicy));
	}
}
