/*
 * Robolectric tests for the location details screen and the photo preview, run against a local CMS
 * server. Before each test, setUp resets the shared CommonHelper state, starts the server with the
 * sample city and drives MainActivity through its first start, so the city's places, events,
 * tracks and photos are stored for the tests to read. Each test opens LocationDetailsActivity
 * through details() with one id extra (poiId, eventId or top100Id). It then checks the views and
 * the intents the screen starts on clicks, which Robolectric records instead of launching. The
 * preview tests build ImagePreviewActivity from such a recorded intent and read its pager pages
 * through pageImage.
 */
package com.zalvolin.szlakizulaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.controllers.GalleryActivity;
import com.dratarel.cityguide.models.DataImporter;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelper.AvalibleActivities;
import com.sun.net.httpserver.HttpServer;

import cms.StartApp;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/**
	 * Started in setUp and stopped in tearDown; one test also stops it partway to show that a
	 * second read needs no network.
	 */
	private HttpServer cms;
	private CommonHelper helper;

	@Before
	public void setUp() throws Exception {
		// The DAOs are static fields of CommonHelper, so their state is reset before this test
		// builds its own helper.
		TestSupport.resetCommonHelper();
		helper = new CommonHelper(RuntimeEnvironment.getApplication(), null);
		// else the start downloads the photos once more after the menu opens
		helper.setActualizationPolicy(CommonHelper.ActualizationPolicy.WEEK);
		// Returns the running HttpServer that serves the sample city, kept so tearDown can stop
		// it.
		cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		// nextScreen waits until the splash starts its next screen, so the import has finished
		// before any details screen is opened.
		StartApp.nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@After
	public void tearDown() {
		cms.stop(0);
	}

	/** Opens the details screen the app maps, as a search row, a marker or an event row does. */
	private Activity details(String key, long id) {
		// The target class comes from the helper's screen mapping, while the activity actually
		// built is always LocationDetailsActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), helper.getClassForKey(AvalibleActivities.LocationDetailsActivity));
		// setup() runs create, start and resume; the extra's key decides whether the screen loads
		// a place, an event or a top-100 entry.
		return Robolectric.buildActivity(LocationDetailsActivity.class, intent.putExtra(key, id)).setup().get();
	}

	private static String text(Activity activity, int id) {
		// Throws if the id is missing or the view is not a TextView, which fails the test at that
		// check.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static void click(Activity activity, int label) {
		ArrayList<View> views = new ArrayList<View>();
		// Matches views by their displayed label, so when several carry the same text the first
		// one found is clicked; if none do, get(0) throws.
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	@Test
	public void aPlaceShowsItsDataPhotosAndOpensThePreviewAndTheMap() throws Exception {
		Activity activity = details("poiId", 1L);
		assertEquals("Monuments", text(activity, R.id.activityTitle));
		assertEquals("Żuławy Historical Park", text(activity, R.id.title));
		assertEquals("55 247 36 43", text(activity, R.id.phone));
		assertEquals(View.GONE, visibility(activity, R.id.email));
		assertEquals(View.VISIBLE, visibility(activity, R.id.details_table_wrap));
		// The calendar button is hidden for a place and shown for an event, as the next test
		// clicks it.
		assertEquals(View.GONE, visibility(activity, R.id.saveInCal));
		// The description reaches the WebView through loadDataWithBaseURL, so the check reads the
		// data the shadow last recorded.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.detailsWebView)).getLastLoadDataWithBaseURL().data
				.contains("Open-air museum of the Żuławy culture."));

		// the strip: the place's image, then its two photos
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		// Keeps the bitmap at strip position 0 so it can be compared after paging.
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(View.INVISIBLE, visibility(activity, R.id.prev_photo));
		// Two clicks move from position 0 to 2, the last of three items, so next becomes invisible
		// and previous visible.
		activity.findViewById(R.id.next_photo).performClick();
		activity.findViewById(R.id.next_photo).performClick();
		assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(View.INVISIBLE, visibility(activity, R.id.next_photo));
		assertEquals(View.VISIBLE, visibility(activity, R.id.prev_photo));

		image.performClick();
		// getNextStartedActivity removes the intent it returns, so each later call yields the next
		// intent the screen started.
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// photoNumber carries the strip position reached by the two clicks.
		assertEquals(2, preview.getIntExtra("photoNumber", 0));
		assertEquals(1L, preview.getLongExtra("poiId", 0));

		// the place is on the track, so the map shows both
		click(activity, R.string.show_on_map);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocationsActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1L, map.getLongExtra("trackId", 0));
		assertEquals(1L, map.getLongExtra("poiId", 0));
		click(activity, R.string.navigate);
		// The navigation URI carries the place's coordinates with six decimals each.
		assertEquals("google.navigation:q=54.213700,19.117700", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anEventGoesToTheCalendarAndTheMapAtItsPosition() throws Exception {
		Activity activity = details("eventId", 1L);
		assertEquals(activity.getString(R.string.events), text(activity, R.id.activityTitle));
		assertEquals("Żuławy fair", text(activity, R.id.title));
		// The pattern fixes only the start and end times and leaves the dates free.
		assertTrue(text(activity, R.id.dateFromTo).matches("\\d{4}-\\d\\d-\\d\\d 10:00 - \\d{4}-\\d\\d-\\d\\d 18:00"));
		// POI 1 has photos, but they are not the event's
		assertEquals(View.INVISIBLE, visibility(activity, R.id.next_photo));

		activity.findViewById(R.id.saveInCal).performClick();
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		assertEquals("Żuławy fair", calendar.getStringExtra("title"));
		assertEquals("Rynek, Nowy Dwór Gdański", calendar.getStringExtra("eventLocation"));
		// endTime must equal the stored event's end date in milliseconds.
		assertEquals(CommonHelper.eventDao.load(1L).getDateTo().getTime(), calendar.getLongExtra("endTime", 0));

		click(activity, R.string.show_on_map);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocationsActivity.class.getName(), map.getComponent().getClassName());
		// The tolerance of 1e-9 only absorbs floating-point noise around the event's latitude.
		assertEquals(54.213, map.getDoubleExtra("event_lat", 0), 1e-9);
		assertEquals("Żuławy fair", map.getStringExtra("event_title"));
	}

	@Test
	public void aTop100PlaceOnATrackOpensTheMapAndOneOffItNavigates() {
		// Entry 2 lies on track 1, so the map receives both ids; entry 4 lies on no track, so the
		// same button starts navigation instead.
		Activity onTrack = details("top100Id", 2L);
		assertEquals("Top 100", text(onTrack, R.id.activityTitle));
		click(onTrack, R.string.show_on_map);
		Intent map = shadowOf(onTrack).getNextStartedActivity();
		assertEquals(1L, map.getLongExtra("trackId", 0));
		assertEquals(2L, map.getLongExtra("poiId", 0));

		Activity offTrack = details("top100Id", 4L);
		click(offTrack, R.string.show_on_map);
		assertEquals("google.navigation:q=54.230000,19.100000", shadowOf(offTrack).getNextStartedActivity().getDataString());
	}

	/**
	 * instantiateItem returns the pager's fragment for that page; the result is null while the
	 * fragment has no view or its image is not yet a BitmapDrawable, which is what waitFor polls
	 * on.
	 */
	private static Bitmap pageImage(Activity preview, int page) {
		ViewPager pager = (ViewPager) preview.findViewById(R.id.images_pager);
		View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
		Drawable drawable = view == null ? null : ((ImageView) view.findViewById(R.id.image)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void thePreviewPagesThePhotosAndDownloadsOneNotYetCached() throws Exception {
		// Clearing photo 2's local path makes it uncached, so the strip shows its external link
		// and the preview has to download it.
		Photo photo = CommonHelper.photoDao.load(2L);
		photo.setImageLocalPath(null);
		CommonHelper.photoDao.update(photo);
		Activity activity = details("poiId", 1L);
		activity.findViewById(R.id.next_photo).performClick();
		activity.findViewById(R.id.next_photo).performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.image_extern_url));
		activity.findViewById(R.id.image).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.images_pager);
		// Three pages: the place's image and its two photos, opened on the page the strip had
		// reached.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		StartApp.waitFor(() -> pageImage(preview, 2) != null);
		// After the download the new local path is written back to the photo, and the file exists
		// under the temp folder.
		String path = CommonHelper.photoDao.load(2L).getImageLocalPath();
		assertTrue(new File(new DataImporter(preview).getPathForTempFile(path)).isFile());
		assertNotNull(pageImage(preview, 1));

		// the second time it is read from the temp folder
		cms.stop(0);
		// With the server stopped, this page can load only from the file saved in the first pass,
		// and the stored path stays the same.
		Activity again = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		StartApp.waitFor(() -> pageImage(again, 2) != null);
		assertEquals(path, CommonHelper.photoDao.load(2L).getImageLocalPath());
	}

	@Test
	public void aGalleryPhotoOpensThePreviewOnThatPhoto() {
		Intent intent = new Intent().putExtra(GalleryActivity.POI_ID_KEY, 1L);
		Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// Builds the grid cell for position 1 and clicks it.
		grid.getAdapter().getView(1, null, grid).performClick();

		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());
		Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
		// Grid position 1 opens the preview on page 2, one higher than the grid position.
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.images_pager)).getCurrentItem());
		assertNotNull(pageImage(preview, 2));
	}
}
