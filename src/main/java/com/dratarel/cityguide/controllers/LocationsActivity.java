package com.dratarel.cityguide.controllers;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Advertise;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.overlays.AdvertisesOverlay;
import com.dratarel.cityguide.overlays.CurrentLocationOverlay;
import com.dratarel.cityguide.overlays.LocationsOverlays;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.route.RoadProvider;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen (Maps v1). Once there is a connection and a position it shows the POIs its intent
 * asks for as pins ("UseTop100": the Top 100 places; "usePoisWithFilters": the places within the
 * search radius of the settings), the map advertises and the user's position, the view fitted to
 * the pins and the position. A pin opens its details. RoutActivity draws routes on it.
 */
public class LocationsActivity extends BaseActivity {
	/** Metres in one degree. */
	protected static final float DEGREE_MULT = 111000F;

	/** The map screen shown last; what a background job brings is drawn only there. */
	protected static LocationsActivity currentActivity = null;

	protected MapView mapView;
	protected List<Poi> currentPoiList = new ArrayList<Poi>();
	protected LocationsOverlays locationsOverlay = null;
	protected CurrentLocationOverlay currentLocationOverlay = null;
	protected AdvertisesOverlay advertisesOverlay = null;
	protected Dialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A subclass sets its own key and name before calling this.
		if (activityKey == null) {
			activityKey = CommonHelper.AvalibleActivities.LocationsActivity;
			setActivityName(getString(R.string.locations_activity));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locations_activity);

		mapView = (MapView) findViewById(R.id.mapView);
		locationsOverlay = new LocationsOverlays(getResources().getDrawable(R.drawable.map_pin), this, commonHelper);
		RoadProvider.serviceUrl = getString(R.string.route_service_url);
		currentActivity = this;
		commonHelper.checkForInternetConnection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void internetConnectionReady() {
		commonHelper.checkForGps(true);
	}

	@Override
	public void noInternetConnection() {
		showDialog(getString(R.string.operation_require_internet_connection), true);
	}

	@Override
	public boolean gpsReady() {
		internetAndGpsReady();
		return true;
	}

	protected void internetAndGpsReady() {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("UseTop100", false)) {
			currentPoiList = CommonHelper.poiDao.queryBuilder().where(PoiDao.Properties.IsTop100.eq(true)).list();
		} else if (intent.getBooleanExtra("usePoisWithFilters", false)) {
			// DIST is in squared degrees, so the radius is turned into degrees and squared.
			Location location = commonHelper.getlastLocation();
			double radius = commonHelper.getSearchRadius() / DEGREE_MULT;
			currentPoiList = CommonHelper.poiDao.queryRaw(BaseModel.getRawDistanceSortQuery("POI", location.getLatitude(),
					location.getLongitude(), "JT.DIST <= CAST(? AS REAL)", 0, null), String.valueOf(radius * radius));
		}

		buildOverlay(false);
		buildAdvertisesOverlay();
		if (advertisesOverlay.size() > 0) {
			mapView.getOverlays().add(advertisesOverlay);
		}
		buildCurrentLocationOverlay();
		mapView.getOverlays().add(currentLocationOverlay);

		List<GeoPoint> list = new ArrayList<GeoPoint>();
		list.add(commonHelper.getLastLocationGeoPoint());
		for (Poi poi : currentPoiList) {
			list.add(poi.toGeoPoint());
		}
		adjustViewRegion(list, mapView);
	}

	/**
	 * Puts currentPoiList on the map as pins: over the overlays the map holds when keepOverlays is
	 * set, in their place otherwise.
	 */
	protected void buildOverlay(boolean keepOverlays) {
		List<Overlay> overlays = mapView.getOverlays();
		if (!keepOverlays) {
			overlays.clear();
		}
		locationsOverlay.removeAllItems();
		for (Poi poi : currentPoiList) {
			locationsOverlay.addOverlay(poi);
		}
		overlays.add(locationsOverlay);
		mapView.invalidate();
	}

	protected void buildAdvertisesOverlay() {
		advertisesOverlay = new AdvertisesOverlay(getResources().getDrawable(R.drawable.map_advertise_pin), this, commonHelper);
		List<Advertise> advertises = commonHelper.getMapAdvertises();
		if (advertises != null) {
			for (Advertise advertise : advertises) {
				advertise.setContext(this);
				advertisesOverlay.addOverlay(advertise);
			}
		}
	}

	protected void buildCurrentLocationOverlay() {
		currentLocationOverlay = new CurrentLocationOverlay(commonHelper.getLastLocationGeoPoint());
	}

	/**
	 * Centres the map between the outermost points and zooms out until all show, with a margin
	 * that leaves room for the pins drawn above the outermost points.
	 */
	protected void adjustViewRegion(List<GeoPoint> list, MapView mapView) {
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (GeoPoint point : list) {
			minLat = Math.min(minLat, point.getLatitudeE6());
			maxLat = Math.max(maxLat, point.getLatitudeE6());
			minLon = Math.min(minLon, point.getLongitudeE6());
			maxLon = Math.max(maxLon, point.getLongitudeE6());
		}
		MapController controller = mapView.getController();
		controller.zoomToSpan((int) ((maxLat - minLat) * 1.4), (int) ((maxLon - minLon) * 1.4));
		controller.setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
	}
}
