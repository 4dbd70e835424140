/*
 * Robolectric tests of the place details screen (both the controllers class and the v2 one), the
 * gallery and the image preview. Each setUp clears the helper's shared statics, builds a helper,
 * stores Polish and copies the sample city's poi1.png into the importer's temp file folder, where
 * local image names are looked up. poi stores a place with a Polish translation that carries audio
 * and video URLs. Tests start a screen with a poiId, eventId or photoId extra and check field
 * visibility, the media player's state and the intents started. The download test starts the
 * sample CMS server, waits until the image appears and stops the server in a finally block.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.DataImporter;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiTranslation;
import com.dratarel.cityguide.utils.CommonHelper;
import com.sun.net.httpserver.HttpServer;

import cms.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailsActivityTest {

	/**
	 * The second details screen class. The tests check the same layout ids on it.
	 */
	private static final Class<? extends Activity> V2 = com.dratarel.cityguide.controllers.v2.LocationDetailsActivity.class;
	/**
	 * Registered with ShadowMediaPlayer in the audio tests, so the shadow player can load this
	 * source with a 60 s duration and no preparation delay.
	 */
	private static final String AUDIO = "http://audio.example/park.mp3";

	private Application app;
	private CommonHelper helper;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
		helper = new CommonHelper(app, null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		Files.copy(new File(StartApp.SAMPLE_CITY, "images/poi1.png").toPath(), new File(new DataImporter(app).getPathForTempFile("poi1.png")).toPath());
	}

	private void poi(long id, double latitude, String phone, String image, String externalUrl) {
		// Apart from id, latitude, phone, image and external URL, every place gets the same fixed
		// field values, and all of them share the one translation below.
		CommonHelper.poiDao.insert(new Poi(id, 8L, latitude, 19.1, false, false, " ", phone, "null", null, image, externalUrl, 0, 0));
		CommonHelper.poiTranslationDao.insert(new PoiTranslation(null, id, 1L, "Park", "Skansen", AUDIO, "http://video.example/park.mp4"));
	}

	private <T extends Activity> T start(Class<T> cls, String key, long id) {
		// build, setup and get in one step. The screen is fully resumed before the test reads it.
		return Robolectric.buildActivity(cls, new Intent().putExtra(key, id)).setup().get();
	}

	private static Intent next(Activity activity, Class<?> expected) {
		// Fails unless the screen has started an activity of the expected class.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aPlaceShowsItsFieldsPlaysItsAudioAndOpensItsGalleryVideoAndRoute() {
		poi(1L, 54.2, "0", "poi1.png", null);
		CommonHelper.photoDao.insert(new Photo(1L, 1L, "images/photo1.png", null));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		LocationDetailsActivity activity = start(LocationDetailsActivity.class, "poiId", 1L);

		assertEquals("Park", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("Skansen", ((TextView) activity.findViewById(R.id.description)).getText().toString());
		// With this place's values, each of these rows is hidden.
		for (int id : new int[] { R.id.address, R.id.phoneLabel, R.id.email, R.id.www, R.id.rating }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}

		Button play = (Button) activity.findViewById(R.id.playAudio);
		// The button switches to "stop" at once. Playback begins only after the looper runs the
		// player's prepared callback.
		play.performClick();
		assertEquals(activity.getString(R.string.stop_audio), play.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isPlayingAudio());
		// While audio plays, back stops it and resets the button instead of closing the screen.
		activity.onBackPressed();
		assertFalse(activity.isPlayingAudio());
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.play_audio), play.getText().toString());

		activity.findViewById(R.id.playVideo).performClick();
		// The video opens as an intent whose data is the translation's video URL.
		assertEquals("http://video.example/park.mp4", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.image).performClick();
		assertEquals(1L, next(activity, GalleryActivity.class).getLongExtra("poiId", 0));
		activity.findViewById(R.id.showRoute).performClick();
		assertEquals(1L, next(activity, RoutActivity.class).getLongExtra("poiId", 0));
	}

	@Test
	public void aPlayerIsReleasedWhenPlayIsPressedAgainOrTheScreenCloses() {
		poi(1L, 54.2, "0", null, null);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<LocationDetailsActivity> screen = Robolectric.buildActivity(LocationDetailsActivity.class,
				new Intent().putExtra("poiId", 1L)).setup();
		Button play = (Button) screen.get().findViewById(R.id.playAudio);
		play.performClick();
		// Captured before the looper runs, so this player is still preparing when play is pressed
		// again.
		MediaPlayer loading = screen.get().mp;
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer playing = screen.get().mp;
		assertTrue(playing.isPlaying());
		// The second press ended the preparing player and replaced it with a new one, which plays
		// once the looper runs.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loading).getState());
		// Destroying the screen ends the playing player too.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
	}

	@Test
	public void noIdOrAnUnknownOneClosesTheScreen() {
		assertTrue(Robolectric.buildActivity(LocationDetailsActivity.class, new Intent()).setup().get().isFinishing());
		// The event id extra has no stored event behind it, so the screen closes.
		assertTrue(start(LocationDetailsActivity.class, "eventId", 5L).isFinishing());
	}

	@Test
	public void emptyFieldsHideTheBlockAndAMissingImageShowsTheExternalOneOrNothing() {
		// Place 1 has a blank-padded phone and an external image path. Place 2 has a real phone
		// and an external URL of "null".
		poi(1L, 54.2, " 0 ", null, "images/poi1.png");
		poi(2L, 54.2, "55 247 36 43", null, "null");
		CommonHelper.eventDao.insert(new Event(3L, new java.util.Date(), null, false, 0.0, 0.0, "", "", "", "", null, null));

		Activity external = start(V2, "poiId", 1L);
		// The details block is hidden for place 1, and its external image is shown and opens the
		// preview with that path.
		assertEquals(View.GONE, external.findViewById(R.id.details_table_wrap).getVisibility());
		assertEquals(View.VISIBLE, external.findViewById(R.id.image_extern_url).getVisibility());
		external.findViewById(R.id.image).performClick();
		assertEquals("images/poi1.png", next(external, ImagePreviewActivity.class).getStringExtra("imageUrl"));

		Activity none = start(V2, "poiId", 2L);
		assertEquals(View.VISIBLE, none.findViewById(R.id.details_table_wrap).getVisibility());
		// Place 2 shows its details block, but with no image and a "null" external URL it shows no
		// image area.
		assertEquals(View.GONE, none.findViewById(R.id.image_wrap).getVisibility());

		Activity nowhere = start(V2, "eventId", 3L);
		// For the event stored above, both route controls are hidden.
		assertEquals(View.GONE, nowhere.findViewById(R.id.showRoute).getVisibility());
		assertEquals(View.GONE, nowhere.findViewById(R.id.showRouteText).getVisibility());
	}

	@Test
	public void theRatingStringShowsTheRatingAndTheUsersOne() {
		poi(1L, 54.2, "", null, null);
		LocationDetailsActivity activity = start(LocationDetailsActivity.class, "poiId", 1L);
		// in the default locale, which the Polish content language set
		assertEquals("", activity.getRatingString(0, 0));
		// The rating is formatted with two decimals and a comma. A user rating is added in
		// parentheses. With both zero the result is empty.
		assertEquals("3,50", activity.getRatingString(3.5f, 0));
		assertEquals("4,00(4,00)", activity.getRatingString(0, 4));
		assertEquals("3,50(4,00)", activity.getRatingString(3.5f, 4));
	}

	@Test
	public void theGalleryOpensAPhotoWhichThePreviewReadsOrDownloadsAndKeeps() throws Exception {
		poi(1L, 54.2, "", null, null);
		// Photo 1 has a local file (copied in setUp). Photo 2 has none, so its preview must
		// download it from the server URL set next.
		CommonHelper.photoDao.insert(new Photo(1L, 1L, "images/photo1.png", "poi1.png"));
		CommonHelper.photoDao.insert(new Photo(2L, 1L, "images/photo2.png", null));
		helper.setServerUrl(app.getString(R.string.cms_server_url));

		GalleryActivity gallery = start(GalleryActivity.class, "poiId", 1L);
		assertEquals("Park", ((TextView) gallery.findViewById(R.id.galleryTitle)).getText().toString());
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// Both of the place's photos appear in the grid, and the first opens the preview with
		// photo id 1.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(1L, next(gallery, ImagePreviewActivity.class).getLongExtra("photoId", 0));

		// The local copy is read without any server running.
		assertNotNull(image(start(ImagePreviewActivity.class, "photoId", 1L)));
		HttpServer cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		try {
			ImagePreviewActivity downloaded = start(ImagePreviewActivity.class, "photoId", 2L);
			// Waits for the download that started in the background, then checks that the new
			// local path was stored and that its file exists.
			StartApp.waitFor(() -> image(downloaded) != null);
			String path = CommonHelper.photoDao.load(2L).getImageLocalPath();
			assertTrue(new File(new DataImporter(app).getPathForTempFile(path)).isFile());

			// a relative image URL is completed with the server's
			Intent intent = new Intent().putExtra("imageUrl", "images/poi1.png");
			ImagePreviewActivity url = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
			StartApp.waitFor(() -> image(url) != null);
		} finally {
			// Stops the server with no delay.
			cms.stop(0);
		}
	}

	@Test
	public void aGalleryWithNoOrAnUnknownPlaceShowsNoPhotos() {
		// The photo belongs to place 1, but no place is stored. Neither a missing id nor id 9
		// shows any photo.
		CommonHelper.photoDao.insert(new Photo(1L, 1L, "images/photo1.png", "poi1.png"));
		GalleryActivity none = Robolectric.buildActivity(GalleryActivity.class, new Intent()).setup().get();
		assertEquals(0, ((GridView) none.findViewById(R.id.gridView)).getAdapter().getCount());
		GalleryActivity unknown = start(GalleryActivity.class, "poiId", 9L);
		assertEquals(0, ((GridView) unknown.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	/**
	 * Returns the bitmap only once a BitmapDrawable is set, and null before that, so it works as
	 * the condition for waitFor.
	 */
	private static Object image(Activity preview) {
		Object drawable = ((ImageView) preview.findViewById(R.id.image)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
}
