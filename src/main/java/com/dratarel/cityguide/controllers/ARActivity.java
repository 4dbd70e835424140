/*
 * Shows points of interest as an overlay on the live camera image, with an OpenGL renderer drawing
 * them from the phone's position and orientation. onCreate picks an OpenGL ES 2.0 or 1.1 renderer
 * and opens the camera. It then loads the POIs near the last known location, or a single POI named
 * in the intent, and converts each to Earth-centred x, y, z coordinates. From onResume on,
 * accelerometer and magnetometer events are smoothed into a rotation matrix, which goes to the
 * renderer together with the current position; the POI the view points at fills the details panel.
 * GPS updates either move the viewer or, after a long enough move, reload the POIs. The wake lock,
 * camera and sensor listeners are taken and released across the lifecycle callbacks.
 */
package com.dratarel.cityguide.controllers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.views.ARObject;
import com.dratarel.cityguide.views.AROpenGL11RendererView;
import com.dratarel.cityguide.views.AROpenGL20RendererView;
import com.dratarel.cityguide.views.AROpenGLRendererBase;
import com.dratarel.cityguide.views.CameraPreview;
import com.dratarel.cityguide.views.CameraView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ARActivity extends BaseMapActivity implements SensorEventListener {
	/**
	 * Intent extra with the id of one Poi to show alone; when it is absent or 0, getPoiList runs
	 * the nearby query instead.
	 */
	public static final String POI_ID_KEY = "poiId";
	/**
	 * Intent extra limiting the nearby query to one category; absent or 0 means all categories.
	 */
	public static final String CATEGORY_ID_KEY = "categoryId";
	
	/**
	 * getPoiList divides meters by this to get degrees: a 3000 m view distance gives 4500 / 111000
	 * ≈ 0.0405 degrees, or about 0.00164 once squared.
	 */
	protected static final float DEGREE_MULT = 111000; //how many meters in one degree
 	private Camera mCamera;
    private CameraPreview mPreview;
	/**
	 * Half-width, in degrees of heading, of the cone inside which findSelectedObject picks an
	 * object.
	 */
	private float selectDegreeRange = 7.0f;
	/**
	 * Replaced in onCreate by commonHelper.getARRadius(). It sets the renderer's range, the query
	 * radius (times 1.5) and the reload threshold (times 0.5).
	 */
	private float viewDistance = 3000000;
	CameraView cameraView;
	
	final float pi = 3.14159265f;
	final float rad2deg = 180f / pi;
	List<Sensor> sensorsM;
	List<Sensor> sensorsO;
	 
	/**
	 * Static, so all instances of this activity share it; onDestroy sets it to null and onResume
	 * then registers nothing.
	 */
	private static SensorManager sensorManager;
	public static List<ARObject> objectList = null;
	
	Location startLocation = null;
	
	TextView bearing;
	SurfaceHolder.Callback sh_ob=null;
	SurfaceHolder surface_holder = null;
	
	SurfaceHolder.Callback sh_callback = null;
	SensorEventListener listener = null;
	SensorEventListener magneticFieldListener = null;
	ARObject selectetObject = null;
	
	AROpenGLRendererBase arRenderer = null;
	GLSurfaceView glView;
	float searchDistance = 10000f;
	PowerManager.WakeLock wl = null;
	List<Poi> pois = null;
	
	Category category = null;
	
	public static void setArObjectsList(List<ARObject> list){
		objectList = list;
	}
	
	public static List<ARObject> getArObjectsList(){
		return objectList;
	}
	
	/**
	 * Uses the same ellipsoid formula as geoLocationToCartesian, so POIs and the viewer share one
	 * frame. A null altitude counts as 0. Example: latitude 0, longitude 0 gives N = 6378137, so
	 * the position is (6378137, 0, 0).
	 */
	protected ARObject poiToAr(Poi poi){
	 
		
		ARObject out = new ARObject();
		out.setId(poi.getId());
		double latitude = Math.toRadians(poi.getLatitude());
		double longitude = Math.toRadians(poi.getLongitude());
		double altitude = 0;
		if(poi.getAltitude() != null){
			altitude = poi.getAltitude();
		}
		
		double x = ( N(latitude) + altitude ) * Math.cos(latitude) * Math.cos(longitude);
		double y = ( N(latitude) + altitude ) * Math.cos(latitude) * Math.sin(longitude);
		double z = ( N(latitude) * (1 - eccentricitySquared) + altitude ) * Math.sin(latitude);
		out.setPosition((float) x, (float) y, (float) z);
		return out;
	}
	
	private double semiMajorAxis = 6378137; //meters
	private double semiMinorAxis = 6356752.3142452; //meters
	/**
	 * Field initializers run top to bottom, so these two fields must stay below the axes they are
	 * computed from.
	 */
	private double eccentricity = Math.sqrt(1 - (semiMinorAxis * semiMinorAxis) / (semiMajorAxis * semiMajorAxis));
	private double eccentricitySquared = eccentricity * eccentricity;
	
	/**
	 * A null location yields the origin {0,0,0}. At Earth-radius magnitudes a float resolves about
	 * 0.5 m, so results are rounded to that step.
	 */
	float[] geoLocationToCartesian(Location currentLocation){
		float[] out = new float[]{0,0,0};
		
		if(currentLocation != null){
			double latitude = Math.toRadians(currentLocation.getLatitude());
			double longitude = Math.toRadians(currentLocation.getLongitude());
			double altitude = currentLocation.getAltitude();
			out[0] = (float) ( ( N(latitude) + altitude ) * Math.cos(latitude) * Math.cos(longitude) );
			out[1] = (float) ( ( N(latitude) + altitude ) * Math.cos(latitude) * Math.sin(longitude) );
			out[2] = (float) ( ( N(latitude) * (1.0 - eccentricitySquared) + altitude ) * Math.sin(latitude) );
		}
		
		return out;
	}

	/**
	 * Radius of curvature in the prime vertical at latitude x, in radians. At the equator it
	 * equals semiMajorAxis; at a pole it rises to a² / b ≈ 6399594 m.
	 */
	protected double N(double x){
		double latitudeSin = Math.sin(x); 
		return semiMajorAxis / Math.sqrt(1 - eccentricitySquared * ( latitudeSin * latitudeSin ) );
	}
	
	/**
	 * Smoothed sensor vectors fed to getRotationMatrix; both stay zero until the first event of
	 * their type arrives.
	 */
	private float[] gravity = new float[]{0,0,0};    		
	private float[] geomag = new float[]{0,0,0};
	/**
	 * A 16-element buffer makes getRotationMatrix write a 4x4 matrix.
	 */
	private float[] rotationMatrix = new float[16];
	
	/**
	 * Scale of each smoothing step; the accelerometer uses the same value below.
	 */
	private float magneticFieldFactor = 0.33f;
	private float accelerometerFactor = 0.33f;
	
	@Override
	public void onSensorChanged(SensorEvent evt) {
		int sensorType = evt.sensor.getType();

		if(sensorType == Sensor.TYPE_MAGNETIC_FIELD){
			float dx = evt.values[0] - geomag[0];
    		float dy = evt.values[1] - geomag[1];
    		float dz = evt.values[2] - geomag[2];
    		   
    		// The step simplifies to sign(d) · log10|d| · factor, so large jumps move the value
    		// only slowly: with d = 10 it moves 0.33, with d = 100 it moves 0.66. The d != 0 guard
    		// keeps log10(0) and the division by zero from producing NaN.
    		if(dx != 0) geomag[0] += dx * (1 - (Math.abs(dx) - Math.log10(Math.abs(dx))) / Math.abs(dx)) * magneticFieldFactor;
    		if(dy != 0) geomag[1] += dy * (1 - (Math.abs(dy) - Math.log10(Math.abs(dy))) / Math.abs(dy)) * magneticFieldFactor;
    		if(dz != 0) geomag[2] += dz * (1 - (Math.abs(dz) - Math.log10(Math.abs(dz))) / Math.abs(dz)) * magneticFieldFactor;
		} else if (sensorType == Sensor.TYPE_ACCELEROMETER){
			float dx = evt.values[0] - gravity[0];
    		float dy = evt.values[1] - gravity[1];
    		float dz = evt.values[2] - gravity[2];
    		   
    		if(dx != 0) gravity[0] += dx * (1 - (Math.abs(dx) - Math.log10(Math.abs(dx))) / Math.abs(dx)) * accelerometerFactor;
    		if(dy != 0) gravity[1] += dy * (1 - (Math.abs(dy) - Math.log10(Math.abs(dy))) / Math.abs(dy)) * accelerometerFactor;
    		if(dz != 0) gravity[2] += dz * (1 - (Math.abs(dz) - Math.log10(Math.abs(dz))) / Math.abs(dz)) * accelerometerFactor;
		}
		
		if(sensorType == Sensor.TYPE_MAGNETIC_FIELD || sensorType == Sensor.TYPE_ACCELEROMETER )
		{
			// A new array on each event means the array handed to the renderer earlier is not
			// rewritten by this computation.
			rotationMatrix = new float[16];
			SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomag);
			// Remaps the device axes to suit the landscape orientation requested in onCreate.
			SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrix);
			
			float[] currentLocation = geoLocationToCartesian(commonHelper.getlastLocation());
			
	        // arRenderer stays null when onCreate skipped its setup because the screen was not yet
	        // landscape.
	        if(arRenderer != null){
	        	arRenderer.setCurrentLocation(currentLocation);
	        	arRenderer.setRotationMatrix(rotationMatrix);
	        	
	        	// The details panel is shown or hidden on every sensor event, and while something
	        	// is selected its text is reloaded each time.
	        	selectetObject = findSelectedObject(rotationMatrix, currentLocation);
	        	
	        	View details = findViewById(R.id.details);
	        	
	        	if(selectetObject != null){
		        	
		        	showObjectInfo(selectetObject);
		        	details.setVisibility(View.VISIBLE);
	        	}else{
	        		details.setVisibility(View.GONE);
	        	}
	        }
		}
	}
	
	ArrayList<ARObject> arObjects = null;
	
	/**
	 * Needs pois and arRenderer to be set. It replaces arObjects wholesale, and findSelectedObject
	 * reads that list.
	 */
	protected void preparePois(){
		arObjects = new ArrayList<ARObject>();
		
    	for(int i = 0; i < pois.size(); i++){
    		Poi poi = pois.get(i);
    		ARObject arObject = poiToAr(poi); 
			arObjects.add(arObject);
    	}
    	
    	arRenderer.setARObjects(arObjects);
    	arRenderer.setCurrentLocation(geoLocationToCartesian(commonHelper.getlastLocation()));
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate so they are already in place when the base class's
		// onCreate runs.
		this.activityKey = CommonHelper.AvalibleActivities.ARActivity;
		this.setActivityName(getString(R.string.ar_activity));
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on (dimmed) from here until onStop.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AR Lock");
		wl.acquire();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Window features must be requested before setContentView, which comes below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		

		// The setup runs only when the configuration is already landscape. Otherwise glView,
		// arRenderer and sensorManager stay unset, so onResume registers no sensors and
		// onSensorChanged draws nothing.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(R.layout.ar_activity_layout);
			
			glView = (GLSurfaceView) findViewById(R.id.opengl_view);
			 
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
			
			
			// OpenGL ES 2.0 is used only above API level 8 and when the device reports ES 2.0
			// support.
			if (Build.VERSION.SDK_INT > 8 && configurationInfo.reqGlEsVersion >= 0x20000){
				glView.setEGLContextClientVersion(2);
				// 8-bit RGBA, a 16-bit depth buffer and no stencil. The translucent surface lets
				// the camera preview behind it show through.
				glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				arRenderer = new AROpenGL20RendererView(this);
				
			}else{
				glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				arRenderer = new AROpenGL11RendererView(this);
			}
			
			if (mCamera == null) {
				mCamera = ARActivity.getCameraInstance();
			}
			
			
			// mCamera is null when no camera could be opened; the overlay then runs without a
			// field of view or preview.
			final Camera.Parameters p = mCamera != null ? mCamera.getParameters() : null;// get the camera parameters
			
			if (p != null) {
				// Using the camera's horizontal view angle makes the drawn objects line up with
				// the camera image.
				arRenderer.setFov (p.getHorizontalViewAngle());
			}
			
			
			glView.setRenderer(arRenderer);
			
			
			if (mCamera != null) {
				mPreview = new CameraPreview(this, mCamera);
				FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
				preview.addView(mPreview);
			}
	        
	        
	        
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			viewDistance = commonHelper.getARRadius();
			arRenderer.setViewDistance(viewDistance);
			
			commonHelper.checkForGps(true);
			
			commonHelper.restoreLastLocation();
			
			// Baseline for gpsPositionChanged's reload distance; it must be non-null by the time
			// the first GPS update arrives.
			startLocation = commonHelper.getlastLocation();
			
			
			// getPoiList reads the last location's latitude and longitude, so restoreLastLocation
			// must leave a location in place.
			pois = getPoiList();
			preparePois();
			
		}
		
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// The lock released in onStop is taken again on returning to the screen.
		if(!wl.isHeld()){
			wl.acquire();
		}
		
		// The camera released in onPause is opened again, with a new preview on it. Without a
		// camera the screen runs without a preview.
		if(mCamera == null && glView != null){
			mCamera = ARActivity.getCameraInstance();
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			preview.removeView(mPreview);
			mPreview = null;
			if (mCamera != null) {
				mPreview = new CameraPreview(this, mCamera);
				preview.addView(mPreview);
			}
		}
		
		if(sensorManager != null){
			// SENSOR_DELAY_GAME gives a fast update rate; both sensors are needed because the
			// rotation matrix combines gravity and geomag.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
		}
		
		
		
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// the lock is acquired in onCreate and again in onResume
		if(wl.isHeld()){
			wl.release();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// The camera is normally released already in onPause; this covers the case where it was
		// not.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		
		if(sensorManager != null){
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		
		if(sensorManager != null){
			sensorManager.unregisterListener(this);
		}
		
		// The camera is released so other apps can open it while the screen is away; onResume
		// opens it again.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
 
	private float minDegreeMove = 1.8f;
	
	/**
	 * Rotating (100,0,0) by the matrix gives the view direction, and atan2 turns it into a
	 * heading. Each object's heading comes from its offset to the viewer using only the x and y
	 * world components. When several objects fall inside the range, the last one in the list wins.
	 */
	private ARObject findSelectedObject(float[] rotationMatrix, float[] currentLocation){
		ARObject so = null;
		
		float[] targetVector = AROpenGL11RendererView.multMatrix(rotationMatrix, 100.0f, 0.0f, 0.0f, 1.0f);
		// atan2 gives degrees in [-180, 180]; adding 720 keeps every operand of the later %
		// positive.
		float currentRotation = ( (float)Math.toDegrees( Math.atan2(targetVector[0], targetVector[1]) ) ) + 720;

		if(arObjects != null && arObjects.size() > 0){
			for(int i = 0; i < arObjects.size(); i++){
				
				ARObject currentOject = arObjects.get(i);
				
				float vecFromCurrentToObjectX = (-(currentOject.getX() - currentLocation[0] ));
				float vecFromCurrentToObjectY = (-(currentOject.getY() - currentLocation[1] ));
				float r = (float)Math.toDegrees( Math.atan2(vecFromCurrentToObjectX, vecFromCurrentToObjectY) )  + 720;
				
				// Wraps the difference into [-180, 180). Example: r = 1079 (359°) and
				// currentRotation = 721 (1°) give (1079 - 721 + 540) % 360 - 180 = -2, so the
				// object is selected.
				float delta = (r - currentRotation + 540) % 360 - 180;
			    if (Math.abs(delta) < selectDegreeRange) {
			    	so = currentOject;
			    }
			}
		}
		
		
		return so;
		
	}
	
	void showObjectInfo(ARObject objectToShow){
		// Looks the Poi up in the database on every sensor event while something is selected. If
		// no row is found, the previous text stays.
		Poi poi = CommonHelper.poiDao.loadByRowId(objectToShow.getId());
		if(poi != null){
			TextView name = (TextView)findViewById(R.id.name);
			TextView distance = (TextView)findViewById(R.id.distance);
			
			name.setText(poi.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
			// The distance to the last location is shown in whole meters, for example 1234.6
			// becomes "1235m".
			distance.setText(String.format("%.0fm", poi.getDistance(commonHelper.getlastLocation())));	
		}
		
		
	}

	@Override
	public boolean gpsReady() {
		return true;
	}

	@Override
	public void gpsPositionChanged() {
		// Reloads once the viewer is more than half the view distance from startLocation, for
		// example 1500 m for a 3000 m radius. Since the query covers 1.5 times the radius around
		// the start, points within the radius of the current position stay inside the loaded area
		// until then.
		if(startLocation.distanceTo(commonHelper.getlastLocation()) > viewDistance * 0.5f){
			startLocation = commonHelper.getlastLocation();
			pois = getPoiList();
			preparePois();
		}else{
			arRenderer.setCurrentLocation(geoLocationToCartesian(commonHelper.getlastLocation()));
		}
		
		
	}
	
	
	/**
	 * The layout params must hold exact positive sizes; MATCH_PARENT or WRAP_CONTENT are negative
	 * and make createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {
	    Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
	    v.draw(c);
	    return b;
	}

	/**
	 * Stores the result in pois as well as returning it.
	 */
	protected List<Poi> getPoiList(){
		
		long objectToShowId = getIntent().getLongExtra(POI_ID_KEY, 0);
		
		if(objectToShowId == 0){
			long categoryId = getIntent().getLongExtra(CATEGORY_ID_KEY, 0);
			
			String sqlWhere = "";
			if(categoryId != 0){
				// Locale.ENGLISH keeps '.' as the decimal separator in the SQL text. DIST is
				// compared with a squared distance in degrees.
				sqlWhere = String.format(Locale.ENGLISH, "JT.DIST <= %f AND T.CATEGORY_ID = %d", Math.pow( (viewDistance * 1.5f ) / DEGREE_MULT, 2.0 ), categoryId);
			}else{
				sqlWhere = String.format(Locale.ENGLISH, "JT.DIST <= %f", Math.pow( (viewDistance * 1.5f ) / DEGREE_MULT, 2.0 ) );
			}
			
			String sqlQuery = BaseModel.getRawDistanceSortQuery("POI", commonHelper.getlastLocation().getLatitude(), commonHelper.getlastLocation().getLongitude(), sqlWhere, 0, null);
			pois = CommonHelper.poiDao.queryRaw(sqlQuery);
		}else{
			pois = CommonHelper.poiDao.queryBuilder().where(PoiDao.Properties.Id.eq(objectToShowId)).list();
		}
		
		return pois;
	}
	
	
	public void onSelectObject(View view){
		if (selectetObject != null) {
			Intent locDetailsIntent = new Intent(ARActivity.this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.LocationDetailsActivity));
			// Top-100 objects go to the details screen under "top100Id", all others under
			// POI_ID_KEY. The AR screen then closes.
			if (selectetObject.getIsTop100()) {
				locDetailsIntent.putExtra("top100Id", selectetObject.getId());
			} else {
				locDetailsIntent.putExtra(ARActivity.POI_ID_KEY, selectetObject.getId());
			}
			startActivity(locDetailsIntent);
			finish();
		}
	}

	/**
	 * Finishes directly without calling super; the camera and sensors are released by onPause and
	 * onDestroy.
	 */
	@Override public void onBackPressed() {
		
		if (cameraView != null){
			cameraView.stopPreview();
			cameraView=null;
		}
		if(glView != null){
		}
		
		finish();
	}
	
	/** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. It throws when the camera is in use or cannot be reached, and that case also
            // ends in null here.
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            Log.d("CAMERA","Camera setup error: " + e.getMessage()); 
        }
        return c; // returns null if camera is unavailable
    }
}
