/*
 * Shows a track's or a category's points of interest on an osmdroid map inside a fragment, with an
 * optional HTML description that can be opened and closed. onCreate loads the category and track
 * and fills in the description. The map fragment is built only the first time the window gains
 * focus, from the POIs that have both coordinates and from zoom options derived from them. A back
 * press first closes the description, then any open info windows, and only then leaves the screen.
 */
package com.dratarel.cityguide.controllers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.PathOptions;
import com.dratarel.cityguide.utils.PathType;
import com.dratarel.cityguide.utils.PoiOptions;
import com.dratarel.cityguide.utils.ZoomOptions;
import com.dratarel.cityguide.views.CustomWebView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class LocationsOsmActivity extends LocationsBaseActivity {

	protected PathType pathType = PathType.CUSTOM;
	public int LINES_COLOR = Color.BLUE;
	protected GeoPoint MAP_CENTER;
	protected int DEFAULT_ZOOM;
	protected int MIN_ZOOM;
	protected int MAX_ZOOM;
	/**
	 * Both bound corners must be set before the window first gains focus, because getZoomOptions
	 * reads them when the map fragment is built.
	 */
	protected GeoPoint BOUND_NORTH_WEST;
	protected GeoPoint BOUND_SOUTH_EAST;
	/**
	 * Filled by getPoisWithCoordinates in addMapFragment; getZoomOptions reads it, so it must be
	 * assigned first.
	 */
	protected List<Poi> nonEmptyPois;
	protected int mapFileId;
	protected Bitmap marker = null;
	protected String description;
	protected boolean drawSpecialMarkers;
	protected OsmMapFragment mapFragment;
	/**
	 * Set once the map has been added, so later focus changes do not add a second fragment.
	 */
	protected boolean wasFocused; 


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call must stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setActivityName(getString(R.string.locations_activity));
		setContentView(CONTENT_VIEW);
		loadCategory();
		loadTrack();
		// Runs after loadTrack because it reads this.track.
		this.prepareTitleAndDescription();
	}

	@Override
	protected void prepareTitleAndDescription() {
		final Button button = (Button) findViewById(R.id.descriptionButton);
		button.setVisibility(View.GONE);
		// The button stays hidden unless a track exists and its description is non-empty; the
		// description is requested with the current language first and the default language
		// second.
		if (this.track != null) {
			this.description = this.track.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			if (description != null && description.length() > 0) {
				setDescription(this.description);
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void setDescription(String description) {
		CustomWebView htmlView = (CustomWebView) findViewById(R.id.trackDescription);
		htmlView.setContent(description, WEBVIEW_TEXT_COLOR);
		htmlView.setBackgroundColor(WEBVIEW_BACKGROUND_COLOR);
	}

	protected void addMapFragment() {
		// Path lines are requested only for a track, not for a plain category list.
		boolean drawLines = this.track != null;
		this.nonEmptyPois = this.getPoisWithCoordinates();
		ZoomOptions zoomOptions = this.getZoomOptions();
		PathOptions pathOptions = new PathOptions(drawLines, this.pathType, this.drawSpecialMarkers);
		PoiOptions poiOptions = new PoiOptions(this.nonEmptyPois, LINES_COLOR, this.marker, pathOptions);
		this.mapFragment = new OsmMapFragment(this, mapFileId, zoomOptions, poiOptions);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.map_container, this.mapFragment);
		fragmentTransaction.commit();
		// The replace drops an empty copy that a re-created screen got back from the fragment
		// manager. It runs at once so mapFragment's views exist before the container is shown and
		// before onBackPressed reads mapFragment.mapView.
		fragmentManager.executePendingTransactions();
	}

	/**
	 * @param resourceId
	 *            - id of bitmapResource
	 */
	protected void setMarkerFromResource(int resourceId) {
		Resources resources = this.getResources();
		this.marker = BitmapFactory.decodeResource(resources, resourceId);
		// decodeResource can return an immutable bitmap, so the ARGB_8888 copy made with the
		// mutable flag is the one kept.
		this.marker = this.marker.copy(Bitmap.Config.ARGB_8888, true);
	}

	protected ZoomOptions getZoomOptions() {
		// BoundingBoxE6 takes north, east, south and west in that order, so the north-west corner
		// supplies the north latitude and west longitude and the south-east corner supplies the
		// rest.
		BoundingBoxE6 mapBounds = new BoundingBoxE6(this.BOUND_NORTH_WEST.getLatitudeE6(), this.BOUND_SOUTH_EAST.getLongitudeE6(), this.BOUND_SOUTH_EAST.getLatitudeE6(), this.BOUND_NORTH_WEST.getLongitudeE6());
		ZoomOptions zoomOptions;
		// With no located POIs the map opens at MAP_CENTER with DEFAULT_ZOOM; otherwise it is
		// fitted to the box around the markers. Both cases get MIN_ZOOM, MAX_ZOOM and the map
		// bounds.
		if (this.nonEmptyPois.isEmpty()) {
			zoomOptions = new ZoomOptions(this.MIN_ZOOM, this.MAX_ZOOM, this.DEFAULT_ZOOM, this.MAP_CENTER, mapBounds);
		} else {
			BoundingBoxE6 markerBounds = getMarkerBounds(this.nonEmptyPois);
			zoomOptions = new ZoomOptions(this.MIN_ZOOM, this.MAX_ZOOM, markerBounds, mapBounds);
		}
		return zoomOptions;
	}

	/**
	 * Keeps list order and drops any POI whose latitude or longitude is null, so the unboxing in
	 * getMarkerBounds never meets a null.
	 */
	protected List<Poi> getPoisWithCoordinates() {
		List<Poi> nonEmptyPois = new ArrayList<Poi>();
		for (int i = 0; i < this.currentPoiList.size(); i++) {
			Poi poi = this.currentPoiList.get(i);
			if (poi.getLatitude() != null && poi.getLongitude() != null) {
				nonEmptyPois.add(poi);
			}
		}
		return nonEmptyPois;
	}
	
	/**
	 * Scans the list once for the extreme coordinates, starting from MAX_VALUE and its negative so
	 * that the first POI sets all four. For POIs at (52.1, 21.0) and (52.3, 20.9) it returns north
	 * 52.3, east 21.0, south 52.1 and west 20.9. getZoomOptions calls it only with a non-empty
	 * list.
	 */
	protected BoundingBoxE6 getMarkerBounds(List<Poi> pois){
		Double minLat = Double.MAX_VALUE;
		Double maxLat = -Double.MAX_VALUE;
		Double minLog = Double.MAX_VALUE;
		Double maxLog = -Double.MAX_VALUE;
		for (Poi poi : pois) {
			if (poi.getLatitude() < minLat) {
				minLat = poi.getLatitude();
			}
			if (poi.getLatitude() > maxLat) {
				maxLat = poi.getLatitude();
			}
			if (poi.getLongitude() < minLog) {
				minLog = poi.getLongitude();
			}
			if (poi.getLongitude() > maxLog) {
				maxLog = poi.getLongitude();
			}
		}
		return  new BoundingBoxE6(maxLat, maxLog, minLat, minLog);
	}

	@Override
	protected void preparePoiListForTrack() {
		// The track's own POIs replace the current list after their count is passed to
		// getNumberOfRecordAvalible.
		List<Poi> pois = this.track.getTrackPois();
		getNumberOfRecordAvalible(pois.size());
		this.currentPoiList = pois;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !this.wasFocused){
			this.addMapFragment(); 
			RelativeLayout container = (RelativeLayout) findViewById(R.id.map_container);
			container.setVisibility(View.VISIBLE);
			this.wasFocused = true;
		}
	}

	public void onDescription(View view) {
		final CustomWebView htmlView = (CustomWebView) findViewById(R.id.trackDescription);
		final Button button = (Button) findViewById(R.id.descriptionButton);
		final String showText = this.getResources().getString(R.string.description);
		final String hideTExt = this.getResources().getString(R.string.close);
		// Hiding the description always works, but showing it works only when a non-empty
		// description was loaded; the button text follows the state.
		boolean isVisible = (htmlView.getVisibility() == View.VISIBLE);
		if (isVisible) {
			htmlView.setVisibility(View.GONE);
			button.setText(showText);
		} else {
			if (this.description != null && description.length() > 0) {
				htmlView.setVisibility(View.VISIBLE);
				button.setText(hideTExt);
			}
		}
	}

	@Override
	public void onBackPressed() {
		final CustomWebView htmlView = (CustomWebView) findViewById(R.id.trackDescription);
		final RelativeLayout container = (RelativeLayout) findViewById(R.id.map_container);
		final Button button = (Button) findViewById(R.id.descriptionButton);
		final String showText = this.getResources().getString(R.string.description);
		// A GONE container means the map has not been shown yet, so back leaves at once. Otherwise
		// the description is closed first, then any open info windows, and only after that does
		// the screen go back.
		if (container.getVisibility() == View.GONE) {
			super.onBackPressed();
		} else if (htmlView.getVisibility() == View.VISIBLE) {
			htmlView.setVisibility(View.GONE);
			button.setText(showText);
		} else if (InfoWindow.getOpenedInfoWindowsOn(mapFragment.mapView).size() > 0) {
			InfoWindow.closeAllInfoWindowsOn(mapFragment.mapView);
		} else {
			super.onBackPressed();
		}
	}
}
