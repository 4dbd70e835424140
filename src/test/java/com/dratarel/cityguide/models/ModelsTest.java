/*
 * Checks the data layer: that building a CommonHelper opens every DAO, how tracks and places pick
 * a translation, the raw nearest-first SQL, how a track's route string maps to stored places, and
 * how models fill themselves from JSON. setUp resets the static helper, builds a new one and
 * inserts Polish (id 1) and English (id 2). Tests then write through the helper's static DAOs.
 */
package com.dratarel.cityguide.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	private CommonHelper helper;
	private Language polish;
	private Language english;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		Application app = RuntimeEnvironment.getApplication();
		helper = new CommonHelper(app, (CommonHelperInterface) null);
		polish = new Language(1L, "pl", "Polski");
		english = new Language(2L, "en", "English");
		CommonHelper.languageDao.insert(polish);
		CommonHelper.languageDao.insert(english);
	}

	/**
	 * Stores a place with a position but no category or translation.
	 */
	private Poi poi(long id, double latitude, double longitude) {
		Poi poi = new Poi(id);
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		CommonHelper.poiDao.insert(poi);
		return poi;
	}

	@Test
	public void commonHelperOpensTheDatabaseWithEveryDao() throws Exception {
		// getFields lists public fields only, and field.get(null) works only on static fields, so
		// each public field ending in Dao must be static and already opened.
		for (Field field : CommonHelper.class.getFields()) {
			if (field.getName().endsWith("Dao")) {
				assertNotNull(field.getName(), field.get(null));
			}
		}
		assertEquals(2, helper.getSupportedLanguages().size());
		// Polish, inserted first with id 1, is expected to be the default language.
		assertEquals(polish.getId(), helper.getDefaultLanguage().getId());
	}

	@Test
	public void translatedNameComesInTheCurrentLanguageAndFallsBackToTheDefault() {
		Track track = new Track(5L);
		CommonHelper.trackDao.insert(track);
		CommonHelper.trackTranslationDao.insert(new TrackTranslation(null, 5L, 1L, "Szlak", "Opis"));
		// With only a Polish row, the English request falls back to the default. Once an English
		// row is added, the same track object returns it, so translations are looked up on each
		// call.
		assertEquals("Szlak", track.getName(english, polish));

		CommonHelper.trackTranslationDao.insert(new TrackTranslation(null, 5L, 2L, "Trail", "About"));
		assertEquals("Trail", track.getName(english, polish));
		assertEquals("About", track.getDescription(english, polish));

		Poi poi = poi(7, 54.0, 19.0);
		CommonHelper.poiTranslationDao.insert(new PoiTranslation(null, 7L, 1L, "Kościół", "", "", ""));
		assertEquals("Kościół", poi.getName(english, polish));
		// Place 8 was never stored and has no translation, which yields an empty name rather than
		// null.
		assertEquals("", new Poi(8L).getName(english, polish));
	}

	@Test
	public void rawDistanceQueryReturnsNearestPoisFirst() {
		poi(1, 54.30, 19.00);
		poi(2, 54.01, 19.01);
		poi(3, 54.10, 19.20);
		// Offsets from (54.0, 19.0) are: place 2 by 0.01° each way, place 3 by 0.1° and 0.2°, and
		// place 1 by 0.3° of latitude. The order is therefore 2, 3, 1, and the 0 passed here still
		// returns all three rows.
		List<Poi> list = CommonHelper.poiDao.queryRaw(BaseModel.getRawDistanceSortQuery("POI", 54.0, 19.0, "", 0, null));
		assertEquals(3, list.size());
		assertEquals(Long.valueOf(2), list.get(0).getId());
		assertEquals(Long.valueOf(3), list.get(1).getId());
		assertEquals(Long.valueOf(1), list.get(2).getId());

		// The extra condition on alias T drops place 2 and the 1 caps the result, leaving the
		// nearest remaining place, 3.
		list = CommonHelper.poiDao.queryRaw(BaseModel.getRawDistanceSortQuery("POI", 54.0, 19.0, "T._id <> 2", 1, null));
		assertEquals(1, list.size());
		assertEquals(Long.valueOf(3), list.get(0).getId());
	}

	@Test
	public void trackPoisFollowTheRouteString() {
		poi(1, 54.1, 19.1);
		poi(2, 54.2, 19.2);
		poi(3, 54.12345, 19.65432);
		// The pair (1.0,1.0) matches no place and is dropped, and the other pairs come back in
		// route order. The last pair matches place 3 though it carries more digits than the stored
		// 54.12345 and 19.65432, so the match is not exact equality.
		Track track = new Track(1L, null, "((54.2,19.2),(54.1,19.1),(1.0,1.0),(54.123456789,19.654321987))", false, null);
		List<Poi> pois = track.getTrackPois();
		assertEquals(3, pois.size());
		assertEquals(Long.valueOf(2), pois.get(0).getId());
		assertEquals(Long.valueOf(1), pois.get(1).getId());
		assertEquals(Long.valueOf(3), pois.get(2).getId());

		// a first coordinate south of the equator keeps its minus sign
		poi(4, -33.9, -18.4);
		assertEquals(Long.valueOf(4), new Track(2L, null, "((-33.9,-18.4),(54.1,19.1))", false, null).getTrackPois().get(0).getId());
	}

	@Test
	public void updateFromJsonFillsTheFields() throws Exception {
		Poi poi = new Poi(1L);
		// The www key fills the webpage field, and rating is read as a float.
		poi.update(new JSONObject("{\"category_id\":4,\"latitude\":54.5,\"longitude\":19.5,\"is_top100\":true,"
				+ "\"show_on_top\":false,\"address\":\"Rynek 1\",\"www\":\"http://example.org\",\"rating\":4.5}"));
		assertEquals(Long.valueOf(4), poi.getCategoryId());
		assertEquals(54.5, poi.getLatitude(), 0);
		assertTrue(poi.getIsTop100());
		assertEquals("Rynek 1", poi.getAddress());
		assertEquals("http://example.org", poi.getWebpage());
		assertEquals(4.5f, poi.getRating(), 0);

		Event event = new Event(1L);
		event.update(new JSONObject("{\"date_from\":\"2026-12-13 10:00:00\",\"date_to\":\"2026-12-13 12:30:00\",\"is_message\":false}"));
		// The range joins both ends with " - " and drops the seconds.
		assertEquals("2026-12-13 10:00 - 2026-12-13 12:30", event.dateRangeAsString());

		Track track = new Track(1L);
		track.update(new JSONObject("{\"route_path\":\"((1,2))\",\"hide_pins\":true,\"category_id\":3}"));
		// route_path is kept as the raw string.
		assertEquals("((1,2))", track.getRoutePath());
		assertTrue(track.getHidePins());
		assertEquals(Long.valueOf(3), track.getCategoryId());
	}
}
