/*
 * Robolectric tests for the app's start and main menu: the first import of a city from a local CMS
 * server, the choice of language, a second start that stores changes and shows the CMS message, an
 * offline first start, the date taken from a zip timestamp, and the menu's dialogs and category
 * buttons. setUp resets the shared CommonHelper state. Only tests that need data start a server,
 * so the cms field may stay null. start() builds MainActivity and returns the intent of the screen
 * it opens next.
 */
package com.zalvolin.szlakizulaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.controllers.v2.PoiSearchActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.DataImporter;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Notification;
import com.dratarel.cityguide.utils.CommonHelper;
import com.sun.net.httpserver.HttpServer;

import cms.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Gives one test a private folder for a copy of the city JSON that it edits between two
	 * starts.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Application app;
	private HttpServer cms;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The offline, zip and menu tests start no server, so the field can still be null here.
		if (cms != null) {
			cms.stop(0);
		}
	}

	private Intent start() throws Exception {
		return StartApp.nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private String currentLanguage() {
		// A fresh helper reads the language the app stored during start.
		return new CommonHelper(app, null).getCurrentLanguage().getSymbol();
	}

	@Test
	public void firstStartImportsTheCityAndOpensTheAppsMainMenu() throws Exception {
		cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		Intent next = start();

		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		// The device's default English is kept because the city offers it; the German test below
		// falls back to Polish.
		assertEquals("en", currentLanguage());
		CommonHelper helper = new CommonHelper(app, null);
		Language pl = helper.getDefaultLanguage();
		assertEquals("pl", pl.getSymbol());
		assertEquals("Żuławski Park Historyczny", CommonHelper.poiDao.load(1L).getName(pl, pl));
		assertEquals(12, CommonHelper.categoryDao.count());
		assertEquals(3, CommonHelper.trackpointDao.count());
		assertTrue(helper.isPlanerPresent());
		DataImporter files = new DataImporter(app);
		// Import also downloads photos and advert pin images into temp files named after their
		// stored paths.
		assertTrue(new File(files.getPathForTempFile(CommonHelper.photoDao.load(2L).getImageLocalPath())).isFile());
		assertTrue(new File(files.getPathForTempFile(CommonHelper.advertiseDao.load(2L).getPinImageUrl())).isFile());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.advertiseBanner).getVisibility());
		// Opening the menu shows the banner and counts exactly one hit for advert 1.
		assertEquals(1, (int) CommonHelper.advertiseDao.load(1L).getCurrentHitsCount());
	}

	@Test
	@Config(qualifiers = "de")
	public void aDeviceLanguageTheCityLacksGetsTheDefaultOne() throws Exception {
		cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		start();
		assertEquals("pl", currentLanguage());
	}

	@Test
	public void secondStartStoresWhatChangedAndShowsTheCmsMessageBeforeTheMenu() throws Exception {
		File city = temp.newFolder();
		File json = new File(city, "city.json");
		// Edits go to the copy, so the shared sample stays unchanged for other tests.
		Files.copy(new File(StartApp.SAMPLE_CITY, "city.json").toPath(), json.toPath());
		cms = StartApp.startCms(city);
		start();
		// One place name gets a new updated_at and the message a new message_at; another name is
		// renamed with no date, and the checks below show that only the first change is stored.
		String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)
				.replace("\"Żuławy Historical Park\"", "\"Historical Park\", \"updated_at\": \"+1 00:00:00\"")
				.replace("\"message_at\": \"2024-05-01 10:00:00\"", "\"message_at\": \"+1 00:00:00\"")
				.replace("\"Arcaded house\"", "\"Unchanged, so not sent\"");
		Files.write(json.toPath(), text.getBytes(StandardCharsets.UTF_8));

		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		String message = "Dane przewodnika zostały zaktualizowane.";
		// Polls until the latest alert dialog shows the CMS message.
		StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// While that dialog is open no next screen has started; only the positive button lets the
		// splash move on to the menu.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals("Historical Park", CommonHelper.poiTranslationDao.load(2L).getName());
		assertEquals("Arcaded house", CommonHelper.poiTranslationDao.load(4L).getName());
		// The update changes names but adds no places, so there are still five.
		assertEquals(5, CommonHelper.poiDao.count());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainMenuActivity.class.getName(), StartApp.nextScreen(splash).getComponent().getClassName());
	}

	@Test
	public void anOfflineFirstStartAsksForTheInternetAndStoresNothing() throws Exception {
		// With the default network inactive the app treats the device as offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted to the main looper so the dialog is shown before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.operation_require_internet_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Nothing was stored: no languages, and the stored app version is still -1.
		assertEquals(0, CommonHelper.languageDao.count());
		assertEquals(-1, new CommonHelper(app, null).getCurrentAppVersion());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aZipImportKeepsTheDateOfItsTimestampInSeconds() throws Exception {
		// 1700000000 s after the epoch is 2023-11-14 22:13:20 UTC
		String datetime = new MainActivity() {
			String date(int timestamp) throws Exception {
				return getDateFromFile(timestamp).getString("datetime");
			}
		}.date(1700000000);
		// The prefix leaves the last digit of the day free for the time zone; a value taken as
		// milliseconds would fall about 20 days after the epoch and fail.
		assertTrue(datetime, datetime.startsWith("2023-11-1"));
	}

	private Intent click(MainMenuActivity menu, int text) {
		ArrayList<View> buttons = new ArrayList<View>();
		menu.getWindow().getDecorView().findViewsWithText(buttons, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view showing the label and returns the intent it started.
		buttons.get(0).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void theMainMenuShowsItsMessagesAndOpensTheScreenMappedForACategory() throws Exception {
		TestSupport.storeAppScreens();
		CommonHelper helper = new CommonHelper(app, null);
		CommonHelper.notificationDao.insert(new Notification(7L, "Most na Tudze zamknięty", null));
		CommonHelper.categoryDao.insert(new Category(3L, "Miejsca", null, null, 3));
		CommonHelper.categoryDao.insert(new Category(8L, "points", 3L, null, 1));
		CommonHelper.categoryDao.insert(new Category(5L, "Komunikacja", null, null, 5));
		helper.setActualizationPolicy(CommonHelper.ActualizationPolicy.WEEK);

		// The notification id extra makes the menu show notification 7 as a dialog.
		Intent intent = new Intent(app, MainMenuActivity.class).putExtra(MainActivity.SHOW_NOTIFICATION_ID_KEY, 7L);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
		List<CharSequence> messages = new ArrayList<CharSequence>();
		// Collects the messages of every dialog shown, so the check does not depend on their
		// order.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			messages.add(shadowOf((AlertDialog) dialog).getMessage());
		}
		assertTrue(messages.contains("Most na Tudze zamknięty"));
		assertTrue(messages.contains(app.getString(R.string.database_need_actualization)));

		Intent places = click(menu, R.string.poi_search_activity);
		assertEquals(CategoriesActivity.class.getName(), places.getComponent().getClassName());
		// The places button opens CategoriesActivity for category 3.
		assertEquals(3L, places.getLongExtra("categoryId", 0));
		Intent transport = click(menu, R.string.menu_transport);
		assertEquals(PoiSearchActivity.class.getName(), transport.getComponent().getClassName());
		// The transport button opens search after setting the helper's search scope to category 5.
		assertEquals(5L, (long) helper.getSearchScopeId());
	}
}
