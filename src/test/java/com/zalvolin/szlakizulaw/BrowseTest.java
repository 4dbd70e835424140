/*
 * Walks the browsing screens as a user would: category lists, place and Top 100 searches, the
 * planner, HTML pages, help and the neighbourhood screen. Most tests seed the database directly
 * with the category, poi and page helpers and start one screen with start. A click is checked by
 * reading, through next, the intent the screen started, which is then fed to start to open the
 * following screen. Three tests instead boot the app against a sample CMS through mainMenu and
 * follow real menu labels with click. setUp leaves GPS off and sorting by name, so tests that need
 * distances switch these on themselves.
 */
package com.zalvolin.szlakizulaw;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.adapters.Top100Adapter;
import com.dratarel.cityguide.controllers.NeighborhoodActivity;
import com.dratarel.cityguide.controllers.RoutActivity;
import com.dratarel.cityguide.controllers.v2.PoiSearchActivity;
import com.dratarel.cityguide.controllers.Top100TypesActivity;
import com.dratarel.cityguide.controllers.v2.Top100SearchActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.CategoryTranslation;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Page;
import com.dratarel.cityguide.models.PageTranslation;
import com.dratarel.cityguide.models.PlannerEntry;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiTranslation;
import com.dratarel.cityguide.models.Top100;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.models.TrackTranslation;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelper.AvalibleActivities;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.sun.net.httpserver.HttpServer;

import cms.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private Application app;
	/**
	 * Kept so tests can change the scope, sorting, GPS, initials and planner settings that the
	 * screens then read.
	 */
	private CommonHelper helper;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
		TestSupport.storeAppScreens();
		helper = new CommonHelper(app, (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		// With GPS off no fix is awaited, and rows show the no-GPS text, as the place search test
		// checks.
		helper.setUseGps(false);
		helper.setSortResultOptions(CommonHelper.SortResultOptions.NAME);
	}

	@After
	public void tearDown() {
		// helpIntent is static, so the one set by the help test is cleared to keep it out of later
		// tests.
		CommonHelper.helpIntent = null;
	}

	/**
	 * Every category gets a name in language 1, the only one setUp stores. parent makes it a
	 * subcategory, reference points it at another category whose contents it then shows, and index
	 * orders it among its siblings.
	 */
	private void category(long id, String slug, Long parent, Long reference, int index, String name) {
		CommonHelper.categoryDao.insert(new Category(id, slug, parent, reference, index));
		CommonHelper.categoryTranslationDao.insert(new CategoryTranslation(null, id, 1L, name));
	}

	private void poi(long id, long category, double latitude, boolean top100, boolean onTop, String name) {
		// Longitude is fixed at 19.0 for every place, so distances between places come only from
		// latitude.
		CommonHelper.poiDao.insert(new Poi(id, category, latitude, 19.0, top100, onTop, "", "", "", "", null, null, 0, 0));
		CommonHelper.poiTranslationDao.insert(new PoiTranslation(null, id, 1L, name, "", "", ""));
	}

	private void page(long id, String slug, long language, String title, String content, boolean link) {
		// The page row is inserted once per id and each further call only adds a translation,
		// which lets one page carry several languages.
		if (CommonHelper.pageDao.load(id) == null) {
			CommonHelper.pageDao.insert(new Page(id, slug, 1L));
		}
		CommonHelper.pageTranslationDao.insert(new PageTranslation(null, id, language, title, content, link));
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the app on the sample city and opens the main menu that it starts. */
	private Activity mainMenu() throws Exception {
		// The sample city is served while MainActivity starts. stop(0) in finally shuts the server
		// without waiting, even when a screen fails to start.
		HttpServer cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		try {
			// The intent MainActivity starts is replayed on MainMenuActivity.
			return start(MainMenuActivity.class, StartApp.nextScreen(start(MainActivity.class, new Intent())));
		} finally {
			cms.stop(0);
		}
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.activityTitle)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build a fresh row on every call. A clicked row
		// is thus a new view wired by getView, not one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's rowText label is read, so names gives the list as displayed, in adapter
			// order.
			names.add(text(row(list, i), R.id.rowText));
		}
		return names;
	}

	private static void search(Activity activity, String query) {
		EditText bar = (EditText) activity.findViewById(R.id.custom_search_bar);
		bar.setText(query);
		// Firing the search action, not just setting the text, is what makes the screen run the
		// query; an empty query lists the whole scope.
		bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Clicks the view showing the string, as a user would. */
	private static boolean click(View view, String label) {
		// The search goes depth first. A matching TextView returns performClick, which is false
		// when it has no click listener, and the search then goes on to later siblings. False
		// overall means no matching view handled the click.
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue, so each call checks a new start.
		// If nothing was started the intent is null and the test fails there.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void categoriesScreenListsAndOpensSubcategoriesPagesAndTracks() {
		// Category 1 gets three children ordered by index: Muzea 1, Zabytki 2 and the planner 3.
		// Kościoły is a grandchild and must not appear, while the page and the track are listed
		// too.
		category(1, "Miejsca", null, null, 0, "Miejsca");
		category(2, "zabytki", 1L, null, 2, "Zabytki");
		category(3, "koscioly", 2L, null, 0, "Kościoły");
		category(4, "muzea", 1L, null, 1, "Muzea");
		category(5, "Planer", 1L, null, 3, "Mój planer");
		page(6, "o-regionie", 1L, "O regionie", "<p>Tekst</p>", false);
		CommonHelper.trackDao.insert(new Track(7L, null, "", false, 1L));
		CommonHelper.trackTranslationDao.insert(new TrackTranslation(null, 7L, 1L, "Szlak mennonitów", ""));

		Activity activity = start(CategoriesActivity.class, new Intent().putExtra("categoryId", 1L));
		assertEquals("Miejsca", title(activity));
		ListView list = (ListView) activity.findViewById(R.id.categoryList);
		// Subcategories come first by index, then the page, then the track.
		assertEquals(asList("Muzea", "Zabytki", "Mój planer", "O regionie", "Szlak mennonitów"), names(list));

		// Muzea has no children, so it opens the place search and stores its id 4 as the helper's
		// search scope instead of passing an extra.
		row(list, 0).performClick();
		next(activity, PoiSearchActivity.class);
		assertEquals(4L, helper.getSearchScopeId().longValue());
		row(list, 1).performClick();
		// Zabytki has a child, so it opens another category list for id 2.
		assertEquals(2L, next(activity, CategoriesActivity.class).getLongExtra("categoryId", 0));
		row(list, 2).performClick();
		// The child with slug Planer opens the planner rather than a list.
		next(activity, PlannerActivity.class);
		row(list, 3).performClick();
		// The page row passes its slug and the track row its id.
		assertEquals("o-regionie", next(activity, HtmlDocActivity.class).getStringExtra("htmlDocName"));
		row(list, 4).performClick();
		assertEquals(7L, next(activity, RoutActivity.class).getLongExtra("trackId", 0));
	}

	@Test
	public void aReferencingCategoryShowsWhatTheReferencedOneHolds() {
		category(1, "Miejsca", null, null, 0, "Miejsca");
		category(2, "muzea", 1L, null, 0, "Muzea");
		// Category 3 references 1 and so lists 1's child Muzea. Category 4 references 2, the
		// category that holds the museum.
		category(3, "okolica", null, 1L, 0, "W okolicy");
		category(4, "muzea-ref", null, 2L, 0, "Muzea w okolicy");
		poi(10, 2, 54.0, false, false, "Muzeum");

		Activity categories = start(CategoriesActivity.class, new Intent().putExtra("categoryId", 3L));
		assertEquals(asList("Muzea"), names((ListView) categories.findViewById(R.id.categoryList)));

		helper.setSearchScopeId(4L);
		// The scope of referencing category 4 must find place 10 of category 2 under every sort
		// option. The option's name is the assertion message, so a failure names the order.
		for (CommonHelper.SortResultOptions order : CommonHelper.SortResultOptions.values()) {
			helper.setSortResultOptions(order);
			Activity search = start(PoiSearchActivity.class, new Intent());
			search(search, "");
			assertEquals(order.name(), asList("Muzeum"), names((ListView) search.findViewById(R.id.poiList)));
		}
	}

	@Test
	public void poiSearchListsItsScopeByNameFiltersByTheQueryAndOpensDetails() {
		category(2, "muzea", null, null, 0, "Muzea");
		poi(10, 2, 54.1, false, false, "Alfa");
		poi(11, 2, 54.0, false, false, "Beta");
		// Zeta is marked to show on top, and place 13 lies outside scope 2.
		poi(12, 2, 54.2, false, true, "Zeta");
		poi(13, 3, 54.0, false, false, "Gdzie indziej");
		helper.setSearchScopeId(2L);

		Activity activity = start(PoiSearchActivity.class, new Intent());
		assertEquals("Muzea", title(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.bottomDialog).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.poiList);
		// Zeta leads because it is on top, and the rest follow by name. With GPS off, each row's
		// distance shows the no-GPS text.
		assertEquals(asList("Zeta", "Alfa", "Beta"), names(list));
		assertEquals(activity.getString(R.string.no_gps), text(row(list, 0), R.id.distanceTo));

		// The query ignores case, so bet finds Beta.
		search(activity, "bet");
		assertEquals(asList("Beta"), names(list));
		row(list, 0).performClick();
		assertEquals(11L, next(activity, LocationDetailsActivity.class).getLongExtra("poiId", 0));
	}

	@Test
	public void aLocationFixHidesTheGpsPanelAndOrdersByDistance() {
		helper.setUseGps(true);
		helper.setSortResultOptions(CommonHelper.SortResultOptions.DISTANCE);
		poi(10, 2, 54.1, false, false, "Alfa");
		poi(11, 2, 54.0, false, false, "Beta");
		poi(12, 2, 54.2, false, true, "Zeta");
		helper.setSearchScopeId(2L);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the screen starts, since the fix simulated below comes
		// from it.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		Activity activity = start(PoiSearchActivity.class, new Intent());
		View panel = activity.findViewById(R.id.bottomDialog);
		// Until a fix arrives the GPS panel is shown.
		assertEquals(View.VISIBLE, panel.getVisibility());

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(54.0);
		location.setLongitude(19.0);
		shadowOf(locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, panel.getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.poiList);
		// With the fix at (54.0, 19.0), Zeta stays first because it is on top. Beta follows at 0
		// m, then Alfa, 0.1° of latitude north, about 11.1 km away; the pattern accepts a comma or
		// a dot as the decimal mark.
		assertEquals(asList("Zeta", "Beta", "Alfa"), names(list));
		assertEquals("0 m", text(row(list, 1), R.id.distanceTo));
		assertTrue(text(row(list, 2), R.id.distanceTo).matches("11[.,]1\\d km"));
	}

	@Test
	public void aSearchWithNoMatchListsNothing() {
		helper.setSortResultOptions(CommonHelper.SortResultOptions.DISTANCE);
		poi(10, 2, 54.1, false, false, "Alfa");
		helper.setSearchScopeId(2L);

		Activity activity = start(PoiSearchActivity.class, new Intent());
		search(activity, "xyz");
		assertEquals(0, ((ListView) activity.findViewById(R.id.poiList)).getAdapter().getCount());
	}

	@Test
	public void aDistanceSortedSearchWithoutAScopeFindsByName() {
		helper.setSortResultOptions(CommonHelper.SortResultOptions.DISTANCE);
		poi(10, 2, 54.1, false, false, "Alfa");
		poi(11, 3, 54.0, false, false, "Beta");

		Activity activity = start(PoiSearchActivity.class, new Intent());
		search(activity, "bet");
		assertEquals(asList("Beta"), names((ListView) activity.findViewById(R.id.poiList)));
	}

	@Test
	public void aLocationFixKeepsTheTypedSearch() {
		helper.setUseGps(true);
		helper.setSortResultOptions(CommonHelper.SortResultOptions.DISTANCE);
		poi(10, 2, 54.1, false, false, "Alfa");
		poi(11, 2, 54.0, false, false, "Beta");
		// Brama and Zamek are Top 100 places in category 3, outside scope 2. The Top 100 search
		// still finds Zamek, so that screen does not filter by the scope.
		poi(12, 3, 54.0, true, false, "Brama");
		poi(13, 3, 54.0, true, false, "Zamek");
		helper.setSearchScopeId(2L);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		Activity pois = start(PoiSearchActivity.class, new Intent());
		Activity top100 = start(Top100SearchActivity.class, new Intent());
		search(pois, "bet");
		search(top100, "zam");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(54.0);
		location.setLongitude(19.0);
		shadowOf(locationManager).simulateLocation(location);
		// The fix arrives after both queries were typed, and each list must still show only its
		// match.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(asList("Beta"), names((ListView) pois.findViewById(R.id.poiList)));
		assertEquals(asList("Zamek"), names((ListView) top100.findViewById(R.id.top100List)));
	}

	private static Top100 top100(String polish, String english) {
		// A Top100 built in memory with both names at one point, which is also the location handed
		// to the adapter; it is never stored.
		Top100 top100 = new Top100();
		top100.setNamePL(polish);
		top100.setNameEN(english);
		top100.setLatitude(54.0);
		top100.setLongitude(19.0);
		return top100;
	}

	@Test
	public void aRecycledRowShowsItsOwnNameAndNoOtherInitial() {
		Top100 castle = top100("Zamek", "Castle");
		ListView parent = new ListView(app);
		// The adapter is given "en", so rows show the English name.
		Top100Adapter top100 = new Top100Adapter(app, asList(castle, top100("Brama", "Gate")), "en", castle.toLocation(), helper);
		View row = top100.getView(0, null, parent);
		assertEquals("Castle", text(row, R.id.rowText));
		// Row 0's view is handed back as convertView for position 1 and must be rewritten to Gate.
		assertEquals("Gate", text(top100.getView(1, row, parent), R.id.rowText));

		poi(10, 2, 54.0, false, false, "Alfa");
		// Place 11 is built with a .png name where Alfa has null. Its row must hide the initial
		// even when it reuses Alfa's view, which shows A.
		CommonHelper.poiDao.insert(new Poi(11L, 2L, 54.0, 19.0, false, false, "", "", "", "", "poi1.png", null, 0, 0));
		CommonHelper.poiTranslationDao.insert(new PoiTranslation(null, 11L, 1L, "Beta", "", "", ""));
		helper.setSearchScopeId(2L);
		// Initials are switched on, so Alfa's row shows its first letter.
		helper.setShowNameInitials(true);
		ListView pois = (ListView) start(PoiSearchActivity.class, new Intent()).findViewById(R.id.poiList);
		row = row(pois, 0);
		assertEquals("A", text(row, R.id.initial));
		assertEquals(View.VISIBLE, row.findViewById(R.id.initial).getVisibility());
		assertEquals(View.GONE, pois.getAdapter().getView(1, row, pois).findViewById(R.id.initial).getVisibility());
	}

	@Test
	public void aCategoryRowOpensItsTimetableAndARowWithoutOneOpensNothing() {
		// A row built with PKP starts a fixed web address as its data string. A Taxi row starts
		// nothing, which the null next intent confirms.
		new CategoryListRowView(app, "PKP", "", null, "PKP").performClick();
		assertEquals("http://mobilnypociag.pl/", shadowOf(app).getNextStartedActivity().getDataString());
		new CategoryListRowView(app, "Taxi", "", null, "Taxi").performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void top100SearchListsOnlyTop100Places() {
		poi(10, 2, 54.0, true, false, "Zamek");
		poi(11, 2, 54.0, false, false, "Kościół");
		poi(12, 3, 54.0, true, false, "Brama");

		// the Top 100 screen's search button opens the mapped search
		Activity types = start(Top100TypesActivity.class, new Intent());
		// The button is found by its label, and the intent it starts is replayed to open the
		// search screen.
		assertTrue(click(types.getWindow().getDecorView(), "Szukaj atrakcji"));
		Activity activity = start(Top100SearchActivity.class, next(types, Top100SearchActivity.class));
		ListView list = (ListView) activity.findViewById(R.id.top100List);
		// Only Top 100 places 10 and 12 are listed, by name, across categories; Kościół is left
		// out.
		assertEquals(asList("Brama", "Zamek"), names(list));
		search(activity, "zam");
		assertEquals(asList("Zamek"), names(list));

		// the first screen takes its query from the system search
		Activity first = start(com.dratarel.cityguide.controllers.Top100SearchActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zam"));
		// This Top100SearchActivity from the controllers package reads SearchManager.QUERY from an
		// ACTION_SEARCH intent, filters at once and shows the query in its header.
		assertEquals(asList("Zamek"), names((ListView) first.findViewById(R.id.top100List)));
		assertEquals("Szukaj: zam", text(first.getWindow().getDecorView(), R.id.searchQuery));
	}

	@Test
	public void thePlannerButtonAddsAndRemovesAPlace() {
		// The planner flag makes rows show the add and remove planner control.
		helper.setPlanerPresent(true);
		poi(10, 2, 54.0, false, false, "Alfa");
		helper.setSearchScopeId(2L);

		Activity activity = start(PoiSearchActivity.class, new Intent());
		View row = row((ListView) activity.findViewById(R.id.poiList), 0);
		assertEquals(activity.getString(R.string.add_to_planner), text(row, R.id.isInPlaner));
		// Each click toggles the entry. The first stores a planner entry for place 10 and relabels
		// the button; the second deletes it and restores the label on the same row view.
		row.findViewById(R.id.addToPlaner).performClick();
		assertEquals(10L, CommonHelper.plannerEntryDao.loadAll().get(0).getPoiId().longValue());
		assertEquals(activity.getString(R.string.remove_from_planner), text(row, R.id.isInPlaner));
		row.findViewById(R.id.addToPlaner).performClick();
		assertEquals(0, CommonHelper.plannerEntryDao.count());
		assertEquals(activity.getString(R.string.add_to_planner), text(row, R.id.isInPlaner));
	}

	@Test
	public void thePlannerListsPlannedPlacesInItsColoursAndClearEmptiesIt() {
		helper.setPlanerPresent(true);
		category(2, "muzea", null, null, 0, "Muzea");
		poi(10, 2, 54.0, false, false, "Alfa");
		poi(11, 2, 54.0, false, false, "Beta");
		// Only Alfa is planned, so Beta stays out of the planner list.
		CommonHelper.plannerEntryDao.insert(new PlannerEntry(null, 10L));
		helper.setSearchScopeId(2L);

		Activity activity = start(PlannerActivity.class, new Intent());
		assertEquals(activity.getString(R.string.planner_activity), title(activity));
		ListView list = (ListView) activity.findViewById(R.id.poiList);
		assertEquals(asList("Alfa"), names(list));
		View button = row(list, 0).findViewById(R.id.addToPlaner);
		// A planned place's button has the result_points colour; one click removes the entry and
		// turns the button viewfinder_laser.
		assertEquals(activity.getResources().getColor(R.color.result_points), ((ColorDrawable) button.getBackground()).getColor());
		button.performClick();
		assertEquals(0, CommonHelper.plannerEntryDao.count());
		assertEquals(activity.getResources().getColor(R.color.viewfinder_laser), ((ColorDrawable) button.getBackground()).getColor());
	}

	@Test
	public void clearingThePlannerEmptiesTheShownList() throws Exception {
		Activity menu = mainMenu();
		// The entry for place 1 is added after the sample city has loaded. The planner is then
		// reached through the main menu and the Planer row of the places list.
		CommonHelper.plannerEntryDao.insert(new PlannerEntry(null, 1L));
		assertTrue(click(menu.getWindow().getDecorView(), menu.getString(R.string.poi_search_activity)));
		Activity places = start(CategoriesActivity.class, next(menu, CategoriesActivity.class));
		ListView categories = (ListView) places.findViewById(R.id.categoryList);
		row(categories, names(categories).indexOf("Planer")).performClick();

		Activity planner = start(PlannerActivity.class, next(places, PlannerActivity.class));
		ListView list = (ListView) planner.findViewById(R.id.poiList);
		assertEquals(asList("Żuławski Park Historyczny"), names(list));
		// Clearing must empty the list already on screen, not only the table.
		assertTrue(click(planner.getWindow().getDecorView(), planner.getString(R.string.clear_planner)));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aPageShowsInTheCurrentLanguageOrElseTheDefaultOne() {
		// English is added as language 2. The titles asserted below show English as the current
		// language and Polish as the fallback for page 6, which has no English row.
		CommonHelper.languageDao.insert(new Language(2L, "en", "English"));
		page(6, "o-nas", 1L, "O nas", "<p>Treść</p>", false);
		page(7, "historia", 1L, "Historia", "<p>Dzieje</p>", false);
		page(7, "historia", 2L, "History", "<p>Past</p>", false);

		Activity polishOnly = start(HtmlDocActivity.class, new Intent().putExtra("htmlDocName", "o-nas"));
		assertEquals("O nas", title(polishOnly));
		WebView view = (WebView) polishOnly.findViewById(R.id.htmlView);
		// Page content reaches the WebView unchanged through loadDataWithBaseURL.
		assertEquals("<p>Treść</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);

		// The v2 screen shows the same kind of data in CustomHtmlView instead of htmlView.
		Activity translated = start(com.dratarel.cityguide.controllers.v2.HtmlDocActivity.class,
				new Intent().putExtra("htmlDocName", "historia"));
		assertEquals("History", title(translated));
		view = (WebView) translated.findViewById(R.id.CustomHtmlView);
		assertEquals("<p>Past</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aLinkPageOpensTheBrowserAndALoneLinkPageLoadsItsUrl() {
		// Page 6 is flagged as a link and its content is a bare URL. Page 7 is ordinary HTML whose
		// only text is a URL.
		page(6, "rozklad", 1L, "Rozkład", "http://rozklad.example/", true);
		page(7, "plan", 1L, "Plan", "<p>http://plan.example/miasto</p>", false);

		Activity link = start(HtmlDocActivity.class, new Intent().putExtra("htmlDocName", "rozklad"));
		Intent browser = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://rozklad.example/", browser.getDataString());
		assertNull(shadowOf(link).getNextStartedActivity());
		// A link page starts one ACTION_VIEW intent on its content and finishes, so no screen of
		// its own stays open.
		assertTrue(link.isFinishing());

		Activity loneLink = start(HtmlDocActivity.class, new Intent().putExtra("htmlDocName", "plan"));
		// The lone URL is loaded directly through loadUrl, without the paragraph tags around it.
		assertEquals("http://plan.example/miasto", shadowOf((WebView) loneLink.findViewById(R.id.htmlView)).getLastLoadedUrl());
	}

	@Test
	public void theHelpItemOpensTheHelpPage() {
		page(6, "help", 1L, "Pomoc", "<p>Jak korzystać</p>", false);
		// as MainMenuActivity.setupHelpIntent sets it
		CommonHelper.helpIntent = new Intent(app, helper.getClassForKey(AvalibleActivities.HtmlDocActivity)).putExtra("htmlDocName", "help");

		Activity screen = start(NeighborhoodActivity.class, new Intent());
		// The base menu's help item starts the stored helpIntent, here from the neighbourhood
		// screen, and the started HtmlDocActivity is then opened from it.
		shadowOf(screen).clickMenuItem(R.id.base_menu_help);
		Activity help = start(HtmlDocActivity.class, next(screen, HtmlDocActivity.class));
		assertEquals("Pomoc", title(help));
		assertEquals("<p>Jak korzystać</p>", shadowOf((WebView) help.findViewById(R.id.htmlView)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void theNeighbourhoodButtonsOpenTheMapAndThePlacesCategory() throws Exception {
		Activity menu = mainMenu();
		assertTrue(click(menu.getWindow().getDecorView(), menu.getString(R.string.menu_neighborhood)));
		Activity activity = start(NeighborhoodActivity.class, next(menu, NeighborhoodActivity.class));
		View content = activity.getWindow().getDecorView();
		assertTrue(click(content, activity.getString(R.string.locations_activity)));
		// The map button asks the controllers package's LocationsActivity to use places with
		// filters. The categories button opens the sample city's category 3.
		assertTrue(next(activity, com.dratarel.cityguide.controllers.LocationsActivity.class).getBooleanExtra("usePoisWithFilters", false));
		assertTrue(click(content, activity.getString(R.string.show_categories)));
		assertEquals(3L, next(activity, CategoriesActivity.class).getLongExtra("categoryId", 0));
	}

	@Test
	public void aReferencingCategoryWithChildrenOpensTheListOfTheReferencedOnesChildren() throws Exception {
		Activity menu = mainMenu();
		assertTrue(click(menu.getWindow().getDecorView(), menu.getString(R.string.menu_important)));
		Activity important = start(CategoriesActivity.class, next(menu, CategoriesActivity.class));
		ListView rows = (ListView) important.findViewById(R.id.categoryList);
		// In the sample city the Szlaki row is a category that references another with children.
		// Opening it lists that referenced category's child, Szlak podcieni.
		row(rows, names(rows).indexOf("Szlaki")).performClick();

		Activity trails = start(CategoriesActivity.class, next(important, CategoriesActivity.class));
		assertEquals(asList("Szlak podcieni"), names((ListView) trails.findViewById(R.id.categoryList)));
	}
}
