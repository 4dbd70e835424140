/*
 * Shared helper that screens, or a plain context, build with a CommonHelperInterface delegate.
 * Each constructor opens the one process-wide database and fills the static DAO fields. The helper
 * reads and writes all settings in the single private SharedPreferences file named by
 * CURRENT_APP_PREFERENCES_KEY. Its location flow runs checkForGps, then enableLocationService,
 * which registers this object for updates, reuses a recent stored fix and schedules a fallback to
 * the network provider; onLocationChanged then calls the delegate's gpsReady or
 * gpsPositionChanged. The host must forward onCreate, onResume, onPause, onDestroy,
 * onActivityResult and the options-menu calls, and most UI actions need the Activity constructor.
 */
package com.dratarel.cityguide.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Advertise;
import com.dratarel.cityguide.models.AdvertiseCategoriesDao;
import com.dratarel.cityguide.models.AdvertiseDao;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.CategoryDao;
import com.dratarel.cityguide.models.CategoryTranslationDao;
import com.dratarel.cityguide.models.DaoMaster;
import com.dratarel.cityguide.models.DaoSession;
import com.dratarel.cityguide.models.DataImporter;
import com.dratarel.cityguide.models.EventDao;
import com.dratarel.cityguide.models.EventTranslationDao;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.LanguageDao;
import com.dratarel.cityguide.models.NotificationDao;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.models.PageTranslationDao;
import com.dratarel.cityguide.models.PhotoDao;
import com.dratarel.cityguide.models.PlannerEntryDao;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.models.PoiTranslationDao;
import com.dratarel.cityguide.models.PollAnswerDao;
import com.dratarel.cityguide.models.PollAnswerTranslationDao;
import com.dratarel.cityguide.models.PollingDao;
import com.dratarel.cityguide.models.PollingTranslationDao;
import com.dratarel.cityguide.models.TrackDao;
import com.dratarel.cityguide.models.TrackTranslationDao;
import com.dratarel.cityguide.models.TrackpointDao;
import com.google.android.maps.GeoPoint;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helper registers itself as the LocationListener, so every fix from the chosen provider
 * arrives in onLocationChanged. Its static fields (database, DAOs, language caches) are shared by
 * every helper in the process, while location, dialog and delegate state belong to one instance.
 */
public class CommonHelper implements LocationListener {
	
	/////////////////// public data structure
	public enum SortResultOptions{
		/**
		 * Persisted as the numbers 1 and 2 through sortResultOptionsToInt rather than by ordinal.
		 * The constant order matches the parallel arrays sortStringResources and
		 * sortResultOptions, where index 0 is distance.
		 */
		DISTANCE, NAME
	}

	/**
	 * Each constant carries a fully qualified class name. getClassForKey loads that name by
	 * default, and name() is the preference key for an override mapping. For example,
	 * SettingsActivity resolves to the controllers SettingsActivity class unless a different class
	 * name was stored under "SettingsActivity".
	 */
	public enum AvalibleActivities{
		CategoriesActivity("com.dratarel.cityguide.controllers.CategoriesActivity"),
		DialListActivity("com.dratarel.cityguide.controllers.DialListActivity"),
		EventsListActivity("com.dratarel.cityguide.controllers.EventsListActivity"),
		EventsTypeActivity("com.dratarel.cityguide.controllers.EventsTypeActivity"),
		HtmlDocActivity("com.dratarel.cityguide.controllers.HtmlDocActivity"),
		LocationDetailsActivity("com.dratarel.cityguide.controllers.LocationDetailsActivity"),
		LocationsActivity("com.dratarel.cityguide.controllers.LocationsActivity"),
		LocationsV2Activity("com.dratarel.cityguide.controllers.v2.LocationsV2Activity"),
		MainMenuActivity("com.dratarel.cityguide.controllers.MainMenuActivity"),
		NeighborhoodActivity("com.dratarel.cityguide.controllers.NeighborhoodActivity"),
		PoiSearchActivity("com.dratarel.cityguide.controllers.PoiSearchActivity"),
		PlannerActivity("com.dratarel.cityguide.controllers.v2.PlannerActivity"),
		RoutActivity("com.dratarel.cityguide.controllers.RoutActivity"),
		RoutListActivity("com.dratarel.cityguide.controllers.RoutListActivity"),
		SettingsActivity("com.dratarel.cityguide.controllers.SettingsActivity"),
		Top100SearchActivity("com.dratarel.cityguide.controllers.Top100SearchActivity"),
		Top100TypesActivity("com.dratarel.cityguide.controllers.Top100TypesActivity"),
		QRCodeScannerActivity("com.dratarel.cityguide.controllers.QRCodeScannerActivity"),
		PollingActivity("com.dratarel.cityguide.controllers.PollingActivity"),
		RoutsListActivity("com.dratarel.cityguide.controllers.RoutsListActivity"),
		ARActivity("com.dratarel.cityguide.controllers.ARActivity"),
		NotificationsActivity("com.dratarel.cityguide.controllers.NotificationsActivity"),
		ImagePreviewActivity("com.dratarel.cityguide.controllers.ImagePreviewActivity"),
		GalleryActivity("com.dratarel.cityguide.controllers.GalleryActivity");
		
		/**
		 * Fully qualified class name handed to Class.forName when no override is stored.
		 */
		private final String label;
		
		private AvalibleActivities(String label){
			this.label = label;
		}
		
		/**
		 * Returns the class name, not the constant name, so that getClassForKey can pass it
		 * straight to Class.forName.
		 */
		public String toString(){
			return label;
		}
		
		/**
		 * Hook preferences are keyed by the class name plus ".hook", for example
		 * "com.dratarel.cityguide.controllers.SettingsActivity.hook", so they never collide with
		 * the class-mapping keys, which use name().
		 */
		public String toHookString(){
			return String.format("%s.hook",toString());
		}
		
	};
	
	/**
	 * The label is the string stored under ACTUALIZATION_POLICY and read back by fromString.
	 * Changing a label would make values already saved on devices fall back to ON_START.
	 */
	public enum ActualizationPolicy {
		ON_START("start"),
		WEEK("week"),
		/**
		 * The stored text is exactly "mont". fromString matches only that string, so it must stay
		 * the same as what is already saved.
		 */
		MONTH("mont"),
		NEVER("never");
		
		private final String label;
		
		private ActualizationPolicy(String label){
			this.label = label;
		}
		
		public String toString(){
			return label;
		}
		
		/**
		 * Compares the exact labels in turn; any other string yields ON_START. For example, "week"
		 * gives WEEK while "monthly" gives ON_START. A null argument throws, because equals is
		 * called on it.
		 */
		public static ActualizationPolicy fromString(String value){
			return value.equals(ON_START.toString()) ? ON_START : 
					value.equals(WEEK.toString()) ? WEEK : 
						value.equals(MONTH.toString()) ? MONTH : 
							value.equals(NEVER.toString()) ? NEVER : ON_START;
		}
	}
	
	/**
	 * The label is saved under DEVICE_DENSITY_KEY and reported in getDeviceString. mapDensity
	 * matches the multiplier exactly against the screen's density factor.
	 */
	public enum DisplayDensity {
		LDPI("ldpi",0.75),
		MDPI("mdpi",1.0),
		HDPI("hdpi",1.5),
		XHDPI("xhdpi",2.0);
		
		private final String label;
		private final double multiplier;
		
		private DisplayDensity(String label, double multiplier){
			this.label = label;
			this.multiplier = multiplier;
		}

		public String toString(){
			return label;
		}
		
		public double toDouble() {
			return multiplier;
		}
	}
	
	//////////////////// global data structure
	public static int CURRENT_APP_VERSION = 1030;
	
	/**
	 * Lazily filled by getSupportedLanguages from the language table and shared by all helpers.
	 * The shown code assigns it only while it is null, so later table changes are not picked up.
	 */
	public static List<Language> supportedLanguagesList = null;
	/**
	 * Process-wide cache of the chosen language; null means it has not been resolved yet.
	 * trySetupLanguage checks this field directly, while getCurrentLanguage fills it from the
	 * stored id or the default language.
	 */
	public static Language currentLanguage = null;
	public static Language defaultLanguage = null;
	public static String UNKNOWN_LANGUAGE_KEY="unknown";
	/**
	 * Preference keys holding Language row ids. A stored 0 is treated as unset by the getters
	 * below.
	 */
	public static String DEFAULT_LANGUAGE_ID_KEY="defaultLanguageId"; 
	public static String CURRENT_LANGUAGE_ID_KEY="currentLanguageId";
	public static String PLACES_SLUG = "points";
	public static String GCM_APP_ID = "gcmKey";
	
	/**
	 * Fallback last-update time for checkForActualizations. It must parse with
	 * BaseModel.dateFormat, otherwise the check silently returns without a warning.
	 */
	public static String defaultDatabaseActualizationDate = "2012-06-10 12:00:00";
	
	// help xml-page intent
	public static Intent helpIntent=null;
	public static int nodeWithSubnodesResource  = R.drawable.right_arrow;
	public static int nodeWithoutSubnodesResource = R.drawable.show_on_map;
	
	// number pins on route in map views.
	protected static Boolean assignNumbersToRoutePins = false;
		
	public static SortResultOptions sortResultsBy = SortResultOptions.DISTANCE;
	/**
	 * Parallel to sortResultOptions: the same index gives the label resource and the option.
	 */
	public static int[] sortStringResources = new int[] {R.string.distance, R.string.name};
	public static SortResultOptions[] sortResultOptions = new SortResultOptions[]{SortResultOptions.DISTANCE, SortResultOptions.NAME};

	/**
	 * Overwritten by every constructor with the display metrics density, for example 1.5 on a
	 * screen at one and a half times baseline density.
	 */
	public static float densityMultiplier = 1.0f;
	
	/////////////////////  activity local data structure
	protected String languageCode;
	/**
	 * A single connection for the whole process. setupDao opens it only while it is null, so every
	 * helper works on the same database.
	 */
	protected static SQLiteDatabase db;
	
	// DAO
	public static DaoMaster daoMaster;
	/**
	 * One session shared by all DAOs, so entity caching inside the session is also shared across
	 * screens.
	 */
	public static DaoSession daoSession;
	
	/**
	 * Each DAO is created once from the shared session and reused by every screen and helper
	 * instance.
	 */
	public static PoiDao poiDao;
	public static PlannerEntryDao plannerEntryDao;
	public static PoiTranslationDao poiTranslationDao;
	public static EventDao eventDao;
	public static EventTranslationDao eventTranslationDao;
	public static CategoryDao categoryDao;
	public static CategoryTranslationDao categoryTranslationDao;
	public static AdvertiseDao advertiseDao;
	public static PageDao pageDao;
	public static PageTranslationDao pageTranslationDao;
	public static LanguageDao languageDao;
	public static PollingDao pollingDao;
	public static PollingTranslationDao pollingTranslationDao;
	public static PollAnswerDao pollAnswerDao;
	public static PollAnswerTranslationDao pollAnswerTranslationDao;
	public static TrackDao trackDao;
	public static TrackTranslationDao trackTranslationDao;
	public static TrackpointDao trackpointDao;
	public static NotificationDao notificationDao;
	public static AdvertiseCategoriesDao advertiseCategoriesDao;
	public static PhotoDao photoDao;

	// GPS & connection
	private LocationManager locationManager = null;
	/**
	 * Fetched again on every connectivity check rather than kept from the constructor.
	 */
	private ConnectivityManager connectivityManager = null;
	/**
	 * Null until a fix arrives, a stored fix is restored, or a placeholder is set. Whether it is
	 * null decides if a new fix counts as the first one (gpsReady) or as a change
	 * (gpsPositionChanged).
	 */
	protected Location lastLocation = null;
	/**
	 * Set only by checkForGps. onPause, onResume and onDestroy touch location updates only when it
	 * is true.
	 */
	protected boolean usingGps=false;
	/**
	 * Starts as GPS and is switched to the network provider by the disabled-GPS dialog, the
	 * delayed fallback, or the settings result in onActivityResult.
	 */
	protected String locationServiceProvider=LocationManager.GPS_PROVIDER;
	protected boolean tryingGetGpsLocation = false;
	/**
	 * 1 * 10 * 1000 = 10,000 ms to wait for a GPS fix before trying the network provider.
	 */
	protected int gpsLocatlizationSwitchDelay = 1 * 10 * 1000; 
	protected Handler gpsMessageHandler = null;
	/**
	 * True from construction and after onResume, false after onDestroy. It stops the delayed
	 * fallback, the progress dialog and hideDialog from acting on a finished screen.
	 */
	protected boolean intentRunning=true;
	
	// dialogs
	protected Dialog dialog = null;
	
	// context and activity delegate
	protected Activity activity;
	/**
	 * Equals the activity for the Activity constructor. Otherwise activity is null, so menu,
	 * settings, locale and restart methods that use activity need the Activity constructor.
	 */
	protected Context context;
	/**
	 * Receives every callback: readiness, position changes, connectivity and version-change
	 * decisions. setDelegate can replace it.
	 */
	protected CommonHelperInterface delegate;
	
	// const
	protected static final int SETTINGS_MENU_ITEM_ID = 1000;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * DEVICE_SETTINGS_INTENT_ID.
	 */
	protected static final int SETTINGS_INTENT_ID=2000;
	protected static final int DEVICE_SETTINGS_INTENT_ID=3000;
	protected static final int HELP_INTENT_ID=4000;
	
	/**
	 * Every key below is stored in the one preferences file named by CURRENT_APP_PREFERENCES_KEY,
	 * so the keys must stay distinct from each other and from the enum names used for class
	 * mappings.
	 */
	protected static final String CURRENT_APP_VERSION_KEY="AppVersion";
	protected static final String CURRENT_LANGUAGE_CODE_KEY="languageCode";
	protected static final String SEARCH_DISTANCE_PREFERENCES_KEY = "searchRadius";
	protected static final String AR_DISTANCE_PREFERENCES_KEY = "arViewRadius";
	protected static final String USE_WALK_TYPE_KEY="useWalkRoute";
	protected static final String USE_GPS_KEY="useGps";
	protected static final String DATABASE_UPDATE_AT_KEY="databaseUpdatedAt";
	protected static final String DEVICE_LANGUAGE_CODE_AT_BOOT_KEY="languageCodeAtBoot";
	protected static final String SPLASH_SCREEN_IMAGE_NAME_KEY="splashScreenName";
	protected static final String REQUIRE_INFO_DEVICE_UPDATE="sendDeviceUpdateData";
	/**
	 * Holds the wall-clock time in milliseconds of the last stored fix, which restoreLastLocation
	 * checks against MAX_VALID_LOCATION_TIME.
	 */
	protected static final String LOCATION_UPDATE_TIME="loacationUpdatedAt";
	protected static final String LATITUDE_KEY="latitude";
	protected static final String LONGITUDE_KEY="longitude";
	protected static final String SEARCH_SCOPE_KEY="searchScope";
	protected static final String SEARCH_SCOPE_ID_KEY="searchScopeId";
	protected static final String ACTUALIZATION_POLICY="actualizationPolicy";
	protected static final String DEVICE_DENSITY_KEY = "deviceDensity";
	public static final String CITY_UUID_KEY="cityUUID";
	public static final String APPLICATION_UUID_KEY = "applicationUUID";
	public static final String CURRENT_APP_PREFERENCES_KEY = "CityGuide";
	public static final String SERVER_URL_KEY = "serverUrl";
	public static final String CURRENT_SORT_OPTION = "sortOrder";
	protected static final String INIT_FROM_ZIP = "initFromZip";
	protected static final String SHOW_INITIALS = "show_initials";
	protected static final String PLANER_PRESENT = "planer_present";

	/**
	 * Distances are in metres. The search radius is also the distance limit in getMapAdvertises.
	 */
	protected static final float SEARCH_DISTANCE_DEFAULT = 10*1000.0f; // 10km
	protected static final float AR_DISTANCE_DFAULT = 1500.0f; // 1.5km
	protected static final float MINIMAL_DISTANCE_CHANGE = 10.0f; // 10m
	protected static final int MINIMAL_TIME_PASS = 2000;
	/**
	 * 5 * 60 * 1000 = 300,000 ms. A stored fix older than this is not restored.
	 */
	protected static final long MAX_VALID_LOCATION_TIME = 5*60*1000;  // 5min
	protected static final long actualizationWarningAfter = 7 * 24 *60 *60 * 1000; // one week
	
	
	/**
	 * Defaults to false when the flag was never saved.
	 */
	public boolean shouldShowNameInitials(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(SHOW_INITIALS, false);	
	}

	public void setShowNameInitials(boolean showNameInitials) {
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editior = preferences.edit();
		editior.putBoolean(SHOW_INITIALS, showNameInitials);
		// apply writes to disk in the background and returns at once, unlike the commit used by
		// most setters here.
		editior.apply();
	}	


	/**
	 * Static and not persisted, so the value lasts only for the current process.
	 */
	public static Boolean getAssignNumbersToRoutePins() {
		return assignNumbersToRoutePins;
	}

	public static void setAssignNumbersToRoutePins(Boolean assignNumbersToRoutePins) {
		CommonHelper.assignNumbersToRoutePins = assignNumbersToRoutePins;
	}

	/**
	 * Defaults to false until setPlanerPresent stores a value.
	 */
	public boolean isPlanerPresent(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(PLANER_PRESENT, false);	
	}

	public void setPlanerPresent(boolean planerPresent) {
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editior = preferences.edit();
		editior.putBoolean(PLANER_PRESENT, planerPresent);
		editior.apply();
	}
	

	//////////////////////// activity implementation
	
	public static int getApiVersion(){
		return 1;
	}
	
	/**
	 * Caches the screen density and opens or reuses the shared database before anything else. This
	 * way DAOs are ready for delegate callbacks fired from onCreate.
	 */
	public CommonHelper(Activity activity, CommonHelperInterface delegate){
		this.activity = activity;
		this.context = activity;
		this.delegate = delegate;
		densityMultiplier = activity.getResources().getDisplayMetrics().density;
		
		// create database connection or open if exists
		setupDao();
	}
	
	/**
	 * For use without a screen. activity stays null, so startSettingActivity, onCreateOptionsMenu,
	 * swithToLocales and the onResume restart would throw if called.
	 */
	public CommonHelper(Context context, CommonHelperInterface delegate){
		this.activity = null;
		this.context = context;
		this.delegate = delegate;
		densityMultiplier = context.getResources().getDisplayMetrics().density;
		
		setupDao();
	}
	
	/**
	 * The order matters: the language code is read before trySetupLanguage can change it, the
	 * delegate runs its pre-launch work, the language is applied, and then the version check runs.
	 * The stored version is -1 on a first run, so it always differs from CURRENT_APP_VERSION
	 * there.
	 */
	public void onCreate(Bundle savedInstanceState){
		// remember before intent switch language code.
		languageCode = getCurrentLanguageCode();
		delegate.beforeLunch();
				
		// setup language
		trySetupLanguage();
		
		// check for application version changes
		if( getCurrentAppVersion() != CommonHelper.CURRENT_APP_VERSION ){
			// The stored version advances only when the delegate returns true. A false answer
			// makes the same check and callback repeat on the next start.
			if( applicationVersionChenged() ){
				setAppVersionToCurrent();
			}
		} else {
			applicationVersionNotChenged();
		}
	}
	
	/**
	 * Stops updates only if checkForGps ran earlier; onResume re-registers them.
	 */
	public void onPause(){
		if( usingGps ){
			if( locationManager!=null ){
				locationManager.removeUpdates(this);
			}
		}
	}

	// restarts the activity when the language has changed
	public void onResume(Language formerLanguage){		
		// Update requests are only re-registered when a location was requested earlier, which
		// pairs with the removal in onPause.
		if( usingGps ){
			if( locationManager!=null && locationManager.isProviderEnabled(locationServiceProvider)){
				locationManager.requestLocationUpdates(locationServiceProvider, MINIMAL_TIME_PASS, MINIMAL_DISTANCE_CHANGE, this);
			}
		}
		
		intentRunning=true;
		
		// change language if needed
		if( formerLanguage != null && getCurrentLanguage() != null && 
				! formerLanguage.getSymbol().equals( getCurrentLanguage().getSymbol() )){
			// With currentLanguage already set, trySetupLanguage only re-applies that locale. The
			// screen is then relaunched with its own intent and finished, so its views are
			// inflated again with the new language resources.
			trySetupLanguage();
			Intent i = new Intent(activity.getIntent());
			activity.startActivity(i);
			activity.finish();
		} 
	}
	
	/**
	 * Clearing intentRunning makes a pending GPS fallback runnable and hideDialog do nothing for
	 * this screen. The static database stays set for the other helpers.
	 */
	public void onDestroy(){
		closeDao();

		if( usingGps ){
			if( locationManager!=null ){
				locationManager.removeUpdates(this);
			}
		}
		
		intentRunning=false;
	}
	
	/**
	 * Each handle is created only while null, so repeated construction by many screens reuses one
	 * connection, one session and one DAO of each kind. The database file is named "MainDatabase".
	 */
	public void setupDao(){
		if( db == null ){
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "MainDatabase", null);
			db = helper.getWritableDatabase();
		}
		
		if( daoMaster == null ){
			daoMaster = new DaoMaster(db);
		}
		
		if( daoSession == null ){
			daoSession = daoMaster.newSession(); 
		}
		
		if( poiDao == null ){
			poiDao = daoSession.getPoiDao();
		}
		
		if( plannerEntryDao == null ){
			plannerEntryDao = daoSession.getPlannerEntryDao();
		}
		
		if( poiTranslationDao == null ){
			poiTranslationDao = daoSession.getPoiTranslationDao();
		}
		
		if( eventDao == null ){
			eventDao = daoSession.getEventDao();
		}
		
		if( eventTranslationDao == null ){
			eventTranslationDao = daoSession.getEventTranslationDao();
		}
		
		if( categoryDao == null ){
			categoryDao = daoSession.getCategoryDao();
		}
		
		if( categoryTranslationDao == null ){
			categoryTranslationDao = daoSession.getCategoryTranslationDao();
		}
		
		if( advertiseDao == null ){
			advertiseDao = daoSession.getAdvertiseDao();
		}
		
		if( pageDao == null ){
			pageDao = daoSession.getPageDao();
		}
		
		if( pageTranslationDao == null ){
			pageTranslationDao = daoSession.getPageTranslationDao();
		}
		
		if( languageDao == null ){
			languageDao = daoSession.getLanguageDao();
		}
		
		if( pollingDao == null ){
			pollingDao = daoSession.getPollingDao();
		}
		
		if( pollingTranslationDao == null ){
			pollingTranslationDao = daoSession.getPollingTranslationDao();
		}
		
		if( pollAnswerDao == null ){
			pollAnswerDao = daoSession.getPollAnswerDao();
		}
		
		if( pollAnswerTranslationDao == null ){
			pollAnswerTranslationDao = daoSession.getPollAnswerTranslationDao();
		}
		
		if( trackDao == null ){
			trackDao = daoSession.getTrackDao();
		}
		
		if( trackTranslationDao == null ){
			trackTranslationDao = daoSession.getTrackTranslationDao();
		}
		
		if( trackpointDao == null ){
			trackpointDao = daoSession.getTrackpointDao();
		}
		
		if( notificationDao == null ){
			notificationDao = daoSession.getNotificationDao();
		}
		
		if( advertiseCategoriesDao == null ){
			advertiseCategoriesDao = daoSession.getAdvertiseCategoriesDao();
		}
		
		if( photoDao == null ){
			photoDao = daoSession.getPhotoDao();
		}
	}
	
	public void closeDao(){
	}
	
	//////////////////////// application version
	public int getCurrentAppVersion(){
		// Returns -1 when no version was ever stored, which onCreate treats as a version change.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getInt(CURRENT_APP_VERSION_KEY, -1);						
	}
	
	public void setAppVersionToCurrent(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CURRENT_APP_VERSION_KEY, CURRENT_APP_VERSION);
		editor.commit();
	}
	
	/**
	 * Empties all data by dropping and recreating every table. Static caches such as
	 * supportedLanguagesList, currentLanguage and defaultLanguage keep the entities they already
	 * hold.
	 */
	public void purgeDatabase(){
		// One transaction, so a screen reading on another thread meanwhile never finds a table gone.
		db.beginTransaction();
		try {
			DaoMaster.dropAllTables(db, true);
			DaoMaster.createAllTables(db, true);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	//////////////////////// connection
	public void checkForInternetConnection(){
		// Only the presence of an active network is tested; its connection state is not examined.
		// The outcome goes to the delegate through one of two callbacks.
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			noInternetConnection();
		} else {
			internetConnectionReady();
		}
	}

	protected void internetConnectionReady(){
		delegate.internetConnectionReady();
	}
	
	protected void noInternetConnection(){
		delegate.noInternetConnection();
	}
	
	/**
	 * Scans every network, including after a match, and returns true when any one reports
	 * CONNECTED. It returns false if the service or the list is unavailable.
	 */
	public boolean isConnectingToInternet(){
		boolean connected=false;
		NetworkInfo[] info;    
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
		if (connectivityManager != null)    {        
			info = connectivityManager.getAllNetworkInfo();        
			if (info != null)  {            
				for (int i = 0; i < info.length; i++) {                 
					if (info[i].getState() == NetworkInfo.State.CONNECTED)   {                   
						connected=true;       
					}            
				}        
			}   
		}
		return connected;
	}

	///////////// GPS service support
	public void checkForGps(boolean showDialog){
		// Marks location as in use so the lifecycle methods manage updates. A location already
		// held is reported at once. Otherwise this is where locationManager is first fetched, so
		// isGpsEnabled, onActivityResult and the manager fallback in getlastLocation depend on
		// this call having run first.
		usingGps=true;
		if( lastLocation == null ){
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			if ( isGpsEnabled() ){ 
				enableLocationService(false, showDialog);
			} else {
				createGpsDisabledAlert();
			}
		} else {
			gpsReady();
		}
	}
	
	/**
	 * Acts only for the GPS provider. After gpsLocatlizationSwitchDelay it tries the network
	 * provider if there is still no fix and the screen is alive. The Handler binds to the calling
	 * thread's looper, so this must run on a looper thread such as the main one.
	 */
	protected void waitForGpsResponse(){
		if (locationServiceProvider.equals(LocationManager.GPS_PROVIDER)){
			tryingGetGpsLocation=true;
			gpsMessageHandler = new Handler();
			gpsMessageHandler.postDelayed(new Runnable() {	
				@Override
				public void run() {
					if(intentRunning){
						if( locationManager!=null && lastLocation==null ){
							switchToNetworkLocationDialog();
						}
					}
				}
			}, gpsLocatlizationSwitchDelay);		
		}
	}

	/**
	 * noUpdate true only registers for updates; false also reports or waits for a location.
	 * Provider enabled with a fix known: gpsReady. With no fix, a stored fix under five minutes
	 * old is restored and reported; otherwise a progress dialog shows if allowed. The fallback
	 * timer is scheduled in both of those cases. Provider disabled: a new Location at latitude 0
	 * and longitude 0 is reported, so the delegate still gets gpsReady.
	 */
	@SuppressWarnings("deprecation")
	protected void enableLocationService(boolean noUpdate, boolean showDialog){
		if (locationManager.isProviderEnabled(locationServiceProvider)){
			locationManager.requestLocationUpdates(locationServiceProvider, MINIMAL_TIME_PASS, MINIMAL_DISTANCE_CHANGE, this);
			if (!noUpdate){
				if( lastLocation != null ){
					gpsReady();
				} else {
					restoreLastLocation();
					// don't set to null if older is present
					if( lastLocation == null ){
						if( intentRunning && showDialog){
							ProgressDialog progressDialog = new ProgressDialog(context);
							progressDialog.setTitle("");
							progressDialog.setMessage(context.getString(R.string.localization_in_progress));
							dialog = progressDialog;
							dialog.show();
						}
					} else {
						gpsReady();
					}
	
					waitForGpsResponse();
				}
			}
		} else {
			lastLocation = new Location("");
			gpsReady();
		}
	}
	
	/**
	 * Needs some network to be connected. It switches to the network provider with noUpdate true,
	 * so no dialog or immediate callback comes from here, and the first network fix reaches the
	 * delegate through onLocationChanged.
	 */
	protected void switchToNetworkLocationDialog(){
		if( isConnectingToInternet()){
			locationServiceProvider=LocationManager.NETWORK_PROVIDER;
			enableLocationService(true, true);
		}
	}
	
	/**
	 * Requires locationManager, which checkForGps sets; calling this earlier throws a
	 * NullPointerException.
	 */
	public boolean isGpsEnabled(){
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Needs the Activity constructor. The user's return is handled in onActivityResult under
	 * DEVICE_SETTINGS_INTENT_ID.
	 */
	protected void showGpsOptions() {
		Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, DEVICE_SETTINGS_INTENT_ID);
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. "No" falls back to the network
	 * provider with a progress dialog. "Yes" opens the device location settings, and the provider
	 * is chosen again when that screen returns.
	 */
	private void createGpsDisabledAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.gps_disabled))
		.setCancelable(false)
		.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				locationServiceProvider=LocationManager.NETWORK_PROVIDER;
				enableLocationService(false, true);
				dialog.cancel();
			}
		})
		.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog, final int id){
				showGpsOptions();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The delegate answers whether it accepted the location. Only a true answer hides the progress
	 * dialog, so a false answer leaves it showing.
	 */
	protected boolean gpsReady(){
		boolean result = delegate.gpsReady();
		if( result && dialog != null ){
			hideDialog();
		}
		return result;
	}
	
	protected void gpsPositionChanged(){
		delegate.gpsPositionChanged();
	}

	/**
	 * The first fix goes to gpsReady and later ones to gpsPositionChanged. Each fix is persisted
	 * with a timestamp so a restart within five minutes can reuse it through restoreLastLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if( lastLocation == null ){
			lastLocation = location;
			gpsReady();
		} else {
			lastLocation = location;
			gpsPositionChanged();
		}
		
		storeLastLocation();
		
		tryingGetGpsLocation=false;
	}

	/**
	 * Provider and status changes are ignored; provider switching happens only through the dialog,
	 * the timer and the settings result.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * True from the delegate means the version change was handled, and onCreate then stores the
	 * current version.
	 */
	protected boolean applicationVersionChenged(){
		return delegate.applicationVersionChenged();
	}
	
	protected void applicationVersionNotChenged(){
		delegate.applicationVersionNotChenged();
	}
	
	//////////////////////////// search radius, use walk route
	public float getSearchRadius(){
		// Metres; 10,000 when never set.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getFloat(SEARCH_DISTANCE_PREFERENCES_KEY, SEARCH_DISTANCE_DEFAULT);
	}

	public void setSearchRadius(float radius){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putFloat(SEARCH_DISTANCE_PREFERENCES_KEY, radius);
		editior.commit();
	}

	// whether the database has been initialized from zip
	public boolean getInitFromZip(){
		// False until setInitFromZip(true) is stored.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(INIT_FROM_ZIP, false);
	}
	
	public void setInitFromZip(boolean initFromZip){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(INIT_FROM_ZIP, initFromZip);
		editor.commit();	
	}

	/**
	 * Metres for the augmented view; 1,500 when never set.
	 */
	public float getARRadius(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getFloat(AR_DISTANCE_PREFERENCES_KEY, AR_DISTANCE_DFAULT);
	}

	public void setARRadius(float radius){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putFloat(AR_DISTANCE_PREFERENCES_KEY, radius);
		editior.commit();
	}
	
	/**
	 * Empty string when no scope was chosen.
	 */
	public String getSearchScope(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getString(SEARCH_SCOPE_KEY, "");		
	}
	
	public void setSearchScope(String scope){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putString(SEARCH_SCOPE_KEY, scope);
		editior.commit();				
	}
	
	/**
	 * The Long is unboxed when stored, so passing null throws a NullPointerException.
	 */
	public void setSearchScopeId(Long id){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putLong(SEARCH_SCOPE_ID_KEY, id);
		editior.commit();		
	}
	
	/**
	 * 0 when never set. fillAdvertise uses this value as the category id for the search screen.
	 */
	public Long getSearchScopeId(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getLong(SEARCH_SCOPE_ID_KEY, 0);
	}
	
	/////////// menu settings
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu with the help entry is used only when the static helpIntent was set, so
		// onOptionsItemSelected sees base_menu_help only in that case.
		MenuInflater inflater = activity.getMenuInflater();
		if( helpIntent != null ){
			inflater.inflate(R.menu.base_menu_with_help, menu);
		} else {
			inflater.inflate(R.menu.base_menu, menu);
		}
		return true;
	}
	
	/**
	 * The screen class comes from getClassForKey, so a stored class mapping replaces the built-in
	 * settings screen.
	 */
	public void startSettingActivity(){
		Intent intent = new Intent(activity, getClassForKey(AvalibleActivities.SettingsActivity));
		activity.startActivityForResult(intent, SETTINGS_INTENT_ID);	
	}
	
	public void startHelpActivity(){
		if (helpIntent!=null){
			activity.startActivityForResult(helpIntent,HELP_INTENT_ID);
		}
	}
	
	/**
	 * Returns false for items it does not own so the host activity can handle them.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		if(item.getItemId() == R.id.base_menu_settings){
			startSettingActivity();
		} else if (item.getItemId() == R.id.base_menu_help){
			startHelpActivity();
		} else {
			result=false;		
		}
		return result;
	}
	
	
	/////////////////////////////// database
	public GeoPoint getLastLocationGeoPoint(){
		// GeoPoint takes whole microdegrees, hence the conversion through BaseModel.doubleTo1e6.
		// Without a fix the point is 0,0 rather than null.
		if( lastLocation != null ){
			return new GeoPoint(BaseModel.doubleTo1e6(lastLocation.getLatitude()),  
					BaseModel.doubleTo1e6(lastLocation.getLongitude()));
		} else {
			return new GeoPoint(0, 0);
		}
	}
	
	/**
	 * Requires lastLocation to be non-null. Coordinates are narrowed to float; near latitude 52 a
	 * float step is 2^-18 ≈ 3.8e-6 degrees, roughly 0.4 m.
	 */
	public void storeLastLocation(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putFloat(LATITUDE_KEY, (float)lastLocation.getLatitude());
		editior.putFloat(LONGITUDE_KEY, (float)lastLocation.getLongitude());
		editior.putLong(LOCATION_UPDATE_TIME, new Date().getTime());
		editior.commit();
	}
	
	/**
	 * Restores only when both coordinates are non-zero and the fix is under 300,000 ms old. A fix
	 * saved 4 minutes ago is restored; one saved 6 minutes ago leaves lastLocation as it was. A
	 * fix exactly on latitude or longitude 0 counts as absent. The method sets the field but never
	 * clears it.
	 */
	public void restoreLastLocation(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		float lat = preferences.getFloat(LATITUDE_KEY, 0);
		float lon = preferences.getFloat(LONGITUDE_KEY, 0);
		long lastUpdateTime = preferences.getLong(LOCATION_UPDATE_TIME, 0);
		long timePass = (new Date()).getTime() - lastUpdateTime;
		if( lat != 0 && lon != 0  && timePass < MAX_VALID_LOCATION_TIME){
			lastLocation = new Location("");
			lastLocation.setLatitude(lat);
			lastLocation.setLongitude(lon);
		}	
	}
	
	/**
	 * After the location settings screen closes, GPS is chosen if the user enabled it, otherwise
	 * the network provider, and the location flow restarts with a progress dialog.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case DEVICE_SETTINGS_INTENT_ID:
				if( ! isGpsEnabled() ){
					locationServiceProvider=LocationManager.NETWORK_PROVIDER; 
				} else {
					locationServiceProvider=LocationManager.GPS_PROVIDER;					
				}
				
				enableLocationService(false, true);
				break;
		}
	}
	
	/**
	 * Defaults to true when never set.
	 */
	public boolean isUseWalkRout(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(USE_WALK_TYPE_KEY, true);
	}

	public void setUseWalkRout(boolean value){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putBoolean(USE_WALK_TYPE_KEY, value);
		editior.commit();
	}
	
	/**
	 * Defaults to true when never set.
	 */
	public boolean isUseGps(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(USE_GPS_KEY, true);
	}
	
	public void setUseGps(boolean value){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putBoolean(USE_GPS_KEY, value);
		editior.commit();
	}
	
	/////////Language for cities guide
	/* language codes used for:
	 *   polish -> pl
	 *   english -> en
	 *   deutsch -> de
	 *   czeski -> cz
	 */
	protected String mapLanguageNameToCode(String lang){
			// Matches by substring of the lower-cased name, and the first test that matches wins.
			// For example, "English (UK)" gives "en", and any name matching none of the tests
			// gives "pl".
			return lang.toLowerCase().contains("english") ? "en" : 
				lang.toLowerCase().contains("deutsch") ? "de" : 
					lang.toLowerCase().contains("\ufffde\ufffdtina") ? "cz" : "pl";
	}
	
	/**
	 * Reads the language of the current resource configuration, which swithToLocales changes, so
	 * after a switch this reports the app's language rather than the system one.
	 */
	public String getCurrentLanguageCodeDevice(){
		return context.getResources().getConfiguration().locale.getLanguage();
	}
	
	/**
	 * Falls back to the configuration language when no code was stored.
	 */
	public String getCurrentLanguageCode(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getString(CURRENT_LANGUAGE_CODE_KEY, getCurrentLanguageCodeDevice());
	}
	
	/**
	 * "Yes" opens the settings screen (or its mapped replacement) with the extra
	 * startActualization set to true; "No" only closes the dialog.
	 */
	protected void showActualizationWarning(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.database_need_actualization))
			.setCancelable(true)
			.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id){
					dialog.dismiss();
				}
			})
			.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener(){
				public void onClick(final DialogInterface dialog, final int id){
					dialog.dismiss();
					Intent intent = new Intent(context, getClassForKey(AvalibleActivities.SettingsActivity));
					intent.putExtra("startActualization", true);
					context.startActivity(intent);
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Only WEEK and MONTH can warn; NEVER and ON_START return at once. The time since the last
	 * stored update is compared with actualizationAfter. With WEEK and 8 days elapsed, 691,200,000
	 * ms exceeds 604,800,000 ms and the warning shows.
	 */
	public void checkForActualizations(){
		ActualizationPolicy policy = getActualizationPolicy();
		
		if( policy == ActualizationPolicy.NEVER || policy == ActualizationPolicy.ON_START  ) return;
		
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		String lastActualizationDateString = preferences.getString(DATABASE_UPDATE_AT_KEY, defaultDatabaseActualizationDate);
		Date currentDate = new Date();
        Date lastActualizationDate;

        try {
        	// The stored text must match BaseModel.dateFormat. A parse failure skips the warning
        	// rather than showing it.
        	lastActualizationDate = BaseModel.dateFormat.parse(lastActualizationDateString);
        } catch (ParseException e) {
        	return;
        }
        
        if ( currentDate.getTime() - lastActualizationDate.getTime() > actualizationAfter()){
        	showActualizationWarning();
        }
	}

	/**
	 * Stores the current time in the same format that checkForActualizations parses.
	 */
	public void databaseActualizationDone(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DATABASE_UPDATE_AT_KEY, BaseModel.dateFormat.format(new Date()));
		editor.commit();
	}
	
	/**
	 * Sets the JVM default locale and pushes a new configuration into the activity's base
	 * resources. Only resources loaded afterwards change, which is why onResume relaunches the
	 * screen.
	 */
	public void swithToLocales(String code) {
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getBaseContext().getResources().updateConfiguration(config, null);
	}
	
	/**
	 * Compares against the configuration language, not the stored code. When they are equal
	 * nothing is written, so the stored code keeps its previous value.
	 */
	public void setCurrentLaguageCode(String code){
		String currentLangCode = getCurrentLanguageCodeDevice();
		
		if( ! currentLangCode.equals( code ) ){
			swithToLocales(code);	
			
			SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

			SharedPreferences.Editor editior = preferences.edit();
			editior.putString(CURRENT_LANGUAGE_CODE_KEY, code);
			editior.commit();
		}
	}
	
	/**
	 * Stored as given; getDeviceLanguageAtBoot returns UNKNOWN_LANGUAGE_KEY until this has been
	 * called.
	 */
	public void setDeviceLanguageAtBoot(String code){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_LANGUAGE_CODE_AT_BOOT_KEY, code);
		editor.commit();
	}
	
	public String getDeviceLanguageAtBoot(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getString(DEVICE_LANGUAGE_CODE_AT_BOOT_KEY, UNKNOWN_LANGUAGE_KEY);
	}
	
	/**
	 * Skips the dismissal once the screen is no longer running. The dialog field keeps its
	 * reference either way.
	 */
	public void hideDialog(){
		if( dialog != null && intentRunning ){
			dialog.dismiss();
		}
		
	}
	
	/////////////////////////////////// sort options
	public int sortResultOptionsToInt(SortResultOptions option){
		int result = 1;
		if( option == SortResultOptions.DISTANCE ){
			
		} else if ( option == SortResultOptions.NAME ){
			result = 2;
		} 
		
		return result;
	}

	/**
	 * 1 gives DISTANCE, 2 gives NAME, and any other number falls back to DISTANCE.
	 */
	public SortResultOptions sortResultOptionsFromInt(int option){
		SortResultOptions result = SortResultOptions.DISTANCE;
		
		if( option == 1 ) {
			result = SortResultOptions.DISTANCE;
		} else if( option == 2 ){
			result = SortResultOptions.NAME;
		}
		
		return result;
	}
	
	/**
	 * Stored as the fixed integer from sortResultOptionsToInt.
	 */
	public void setSortResultOptions(SortResultOptions option){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editior = preferences.edit();
		editior.putInt(CURRENT_SORT_OPTION, sortResultOptionsToInt(option));
		editior.commit();

	}
	
	/**
	 * With nothing stored, the default 1 maps back to DISTANCE.
	 */
	public SortResultOptions getSortResultOptions(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		int sortOption = preferences.getInt(CURRENT_SORT_OPTION, sortResultOptionsToInt(SortResultOptions.DISTANCE));
		return sortResultOptionsFromInt(sortOption);
	}
	
	////////////////////////////// advertise support
	/*
	 * intent activity is current intent of calling activity
	 * return boolean, if true advertise is visible
	 */
	public boolean fillAdvertise(ImageView advertiseBaner, AvalibleActivities activityType, Intent intent){
		// Picks at most one random advert for the screen type. An advert is eligible when it is
		// active and none of these apply: the current time in milliseconds is outside
		// START_AT..STOP_AT, stored plus current hits reached HITS_LIMIT, stored plus current
		// clicks reached CLICKS_LIMIT, or it is a map-only advert. For example, HITS_LIMIT 100
		// with 90 stored and 10 current hits gives 100 >= 100, so the advert is excluded. A null
		// banner returns false without a query.
		boolean result = false;
		
		if( advertiseBaner != null ){
			List<Advertise> list = null;
			Date currentDate = new Date();
			
			if( activityType == AvalibleActivities.MainMenuActivity ){
				// The main menu also requires VISIBLE_IN_MENU. START_AT and STOP_AT are compared
				// with Date.getTime(), so they must be stored in epoch milliseconds.
				list = advertiseDao.queryRaw( String.format("WHERE " + 
						"NOT( (T.'HAS_DATE_LIMIT' = 1 AND (T.'START_AT' > %d OR T.'STOP_AT' < %d)) " + 
						"OR (T.'HAS_HITS_LIMIT' = 1 AND ( T.'HITS_COUNT' + T.'CURRENT_HITS_COUNT' >= T.'HITS_LIMIT' ) ) " +
						"OR ( T.'HAS_CLICKS_LIMIT' = 1 AND ( T.'CLICKS_COUNT' + T.'CURRENT_CLICKS_COUNT' >= T.'CLICKS_LIMIT' ) " +
						"OR (T.'IS_VISIBLE_ON_MAP' = 1 AND T.'IS_MAP_ONLY_ADVERTISE' = 1 ))) " +
						"AND T.'IS_ACTIVE' = 1 " +
						"AND T.'VISIBLE_IN_MENU' = 1 " + 
						"ORDER BY RANDOM() LIMIT 1", currentDate.getTime(), currentDate.getTime() ));
			} else if (activityType == AvalibleActivities.CategoriesActivity) {
				// The category comes from the calling screen's intent and defaults to 0. An advert
				// qualifies if it is shown in all categories or has a row in ADVERTISE_CATEGORIES
				// linking it to that category.
				Long categoryId = intent.getLongExtra("categoryId", 0);
				list = advertiseDao.queryRaw( String.format("WHERE " + 
						"NOT( (T.'HAS_DATE_LIMIT' = 1 AND (T.'START_AT' > %d OR T.'STOP_AT' < %d)) " + 
						"OR (T.'HAS_HITS_LIMIT' = 1 AND ( T.'HITS_COUNT' + T.'CURRENT_HITS_COUNT' >= T.'HITS_LIMIT' ) ) " +
						"OR ( T.'HAS_CLICKS_LIMIT' = 1 AND ( T.'CLICKS_COUNT' + T.'CURRENT_CLICKS_COUNT' >= T.'CLICKS_LIMIT' ) " +
						"OR (T.'IS_VISIBLE_ON_MAP' = 1 AND T.'IS_MAP_ONLY_ADVERTISE' = 1 ))) " +
						"AND T.'IS_ACTIVE' = 1 " +
						"AND (T.'VISIBLE_IN_ALL_CATEGORIES' = 1 OR EXISTS (SELECT * FROM '%s' AS AC WHERE AC.'ADVERTISE_ID' = T.'_ID' AND AC.'CATEGORY_ID' = %d )) = 1 " + 
						"ORDER BY RANDOM() LIMIT 1", currentDate.getTime(), currentDate.getTime(), "ADVERTISE_CATEGORIES", categoryId) );
			} else if( activityType == AvalibleActivities.PoiSearchActivity ){
				// The search screen uses the stored search scope id as its category, with the same
				// eligibility rules as the category screen.
				Long categoryId = getSearchScopeId();
				list = advertiseDao.queryRaw( String.format("WHERE " + 
						"NOT( (T.'HAS_DATE_LIMIT' = 1 AND (T.'START_AT' > %d OR T.'STOP_AT' < %d)) " + 
						"OR (T.'HAS_HITS_LIMIT' = 1 AND ( T.'HITS_COUNT' + T.'CURRENT_HITS_COUNT' >= T.'HITS_LIMIT' ) ) " +
						"OR ( T.'HAS_CLICKS_LIMIT' = 1 AND ( T.'CLICKS_COUNT' + T.'CURRENT_CLICKS_COUNT' >= T.'CLICKS_LIMIT' ) " +
						"OR (T.'IS_VISIBLE_ON_MAP' = 1 AND T.'IS_MAP_ONLY_ADVERTISE' = 1 ))) " +
						"AND T.'IS_ACTIVE' = 1 " +
						"AND (T.'VISIBLE_IN_ALL_CATEGORIES' = 1 OR EXISTS (SELECT * FROM '%s' AS AC WHERE AC.'ADVERTISE_ID' = T.'_ID' AND AC.'CATEGORY_ID' = %d )) = 1 " + 
						"ORDER BY RANDOM() LIMIT 1", currentDate.getTime(), currentDate.getTime(), "ADVERTISE_CATEGORIES", categoryId) );				
			} else {
				// Any other screen type gets an empty list, so its banner is hidden.
				list = new ArrayList<Advertise>();
			}

			if( list.size() > 0 ){
				final Advertise advertise = list.get(0);
				// An advert without a decodable image is not shown and not counted, and the banner
				// is hidden.
				Bitmap bitmap = advertise.getImage(context);
				
				if( bitmap != null ){
					advertiseBaner.setImageBitmap(bitmap);
					// The click handler reads the advert back from the tag, so it updates
					// whichever advert was last bound to this view.
					advertiseBaner.setTag(advertise);
					advertiseBaner.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Advertise advertise = (Advertise) v.getTag();
							// The click is counted and saved before the advert's URL opens, so it
							// counts toward CLICKS_LIMIT even if no app handles the link.
							advertise.setCurrentClicksCount(advertise.getCurrentClicksCount() + 1);
							advertiseDao.update(advertise);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getUrl()));
							context.startActivity(intent);
						}
					});
					advertiseBaner.setVisibility(View.VISIBLE);
					result = true;
	
					// increment hits count
					advertise.setCurrentHitsCount(advertise.getCurrentHitsCount() + 1);
					advertiseDao.update(advertise);
				}
			} 
			
			if( ! result ){
				advertiseBaner.setVisibility(View.GONE);
			}
		}
		
		return result;
	}
	
	//////////////////////////////// language
	public List<Language> getSupportedLanguages(){
		// Loaded once per process and then served from the static list.
		if( supportedLanguagesList == null ){
			supportedLanguagesList = languageDao.queryBuilder().list();
		}
		return supportedLanguagesList;
	}
	
	/**
	 * Uses the stored default id when it is non-zero, otherwise the first row of the language
	 * table. It returns null if the table is empty. The result is cached in the static field.
	 */
	public Language getDefaultLanguage(){
		if( defaultLanguage == null ){
			context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
			Long langId = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE).getLong(DEFAULT_LANGUAGE_ID_KEY, 0);
			if( langId != 0 ){
				defaultLanguage = languageDao.loadByRowId(langId);
			} else {
				List<Language> list = languageDao.loadAll();
				if( list.size() > 0 ) defaultLanguage = list.get(0);
			}
		}
		return defaultLanguage;
	}
	
	/**
	 * Uses the stored current id when it is non-zero, otherwise getDefaultLanguage, and caches the
	 * result statically.
	 */
	public Language getCurrentLanguage(){
		if( currentLanguage == null ){
			Long langId = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE).getLong(CURRENT_LANGUAGE_ID_KEY, 0);
			if( langId != 0){
				currentLanguage = languageDao.loadByRowId(langId);
			} else {
				currentLanguage = getDefaultLanguage();
			} 
		}
		return currentLanguage;
	}
	
	/**
	 * lang must be non-null because its id is stored; the static cache is updated after the
	 * commit.
	 */
	public void setDefaultLanguage(Language lang){
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
		prefEditor.putLong(DEFAULT_LANGUAGE_ID_KEY, lang.getId());
		prefEditor.commit();
		defaultLanguage = lang;
	}
	
	/**
	 * Null stores 0, so the next getCurrentLanguage call on an empty cache falls back to the
	 * default language.
	 */
	public void setCurrentLanguage(Language lang){
		SharedPreferences.Editor prefEditor = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
		if( lang != null ){
			prefEditor.putLong(CURRENT_LANGUAGE_ID_KEY, lang.getId());
		} else {
			prefEditor.putLong(CURRENT_LANGUAGE_ID_KEY, 0);
		}
		prefEditor.commit();
		currentLanguage = lang;
	}
	
	/**
	 * Only the static field is checked, not the stored id. In a new process the language is
	 * therefore chosen from the device locale, or else the default, and written back. With no
	 * match and no default, neither the language nor the locale changes.
	 */
	public void trySetupLanguage(){
		if( currentLanguage == null ){
			// read language from device
			String deviceLanguageCode = getCurrentLanguageCodeDevice();
			// LIKE without wildcards is an equality test that ignores ASCII case in SQLite, so a
			// device code "de" matches a symbol "de" or "DE".
			List<Language> languages = languageDao.queryBuilder().where(LanguageDao.Properties.Symbol.like(deviceLanguageCode)).list();
			if(languages.size() > 0){
				setCurrentLanguage(languages.get(0));
				swithToLocales(currentLanguage.getSymbol());
			} else {
				Language language = getDefaultLanguage();
				if (language != null) {
					setCurrentLanguage(language);
					swithToLocales(getCurrentLanguage().getSymbol());
				}
			}
		} else {
			swithToLocales(getCurrentLanguage().getSymbol());
		}
	}
	
	///////////////////////// custom classes
	public void storeClassMappingForKey(AvalibleActivities classNameKey, String newClassName){
		// Stored under the constant's name(), which getClassForKey reads first. A mapping stays in
		// effect until it is overwritten.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE );
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(classNameKey.name(), newClassName);
		editor.commit();
	}
	
	/**
	 * Loads the stored class name, or the constant's own class name when none is stored. If the
	 * class cannot be found the trace is printed and null is returned, which callers then pass to
	 * Intent.
	 */
	public Class getClassForKey(AvalibleActivities classNameKey){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		Class clazz = null;
		try {
			clazz = Class.forName(preferences.getString(classNameKey.name(), classNameKey.toString()));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}
	
	/**
	 * Stored under toHookString, kept apart from the class-mapping keys.
	 */
	public void storeHookForClass(AvalibleActivities className, String hookClassName){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(className.toHookString(), hookClassName);
		editor.commit();
	}
	
	/**
	 * Returns null when no hook is stored or it cannot be loaded or created. The class needs an
	 * accessible no-argument constructor. A class that does not implement ActivityHooks throws
	 * ClassCastException, which is not caught here.
	 */
	public ActivityHooks getHookClassForKey(AvalibleActivities classNameKey){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		
		try {
			String cname = preferences.getString(classNameKey.toHookString(), "");
			if( cname != null && !cname.equals("")){
				Class klass = Class.forName(cname);
				if( klass != null ){
					return (ActivityHooks)klass.newInstance(); // get hook
				}
			}			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/////////////////////// city name and uuid
	public void setCityUUID(String uuid){
		// Stored as given under CITY_UUID_KEY; the public key lets other code read it directly.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CITY_UUID_KEY, uuid);
		editor.commit();
	}
	
	public void setServerUrl(String serverUrl){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SERVER_URL_KEY, serverUrl);
		editor.commit();
	}

	/**
	 * Creates a random UUID only when none is stored and persists it, so later calls return the
	 * same value for the life of the app's data.
	 */
	public String generateApplicationnUUID(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		String appUUID = preferences.getString(APPLICATION_UUID_KEY, null);
		if( appUUID == null ){
			UUID uuid = UUID.randomUUID();
			appUUID = uuid.toString();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(APPLICATION_UUID_KEY, appUUID);
			editor.commit();
		} 
		return appUUID;
	}
	
	/**
	 * Delegates to the generator, so the first read also creates and stores the identifier.
	 */
	public String getApplicationUUID(){
		return generateApplicationnUUID();
	}	
	
	///////////////////////////////// density
	public DisplayDensity mapDensity(double value){
		DisplayDensity out = DisplayDensity.MDPI;
		if( value == DisplayDensity.LDPI.toDouble() ){ out = DisplayDensity.LDPI; }
		if( value == DisplayDensity.HDPI.toDouble() ){ out = DisplayDensity.HDPI; }
		if( value == DisplayDensity.XHDPI.toDouble() ){ out = DisplayDensity.XHDPI; }
		return out;
	}
	
	/**
	 * Stores the label, such as "hdpi", not the multiplier.
	 */
	public void storeDeviceDensity(DisplayDensity density){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_DENSITY_KEY, density.toString());
		editor.commit();
	}
	
	/**
	 * Returns "mdpi" when nothing was stored.
	 */
	public String getDeviceDensity(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getString(DEVICE_DENSITY_KEY, DisplayDensity.MDPI.toString());
	}
	
	////////////////////// splash screen
	/*
	 * splash screen image is stored in the temporary directory
	 */
	public String getSplashImageName(){
		// Null when no splash image was set.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getString(SPLASH_SCREEN_IMAGE_NAME_KEY, null);
	}
	
	public void setSplashImageName(String name){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SPLASH_SCREEN_IMAGE_NAME_KEY, name);
		editor.commit();
	}
	
	/**
	 * A null or empty name returns null without touching the file system. BitmapFactory.decodeFile
	 * also returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap getSplashImageBitmap(){
		String imageName = getSplashImageName();
		Bitmap bitmap = null;
		if( imageName != null && ! imageName.equals("") ){
			DataImporter importer = new DataImporter(context);
			// The image is read from the importer's temporary file path for that name.
			bitmap = BitmapFactory.decodeFile( importer.getPathForTempFile( String.format("%s", imageName) ) );
		}
		
		return bitmap;
	}
	
	/**
	 * Builds a JSON object with "device" ("android " followed by the release string),
	 * "device_name" and "screen_density". Each put has its own try, so one failure does not drop
	 * the other fields.
	 */
	public String getDeviceString(){
		JSONObject object = new JSONObject();
		try {
			object.put("device", String.format("android %s", Build.VERSION.RELEASE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			object.put("device_name", Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			object.put("screen_density", getDeviceDensity());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}
	
	/**
	 * Flag marking whether device information still needs to be sent.
	 */
	public void storeRequireDeviceUpdate(boolean flag){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(REQUIRE_INFO_DEVICE_UPDATE, flag);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so a fresh install reports as needing the update.
	 */
	public boolean isRequireDeviceUpdate(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(REQUIRE_INFO_DEVICE_UPDATE, true);
	}
	
	////////////////////////// map advertise
	public List<Advertise> getMapAdvertises(){
		List<Advertise> list = null;
		if (lastLocation != null){
			Date currentDate = new Date();
			// Locale.ENGLISH keeps a dot as the decimal separator for %f; a 10,000 m radius
			// becomes "10000.000000". JT.DIST is the distance column that BaseModel's distance
			// query provides.
			String whereQuery = String.format(Locale.ENGLISH,"NOT( (T.'HAS_DATE_LIMIT' = 1 AND (T.'START_AT' > %d OR T.'STOP_AT' < %d)) " + 
					"OR (T.'HAS_HITS_LIMIT' = 1 AND ( T.'HITS_COUNT' + T.'CURRENT_HITS_COUNT' >= T.'HITS_LIMIT' ) ) " +
					"OR ( T.'HAS_CLICKS_LIMIT' = 1 AND ( T.'CLICKS_COUNT' + T.'CURRENT_CLICKS_COUNT' >= T.'CLICKS_LIMIT' ))" +
					") " +
					"AND T.'IS_ACTIVE' = 1 AND T.'IS_VISIBLE_ON_MAP' = 1 AND JT.DIST < %f", 
					currentDate.getTime(), currentDate.getTime(), getSearchRadius());
			
			// The last two arguments are the row limit of 10 and the RANDOM() ordering.
			String distanceQuery = BaseModel.getRawDistanceSortQuery("ADVERTISE", lastLocation.getLatitude(), lastLocation.getLongitude(), whereQuery, 10, "RANDOM()");
			
			list = advertiseDao.queryRaw(distanceQuery);
			for( int i=0; i<list.size(); i++ ){
				Advertise advertise = list.get(i);
				advertise.setCurrentHitsCount(advertise.getCurrentHitsCount() + 1);
				advertiseDao.update(advertise);
			}
		}
		return list;
	}
	
	//////////////////////// actualization policy
	public void setActualizationPolicy(ActualizationPolicy policy){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ACTUALIZATION_POLICY, policy.toString());
		editor.commit();
	}
	
	/**
	 * Defaults to ON_START when nothing was stored.
	 */
	public ActualizationPolicy getActualizationPolicy(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return ActualizationPolicy.fromString(preferences.getString(ACTUALIZATION_POLICY, ActualizationPolicy.ON_START.toString()));
	}
	
	/**
	 * Returns milliseconds: WEEK gives 604,800,000 and MONTH gives 2,592,000,000. ON_START and
	 * NEVER give 0, but checkForActualizations returns before using either of them.
	 */
	public long actualizationAfter(){
		ActualizationPolicy policy = getActualizationPolicy();
		long interval = 0;
		
		switch (policy) {
			case ON_START:
				interval = 0;
				break;
			case WEEK:
				interval = 7 * 24 * 3600 * 1000L;
				break;
			case MONTH:
				// The 30L keeps the product in long arithmetic; 2,592,000,000 would overflow an
				// int, whose maximum is about 2,147,000,000.
				interval = 30L * 24 * 3600 * 1000L;
				break;
			case NEVER:
				// interval stays 0
				break;
		}
		
		return interval;

	}
	
	
	///////////////////////// gcm app id
	public void setGCMAppId(String gcmAppId){
		// Stored as given under GCM_APP_ID; getGCMAppId returns an empty string until this is
		// called.
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GCM_APP_ID, gcmAppId);
		editor.commit();
	}
	
	public String getGCMAppId(){
		SharedPreferences preferences = context.getSharedPreferences(CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
		return preferences.getString(GCM_APP_ID, "");
	}

	///////////////////////// location
	public Location getlastLocation(){
		// Falls back to the provider's last known location once a manager exists, and caches it. A
		// cached value makes the next onLocationChanged call gpsPositionChanged instead of
		// gpsReady. Without any location this returns a 0,0,0 placeholder and never null.
		if( lastLocation == null && locationManager != null ){
			lastLocation = locationManager.getLastKnownLocation(locationServiceProvider);
		}
		
		if( lastLocation != null ){
			return lastLocation;
		} else {
			// The placeholder is not stored, so a later fix is still treated as the first one.
			Location placeholder = new Location("Gps location");
			placeholder.setLatitude(0);
			placeholder.setLongitude(0);
			placeholder.setAltitude(0);
			return placeholder;
		}
	}
	
	/////////////////// private helpers
	protected Context getContext(){
		// The activity when one was given, otherwise the stored context; with the Activity
		// constructor both are the same object.
		return (activity != null ) ? activity : context;
	}
	
	/**
	 * Later callbacks, including a pending GPS fallback or a location update, go to the new
	 * delegate.
	 */
	public void setDelegate(CommonHelperInterface delegate){
		this.delegate = delegate;
	}
	
}
