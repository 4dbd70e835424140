/*
 * Draws a route on a map, either from a stored track or from the current location to one point of
 * interest or event. Setup runs in the internetAndGpsReady override. A track id leads to
 * buildAndDrawRout, which parses the track's saved coordinate string, draws it and adds the
 * track's pins. Otherwise loadRoute shows a progress dialog and starts a worker thread that
 * fetches route JSON, decodes its polyline into routPoints and signals mHandler. The handler draws
 * the route, the destination marker, the current location and adverts, fits the view and dismisses
 * the dialog, with routPoints as the state it shares with the worker.
 */
package com.dratarel.cityguide.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.route.Road;
import com.dratarel.cityguide.utils.route.RoadProvider;
import com.dratarel.cityguide.utils.route.RoutePathOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoutActivity extends LocationsActivity {
	protected MapView mapView;
	/**
	 * Destination for a fetched route. It is loaded from the POI DAO for the POI and top100 extras
	 * and from the event DAO for the event extra.
	 */
	protected BaseModel object = null;
	protected Track track = null;
    
	protected String coordsString = null;
	protected List<GeoPoint> routPoints = null;
	protected Road mRoad;
	
	protected String poiIdsString = null;
	
    public static final String POINT_LIST_KEY = "pointList";
    public static final String POI_IDS_KEY = "poiIdList";
    
    public static final String POI_ID_KEY = "poiId";
    public static final String TOP100_ID_KEY = "top100Id";
    public static final String EVENT_ID_KEY = "eventId";
    public static final String TRACK_ID_KEY = "trackId";
    
    private Thread thread = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityKey = CommonHelper.AvalibleActivities.RoutActivity;
        setActivityName(getString(R.string.rout_activity));
        
        
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void internetAndGpsReady(){
    	Intent intent = getIntent();
        long poiId = intent.getLongExtra(POI_ID_KEY, 0l);
        long top100Id = intent.getLongExtra(TOP100_ID_KEY, 0l);
        long eventId = intent.getLongExtra(EVENT_ID_KEY, 0l);
        long trackId = intent.getLongExtra(TRACK_ID_KEY, 0l);
        
        mapView = (MapView) findViewById(R.id.mapView);
       
        // Only the first nonzero id among POI, top100 and event is used, checked in that order.
        // Top100 ids are looked up as POI rows.
        if(poiId!=0){
        	object = CommonHelper.poiDao.load(poiId);
        } else if(top100Id!=0){
        	object = CommonHelper.poiDao.load(top100Id);
        } else if(eventId!=0){
        	object = CommonHelper.eventDao.load(eventId);
        }
        
        if(trackId!=0){
        	track = CommonHelper.trackDao.load(trackId);
        }
        
        if(object==null && track==null){
        	finish();
        } else {
        	// When both a track and a destination are given, the track wins and no route is
        	// fetched.
        	if(track!=null){
        		buildAndDrawRout();
        	} else {
        		loadRoute();
        	}
        }
    }

    private InputStream getConnection(String url) {
    	   InputStream is = null;
    	   try {
    	    URLConnection conn = new URL(url).openConnection();
    	    is = conn.getInputStream();
    	   } catch (MalformedURLException e) {
    	    e.printStackTrace();
    	   } catch (IOException e) {
    	    e.printStackTrace();
    	   }

    	   return is;
    }
    
    protected void loadRoute(){
		final ProgressDialog ringProgressDialog = new ProgressDialog(this);
		ringProgressDialog.setTitle("");
		ringProgressDialog.setMessage(getString(R.string.searching_route));
		dialog = ringProgressDialog;
		dialog.show();
		
		
		// The thread starts, and later posts its result, only while currentActivity still refers
		// to this instance, so a screen the user has left does not get a route drawn.
		if(currentActivity==this){
			thread = new Thread() {
			     @Override
			     public void run() {
			    	double fromLat = commonHelper.getlastLocation().getLatitude();
			  		double fromLon = commonHelper.getlastLocation().getLongitude();		
			  		double toLat = object.getLatitude();
			  		double toLon = object.getLongitude();
			  		// Both ends are latitude and longitude doubles in degrees. The walking flag
			  		// from the helper is passed to RoadProvider when the URL is built.
			  		String url = RoadProvider.getUrl(fromLat, fromLon, toLat, toLon, commonHelper.isUseWalkRout());
			  	  	routPoints = loadRoutesFromUrl(url);
			  	    if(RoutActivity.this == currentActivity) {mHandler.sendEmptyMessage(0);}
			     }
			};

			thread.start();
		}
    }
    
    /**
     * Parses text shaped like "(52.1,21.0),(52.2,21.1)". Characters before the first digit or
     * minus sign and after the last digit are trimmed, then the text is split between pairs. Any
     * piece without exactly two numbers is skipped.
     */
    protected List<GeoPoint> parsePointString(String pointString){
    	List<GeoPoint> list = new ArrayList<GeoPoint>();
    	pointString = pointString.replaceAll("^[^0-9-]*", "");
    	pointString = pointString.replaceAll("[^0-9]*$", "");
    	// Example: "(52.1,21.0),(52.2,21.1)" is trimmed to "52.1,21.0),(52.2,21.1" and splits into
    	// "52.1,21.0" and "52.2,21.1". Leftover parentheses are removed before splitting on the
    	// comma.
    	String[] split = pointString.split("\\),\\(");
    	
    	for(int i=0; i<split.length; i++){
    		String[] coords = split[i].replaceAll("[\\)\\(]","").split(",");
    		if(coords.length==2){
    			double latitude = Double.parseDouble(coords[0]);
    			double longitude = Double.parseDouble(coords[1]);
    			int lt = BaseModel.doubleTo1e6(latitude);
    			int lg = BaseModel.doubleTo1e6(longitude);
    			list.add(new GeoPoint(lt, lg));
    		}
    	}
    	
    	return list;
    }
    
    /**
     * Turns "3,7" into ids 3 and 7 and loads the matching POI rows in one IN query. Null or empty
     * input returns null, and a non-numeric piece makes Long.parseLong throw
     * NumberFormatException.
     */
    protected List<Poi> parsePoiListString(String poiListString){
    	List<Poi> list = null;
    	if(poiListString!=null && !poiListString.equals("")){
    		String[] split = poiListString.split(",");
        	List<Long> ids = new ArrayList<Long>();
        	for(int i=0; i<split.length; i++){
        		ids.add(Long.parseLong(split[i]));
        	}
        	list = CommonHelper.poiDao.queryBuilder().where(PoiDao.Properties.Id.in(ids)).list();
    	}
    	return list;
    }
    
    protected List<Poi> getPointsFromTracks(){
    	// Joins POI rows to the TRACKPOINT table on POI_ID and keeps those for this track; no
    	// ordering is requested.
    	return CommonHelper.poiDao.queryRaw(String.format("JOIN %s TP  ON T.'_id' = TP.'POI_ID' WHERE TP.'TRACK_ID' = %d", "TRACKPOINT", track.getId().longValue())); 
    }
    
    protected void buildAndDrawRout(){
    	routPoints = parsePointString(track.getRoutePath());
    	// An empty parsed path leaves the existing overlays untouched, but the track's pins below
    	// are still added.
    	if(routPoints.size()>0){
    		RoutePathOverlay mapOverlay = new RoutePathOverlay(routPoints, 0xFF0000FF, true);
        	List<Overlay> listOfOverlays = mapView.getOverlays();
        	// Clearing first stops overlays from earlier draws from stacking up. The route goes in
        	// before the location overlay, so the location is drawn over it.
        	listOfOverlays.clear();
        	listOfOverlays.add(mapOverlay);
    		mapView.invalidate();
    		
    		buildCurrentLocationOverlay();
            listOfOverlays.add(currentLocationOverlay);

            ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
            list.add(commonHelper.getLastLocationGeoPoint());
            list.addAll(routPoints);
            // The region spans the current location plus every route point, so the whole path is
            // visible.
            adjustViewRegion(list, mapView);
    	}
    	
    	if(!track.getHidePins()){
	    	currentPoiList = getPointsFromTracks();
	    	if(currentPoiList!=null){
	    		buildOverlay(true);
	    	}
    	}
    }
    
    /**
     * A Handler built with no arguments binds to the thread that constructs the activity.
     * handleMessage therefore runs there and can touch the views, which the worker thread must
     * not.
     */
    Handler mHandler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
        	   RoutePathOverlay mapOverlay = new RoutePathOverlay(routPoints, 0xFF0000FF, true);
           	   List<Overlay> listOfOverlays = mapView.getOverlays();
           	   listOfOverlays.clear();
           	   listOfOverlays.add(mapOverlay);
           	   mapView.invalidate();
           	
           	   ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
           	   // Unlike the track path, the view region here covers only the start and the
           	   // destination, not every route point.
           	   list.add(commonHelper.getLastLocationGeoPoint());
           	   list.add(object.toGeoPoint());
           	   buildAdvertisesOverlay();
           	   if(advertisesOverlay.size()>0){
           		   listOfOverlays.add(advertisesOverlay);
           	   }
           	   buildCurrentLocationOverlay();
           	   listOfOverlays.add(currentLocationOverlay);
           	   
           	   // The locations overlay is reset to a single marker built from the destination's
           	   // coordinates.
           	   locationsOverlay.removeAllItems();
           	   BaseModel item = new BaseModel();
           	   item.setLatitude(object.getLatitude());
           	   item.setLongitude(object.getLongitude());
           	   locationsOverlay.addOverlay(item);
           	   listOfOverlays.add(locationsOverlay);
           	   
           	   adjustViewRegion(list, mapView);
           	   if(dialog!=null && dialog.isShowing()){
           		   dialog.dismiss();
           	   }
           	
           	
           }
    };
    
    private List<GeoPoint> loadRoutesFromUrl(String url) {
    	HttpPost httppost = new HttpPost(url);
        HttpClient httpclient = new DefaultHttpClient();    
    	List<GeoPoint> pointToDraw = null;
        HttpResponse response;
		try {
			response = httpclient.execute(httppost);
			 InputStream is = response.getEntity().getContent();
		        // The body is read line by line as ISO-8859-1, and each line gets "\n" added back
		        // before parsing.
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		        StringBuilder sb = new StringBuilder();
		        sb.append(reader.readLine() + "\n");
		        String line;
		        while ((line = reader.readLine()) != null) {
		            sb.append(line + "\n");
		        }
		        is.close();
		        reader.close();
		        String result = sb.toString();
	        
			JSONObject jsonObject = new JSONObject(result);	
			// Only the first route's overview_polyline.points string is used. Any exception along
			// the way, from the network or the JSON, leaves the result null.
			JSONArray routeArray = jsonObject.getJSONArray("routes");
			JSONObject routes = routeArray.getJSONObject(0);
			JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
			String encodedString = overviewPolylines.getString("points");
			pointToDraw = decodePoly(encodedString);
			return pointToDraw;
		} catch (Exception e) {
		}
		return pointToDraw;	
    }
    
    /**
     * Decodes an encoded polyline. Each value is a run of characters offset by 63, each carrying 5
     * bits, with 0x20 marking that more chunks follow. The low bit of the result selects a
     * negative value, and the values are deltas added to a running latitude and longitude in units
     * of 1e-5 degrees.
     */
    private List<GeoPoint> decodePoly(String encoded) {

        List<GeoPoint> poly = new ArrayList<GeoPoint>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Example: 'A' is 65, so b = 2. That is below 0x20, so the value ends, and result
                // 2 is even, so the delta is 2 >> 1 = 1.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Going from 1e-5 to 1e-6 degrees multiplies by 10, so a running latitude of 5210000
            // becomes GeoPoint latitude 52100000, i.e. 52.1 degrees.
            GeoPoint p = new GeoPoint((int) ((lat / 1E5) * 1E6),(int) ((lng / 1E5) * 1E6));
            poly.add(p);
        }

        return poly;
    }
    
    @Override
    protected void onDestroy(){
   	 // The helper is shut down before the base teardown runs.
   	 commonHelper.onDestroy();
   	 super.onDestroy();
    }
	
}
