package com.dratarel.cityguide.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.models.Top100;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.views.CustomWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the map screens. The load methods fill currentPoiList with what the intent asks for: every
 * POI ("allPpois"), a category's POIs ("categoryId"), a track's POIs ("trackId") or one POI
 * ("poiId"); the screen then puts the list on its map.
 */
public class LocationsBaseActivity extends BaseActivity {

	/** The screen's layout; 0 until the screen or a subclass sets one. */
	protected int CONTENT_VIEW = 0;

	/**
	 * A color resource id, not a color value; setDescription passes it to the web view as it is.
	 */
	public int WEBVIEW_TEXT_COLOR = R.color.white;

	/**
	 * 0 is a fully transparent color int, so whatever lies behind the description shows through.
	 */
	public int WEBVIEW_BACKGROUND_COLOR = 0;

	/**
	 * Starts empty, so a screen whose intent matches no load method still has a list and never
	 * null.
	 */
	protected List<Poi> currentPoiList = new ArrayList<Poi>();

	protected Track track = null;

	protected Category category = null;

	protected void loadAllPois() {
		// The extra key is spelled "allPpois"; every sender must use that exact spelling.
		if (getIntent().getBooleanExtra("allPpois", false)) {
			currentPoiList = CommonHelper.poiDao.loadAll();
			getNumberOfRecordAvalible(currentPoiList.size());
		}
	}

	protected void loadCategory() {
		long categoryId = getIntent().getLongExtra("categoryId", 0L);
		// 0 is the default when the extra is absent, so id 0 always means no category was asked
		// for.
		if (categoryId != 0) {
			category = CommonHelper.categoryDao.load(categoryId);
			currentPoiList = CommonHelper.poiDao.queryBuilder().where(PoiDao.Properties.CategoryId.eq(categoryId)).list();
			getNumberOfRecordAvalible(currentPoiList.size());
		}
	}

	protected void loadTrack() {
		long trackId = getIntent().getLongExtra("trackId", 0L);
		if (trackId != 0) {
			// An unknown id leaves track null, so the list stays as it was and loadPoi still runs.
			track = CommonHelper.trackDao.load(trackId);
			if (track != null) {
				preparePoiListForTrack();
			}
		}
	}

	/** The details screen sends a POI together with its track; the map then shows the whole track. */
	protected void loadPoi() {
		long poiId = getIntent().getLongExtra("poiId", 0L);
		if (poiId != 0 && track == null) {
			Poi poi = CommonHelper.poiDao.load(poiId);
			if (poi != null) {
				currentPoiList = Collections.singletonList(poi);
			}
		}
	}

	/** The track's POIs through its trackpoints, in the trackpoints' order. */
	protected void preparePoiListForTrack() {
		// greenDAO puts its SELECT on the POI table, aliased T, in front of this clause, which
		// adds the join and the order. 'INDEX' is quoted because INDEX is an SQL keyword. A POI
		// used by two trackpoints appears twice.
		List<Poi> pois = CommonHelper.poiDao.queryRaw(
				"JOIN TRACKPOINT TP ON T.'_id' = TP.'POI_ID' WHERE TP.'TRACK_ID' = ? ORDER BY TP.'INDEX'",
				String.valueOf(track.getId()));
		// An empty track still shows the dialog, and the empty list still replaces the current
		// one.
		getNumberOfRecordAvalible(pois.size());
		currentPoiList = pois;
	}

	/** Tells the user when there is no place to show; returns the count. */
	protected int getNumberOfRecordAvalible(int count) {
		if (count == 0) {
			showDialog(getString(R.string.no_places_on_map), false);
		}
		return count;
	}

	/**
	 * The header shows the track's or the category's name (the screen's name otherwise), and a
	 * track's description waits behind the description button.
	 */
	protected void prepareTitleAndDescription() {
		// A track wins over a category when both were loaded.
		BaseModel shown = track != null ? track : category;
		String description = "";
		if (shown != null) {
			setActivityName(shown.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
			description = shown.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
		}
		((TextView) findViewById(R.id.activityTitle)).setText(getActivityName());
		// A null or empty description leaves the button's visibility as it was.
		if (description != null && description.length() > 0) {
			setDescription(description);
			findViewById(R.id.descriptionButton).setVisibility(View.VISIBLE);
		}
	}

	protected void setDescription(String description) {
		CustomWebView htmlView = (CustomWebView) findViewById(R.id.trackDescription);
		htmlView.setContent(description, WEBVIEW_TEXT_COLOR);
		htmlView.setBackgroundColor(WEBVIEW_BACKGROUND_COLOR);
	}

	/** The description button shows and hides the description. */
	public void onDescription(View view) {
		View htmlView = findViewById(R.id.trackDescription);
		// Any state other than VISIBLE counts as hidden, so an INVISIBLE view is shown on the next
		// tap.
		boolean show = htmlView.getVisibility() != View.VISIBLE;
		htmlView.setVisibility(show ? View.VISIBLE : View.GONE);
		((Button) view).setText(show ? R.string.close : R.string.description);
	}

	/** Opens the details screen that the helper maps, for a POI, a top100 item or an event. */
	protected Intent createIntent(BaseModel model) {
		// Models of any other type open the same screen with no id extra.
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.LocationDetailsActivity));
		if (model instanceof Poi) {
			intent.putExtra("poiId", model.getId());
		} else if (model instanceof Top100) {
			intent.putExtra("top100Id", model.getId());
		} else if (model instanceof Event) {
			intent.putExtra("eventId", model.getId());
		}
		return intent;
	}

	/** Helper POIs (category slug "helper") only shape a route; they get no marker. */
	protected boolean isHelper(Poi poi) {
		Category poiCategory = poi.getCategory();
		// A POI without a category is never a helper.
		return poiCategory != null && "helper".equals(poiCategory.getSlug());
	}
}
