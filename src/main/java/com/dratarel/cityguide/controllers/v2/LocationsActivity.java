/*
 * Shows the current point list as markers on a Google map and opens a model's screen when its
 * marker is tapped. onCreate puts a retained map fragment into the container and loads the data.
 * When gpsReady runs, prepareMap gets the map (only if Play services report success) and
 * createMarkers adds the markers and collects their bounds. Once the map has loaded, centerCamera
 * either fits those bounds or moves to the last known location. The markers, markerPoiMap and
 * bounds fields carry state between these steps, and a radio group switches the map type.
 */
package com.dratarel.cityguide.controllers.v2;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.controllers.LocationsBaseActivity;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.overlays.AdvertisesOverlay;
import com.dratarel.cityguide.overlays.CurrentLocationOverlay;
import com.dratarel.cityguide.overlays.LocationsOverlays;
import com.dratarel.cityguide.utils.CommonHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationsActivity extends LocationsBaseActivity {

    protected static final float DEGREE_MULT = 111000F;

    protected static final int FILTER_ACTIVITY_ID = 1000;

    /**
     * Stays null when Play services are unavailable; createMarker and createMarkers check it
     * before use, and centerCamera is only reached through a callback that is set when it is
     * non-null.
     */
    protected GoogleMap map;

    protected LocationsOverlays locationsOverlay = null;

    protected CurrentLocationOverlay currentLocationOverlay = null;

    protected AdvertisesOverlay advertisesOverlay = null;

    protected Dialog dialog;

    /**
     * Links each added marker to the model it came from so a tap can find what to open. Like
     * markers, it is only appended to here, so a repeated createMarkers call keeps the earlier
     * entries.
     */
    protected Map<Marker, BaseModel> markerPoiMap = new HashMap<Marker, BaseModel>();

    protected List<Marker> markers = new ArrayList<Marker>();

    /**
     * Box around all added markers; it stays null when none were added, which makes centerCamera
     * fall back to the last location.
     */
    protected LatLngBounds bounds;

    // Zoom level used when centering on the current location.
    public float MIN_ZOOM = 9.0f;

    private SupportMapFragment mapFragment;

    /**
     * Map fragment retained across configuration changes. It is static and takes the helper from
     * the screen it is attached to, so the fragment manager can re-create it and no copy holds a
     * destroyed screen; a re-created screen replaces the copy it gets back with a new map.
     */
    public static class MapFragment extends SupportMapFragment {

        protected CommonHelper helper;

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            helper = ((BaseActivity) getActivity()).getHelper();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View result = super.onCreateView(inflater, container, savedInstanceState);
            helper.checkForInternetConnection();
            helper.checkForGps(false);
            return result;
        }

    }

    /**
     * Looks the tapped marker up in markerPoiMap and starts the screen that createIntent builds
     * for its model. Returning true also stops the map's default marker action of moving the
     * camera and showing the info window.
     */
    private class OnMarkerClickListener implements GoogleMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            BaseModel model = markerPoiMap.get(marker);
            Intent intent = createIntent(model);
            startActivity(intent);
            // Return true to tell the GoogleMap service that we've handled
            // this event.

            return true;
        }
    }

    /**
     * Maps the three layer radio buttons to map types; any other checked id is ignored and leaves
     * the map type unchanged.
     */
    private class OnLayersSwitcherChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId == R.id.layer_normal) {
                switchLayerTo(GoogleMap.MAP_TYPE_NORMAL);
            } else if(checkedId == R.id.layer_satellite) {
                switchLayerTo(GoogleMap.MAP_TYPE_SATELLITE);
            } else if(checkedId == R.id.layer_terrain) {
                switchLayerTo(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A nonzero layout id already in CONTENT_VIEW is kept; the v2 layout is used only when it
        // is 0.
        if(CONTENT_VIEW == 0)
            CONTENT_VIEW = R.layout.locations_v2_activity;

        // The fragment is added before setContentView, in place of any the screen got back on
        // re-creation, and executePendingTransactions makes the add run at once rather than later.
        addMapFragment();

        // Android requires window features to be requested before setContentView adds content, so
        // this line must stay ahead of that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        activityKey = CommonHelper.AvalibleActivities.LocationsV2Activity;

        setContentView(CONTENT_VIEW);

        setActivityName(getString(R.string.locations_activity));

        loadAllPois();

        loadCategory();

        loadTrack();

        loadPoi();

        initLocationsSwitcher();

        prepareTitleAndDescription();
    }

    private void addMapFragment() {
        mapFragment = new MapFragment();
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.locations_v2_map_container , mapFragment);

        fragmentTransaction.commit();
        supportFragmentManager.executePendingTransactions();
    }

    private void initLocationsSwitcher() {
        final RadioGroup layersSwitcher = (RadioGroup)findViewById(R.id.layers_switcher);
        if(layersSwitcher != null)
            layersSwitcher.setOnCheckedChangeListener(new OnLayersSwitcherChangeListener());
    }

    /**
     * Builds the map and its markers each time this runs and always reports true.
     */
    @Override
    public boolean gpsReady() {
        internetAndGpsReady();
        return true;
    }

    protected void internetAndGpsReady() {
        prepareMap();

        createMarkers();
    }

    protected void prepareMap() {
        // On any status other than SUCCESS, map stays null and no markers are added, but the
        // container is still made visible.
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            map = mapFragment.getMap();
            map.setOnMarkerClickListener(new OnMarkerClickListener());
            map.setMyLocationEnabled(true);
        }

        findViewById(R.id.locations_v2_map_container).setVisibility(View.VISIBLE);
    }

    protected void createMarkers() {
        // An empty list does nothing, so bounds keeps its earlier value and no camera callback is
        // set.
        if(!currentPoiList.isEmpty()) {
            for(Poi poi : currentPoiList) {
                createMarker(poi);
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // LatLngBounds.Builder.build throws when no point was included, so bounds is built
            // only when at least one marker exists. For markers at (1, 2) and (3, 4), it spans
            // from south-west (1, 2) to north-east (3, 4).
            if(markers != null && !markers.isEmpty()) {
                for(Marker marker: markers) {
                    builder.include(marker.getPosition());
                }

                bounds = builder.build();
            }

            if(map != null) {
                // Centering waits for the map to load because a bounds camera update needs the map
                // view to have been laid out.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        centerCamera();
                    }
                });
            }
        }
    }

    /**
     * A point without both coordinates gets no marker, nor does any point while map is null; such
     * points do not count toward bounds.
     */
    private void createMarker(Poi poi) {
        LatLng position = getPosition(poi);
        if(position != null && map != null) {
            MarkerOptions options = getMarkerOptions(poi, position);
            Marker marker = map.addMarker(options);
            markerPoiMap.put(marker, poi);

            markers.add(marker);
        }
    }

    protected MarkerOptions getMarkerOptions(Poi poi, LatLng position) {
        return new MarkerOptions().position(position)
                .title(poi.getTitle());
    }

    /**
     * Returns null unless both coordinates are set; a latitude of 45.0 with a null longitude gives
     * null, so no marker is made.
     */
    protected LatLng getPosition(Poi poi) {
        final Double latitude = poi.getLatitude();
        final Double longitude = poi.getLongitude();

        return latitude != null && longitude != null? new LatLng(latitude, longitude) : null;
    }

    protected void switchLayerTo(int layerId) {
        // Asks the fragment for the map instead of using the map field, so the layer can be
        // switched even if prepareMap never set it. A null map makes this a no-op.
        GoogleMap map = mapFragment.getMap();
        if (map != null)
            map.setMapType(layerId);
    }

    /**
     * Prefers fitting bounds with zero padding so that every marker is in view. Only without
     * markers does it move to the last known location at MIN_ZOOM, keeping the current tilt and
     * bearing; the location position is built in both cases.
     */
    protected void centerCamera() {
        Location location = commonHelper.getlastLocation();

        CameraPosition currentPosition = map.getCameraPosition();

        CameraPosition cameraPosition = new CameraPosition(new LatLng(
                location.getLatitude(), location.getLongitude()), MIN_ZOOM, currentPosition.tilt,
                currentPosition.bearing);

        CameraUpdate cu;

        if(bounds != null) {
            cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
        } else {
            cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
        }

        map.moveCamera(cu);
    }

}
