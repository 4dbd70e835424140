/*
 * Start-up activity that shows a splash screen, fills or refreshes the local database, and then
 * opens the main menu. onCreate sets up the portrait layout and splash background, and the version
 * callbacks choose between a full import (from the CMS or a bundled JSON resource) and an optional
 * on-start update. Imports run on plain background threads that share the progress dialog,
 * progress counter and flags with the UI thread. runAfterImportData hands control back to the UI
 * thread, which either starts the update (re-downloading photos) or copies the bundled map file
 * and launches the menu. Google Cloud Messaging registration stores its id through commonHelper.
 */
package com.dratarel.cityguide;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.controllers.HtmlDocActivity;
import com.dratarel.cityguide.models.DataImporter;
import com.dratarel.cityguide.models.DataImporterDelegate;
import com.dratarel.cityguide.models.JsonDataImporter;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.LanguageDao;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.utils.CommonHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements DataImporterDelegate
{
	/**
	 * Extra keys read from the incoming intent in lunchMainMenu and forwarded unchanged to the
	 * main menu activity.
	 */
	public static String SHOW_NOTIFICATION_ID_KEY = "showNotificationId";
	public static String SHOW_MESSAGE_KEY = "showMessage";
	/**
	 * copyFile builds the map path from these as files dir / osmdroid / <resource entry
	 * name>.mbtiles.
	 */
	public static String FOLDER_NAME = "osmdroid";
	public static String FILE_EXTENSION = "mbtiles";
	/**
	 * Raw resource id of the bundled map; 0 means there is no map, so copyFile does nothing.
	 */
	public static int MAP_FILE_ID = 0;
	/**
	 * Sender id passed to gcm.register; while null, registerInBackground skips registration and
	 * logs an empty message.
	 */
	public String GCM_SERVICE_ID;
	
	/**
	 * Shared between the UI thread and import threads; openDialog creates it lazily and reuses it
	 * for later runs.
	 */
	protected ProgressDialog dialog = null;
	/**
	 * Running total of the increments passed to updateProgress, reset to 0 in runAfterImportData.
	 */
	protected int progress = 0;
	/**
	 * Set by reciveMessage, whose dialog then launches the menu itself, so actualizationEnds must
	 * not launch it again.
	 */
	protected boolean menuReady = false;
	/**
	 * Keeps openDialog from re-showing the dialog while an import is running; cleared on the UI
	 * thread in runAfterImportData.
	 */
	protected boolean runningActualization = false;
	
	protected String CMS_PROJECT_NAME = "Cityguide";
	protected int LAYOUT_CONTEN_RESOURCE = R.layout.main_activity;
	
	protected GoogleCloudMessaging gcm;
    protected String regid;
    
    protected final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Milliseconds lunchMainMenu waits before leaving the splash; 0 skips the wait.
     */
    protected long WAIT_AFTER_START = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// Title removal and fullscreen come before any content is set, which requestWindowFeature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// When created in landscape, only the base onCreate runs with skipInitialization set; the
		// layout is built on the portrait recreation caused by the orientation request above.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			super.onCreate(savedInstanceState);
			setContentView(LAYOUT_CONTEN_RESOURCE);
			setupHelpIntent();
			commonHelper.storeDeviceDensity(commonHelper.mapDensity(this.getResources().getDisplayMetrics().density));
			Bitmap image = commonHelper.getSplashImageBitmap();
			if (image != null)
			{
				ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
				// The first child of the content frame is the root of the inflated layout, so the
				// splash bitmap becomes the whole screen's background.
				View root = view.getChildAt(0);
				if (root != null)
				{
					@SuppressWarnings("deprecation")
					BitmapDrawable back = new BitmapDrawable(image);
					root.setBackgroundDrawable(back);
				}
			}
		  }
		  else
		  {
			  skipInitialization = true;
			  super.onCreate(savedInstanceState);
			  return;
		  }
	}
	
	protected boolean isInDebugMode()
	{
		 return 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	}
	
	/**
	 * A stored current language that differs from the default is kept; otherwise the first
	 * language whose symbol matches the device code is used, else the default. Example: current
	 * equals default, device code "de" and a "de" row exists, so "de" becomes current.
	 */
	void setupDefaultLanguage()
	{
		String deviceLanguageCode = commonHelper.getCurrentLanguageCodeDevice();
		List<Language> languages = CommonHelper.languageDao.queryBuilder().where(
				LanguageDao.Properties.Symbol.like(deviceLanguageCode)
				).list();
		Language currentLang = commonHelper.getCurrentLanguage();
		Language defLanguage = commonHelper.getDefaultLanguage();
		
		if(currentLang != null  && defLanguage != null && !currentLang.getId().equals(defLanguage.getId()))
		{
			commonHelper.setCurrentLanguage(currentLang);
		}
		else
		{
			if(languages != null && languages.size() > 0)
			{
				commonHelper.setCurrentLanguage(languages.get(0));
			}
			else
			{
				commonHelper.setCurrentLanguage(defLanguage);
			}
		}
		commonHelper.swithToLocales(commonHelper.getCurrentLanguage().getSymbol());
	}

	@Override
	public boolean applicationVersionChenged() 
	{
		// Its result is the one from prepareDatabaseFromCms.
		return prepareDatabaseFromCms();
	}
	
	/**
	 * Returns false only when offline, after showing a message. It returns true even when the 10
	 * MB space check fails; in that case probeDiskSpace's dialog closes the activity.
	 */
	protected boolean prepareDatabaseFromCms()
	{
		boolean result = true;
		
		if(!isConnectingToInternet())
		{
			String message = getResources().getString(R.string.operation_require_internet_connection);
			showDialog(message, true);
			result = false;
		}
		else
		{	
			openDialog();
			// 1024 * 1024 * 10 = 10,485,760 bytes of free space required before importing.
			if(probeDiskSpace(1024 * 1024 * 10))
			{
				Thread backgroundTask = new Thread(new Runnable(){
					public void run() 
					{
						JsonDataImporter importer = new JsonDataImporter(MainActivity.this, commonHelper);
						// The database and temp folder are wiped before the import.
						// runAfterImportData runs whether or not the import succeeded, so the
						// start-up flow always continues.
						commonHelper.purgeDatabase();
						importer.clearTempFolder();
						if(importer.importCityData(MainActivity.this))
						{
							commonHelper.databaseActualizationDone();
							// Clearing the current language lets trySetupLanguage choose again
							// from the freshly imported languages.
							commonHelper.setCurrentLanguage(null);
							commonHelper.trySetupLanguage();
						}
						runAfterImportData();
					}});
					 backgroundTask.start();
			}
		}

		return result;
	}
	
	public void applicationVersionNotChenged()
	{
		// Updates only with the ON_START policy and a connection; otherwise the splash stays for 2
		// seconds on a background thread before the menu opens.
		if(shouldActualizationBePerformed())
		{
			performActualization();
		}
		else
		{
			new Thread(new Runnable() {
				public void run() 
				{
					try 
					{
						Thread.sleep(2000);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					lunchMainMenu();
				}
			}).start();
		}
	}
	
	protected int getMaxProgress()
	{
		return 0;
	}
	
	public void updateProgress(int percent, int dowloaded, int totelSize)
	{
		progress += percent;
		if(dialog != null)
			dialog.setProgress(progress);
		if( progress >= 100)
		{
			if(dialog != null && dialog.isShowing()) 
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
		}
	}
	
	protected void lunchMainMenu()
	{
		// wait must be called while holding this object's monitor, hence the synchronized block
		// around it.
		if(WAIT_AFTER_START > 0)
		{
			try { 
				synchronized(this) {
					wait(WAIT_AFTER_START); 
				}  
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		setupDefaultLanguage();
		Intent intent = new Intent(this, 
				commonHelper.getClassForKey(CommonHelper.AvalibleActivities.MainMenuActivity));
		// A notification id of 0 counts as absent; the message extra is forwarded only when no
		// notification id is present.
		Long notificationId = getIntent().getLongExtra(SHOW_NOTIFICATION_ID_KEY, 0L);
		if(notificationId != 0L)
			intent.putExtra(SHOW_NOTIFICATION_ID_KEY, notificationId);
		
		else
		{
			String msg = getIntent().getStringExtra(SHOW_MESSAGE_KEY);
			if(msg != null)
				intent.putExtra(SHOW_MESSAGE_KEY, msg);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the menu does not return
		// here.
		finish();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Returning false means no options menu is ever shown for this screen.
	    return false;
	}

	public void beforeLunch()
	{
		commonHelper.trySetupLanguage();
	}
	
	protected void setupHelpIntent()
	{
		// Static help intent stored in CommonHelper, pointing to HtmlDocActivity with the document
		// name "help".
		CommonHelper.helpIntent = new Intent(MainActivity.this, HtmlDocActivity.class);
	    CommonHelper.helpIntent.putExtra("htmlDocName", "help");
	}

	protected void copyAdditionalFiles(DataImporter importer)
	{

	}
	
	/**
	 * Does nothing when offline. Otherwise it runs an incremental update, downloads every photo
	 * again under a new random UUID file name, stores that name on the photo row, and finally
	 * copies the map file.
	 */
	protected void performActualization()
	{
		if(isConnectingToInternet())
		{
			openDialog();
			Thread backgroundTask = new Thread(new Runnable(){
				public void run() 
				{
					JsonDataImporter importer = new JsonDataImporter(MainActivity.this, commonHelper);
					if(importer.updateCityData(MainActivity.this))
					{
						commonHelper.databaseActualizationDone();
						commonHelper.setCurrentLanguage(null);
						commonHelper.trySetupLanguage();
					}
					
					List<Photo> list = CommonHelper.photoDao.queryBuilder().build().list();

					for(Photo photo : list)
					{	
						String urldisplay = photo.getImageUrl();
						// A new name per download replaces the photo's previous local path instead
						// of overwriting that file.
						UUID uuid = UUID.randomUUID();
						importer.loadFileFromNet(null, urldisplay, uuid.toString());
						photo.setImageLocalPath(uuid.toString());
						CommonHelper.photoDao.update(photo);					
					}
					copyFile();
				}});
			 backgroundTask.start();
		}
	}
	
	/**
	 * Free space is available blocks times block size, compared strictly. Example: 2,000 blocks ×
	 * 4,096 bytes = 8,192,000 bytes, which is less than 10,485,760, so the result is false.
	 */
	protected boolean checkForAvalibleSpace(int requireSpace)
	{
		ContextWrapper cw = new ContextWrapper( getApplicationContext());
		File path = cw.getFilesDir();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long avalibleSpace = availableBlocks*blockSize;
		return avalibleSpace > requireSpace;
	}		
	
	/**
	 * On too little space, it shows a non-cancelable dialog whose Close button finishes the
	 * activity, and returns false to the caller at once.
	 */
	protected boolean probeDiskSpace(int requireSpace)
	{
		boolean enoughSpace = checkForAvalibleSpace(requireSpace);
		if(!enoughSpace)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.no_disk_space))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) 
			           {
			                MainActivity.this.finish();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		return enoughSpace;
	}
	
	protected boolean shouldActualizationBePerformed()
	{
		return commonHelper.getActualizationPolicy() == CommonHelper.ActualizationPolicy.ON_START && isConnectingToInternet();
	}
	
	/**
	 * True as soon as any network reports CONNECTED; false when the connectivity service or its
	 * network list is null.
	 */
	protected boolean isConnectingToInternet()
	{
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) 
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						result = true;
						break;
					}
				}
				
			}
		}		
		return result;
	}
	
	/**
	 * Registers only when Play Services is usable and no valid id is stored (getRegistrationId
	 * returns an empty string).
	 */
	protected void registerGCMService()
    {
		 if (checkPlayServices()) 
         {
             gcm = GoogleCloudMessaging.getInstance(this);

             if (getRegistrationId().equals("")) 
             {
                 registerInBackground();
             }
         } 
         else 
         {
             Log.i("CityGuide2.0", "No valid Google Play Services APK found.");
         }		
    }
	
	@Override
     protected void onResume() 
     {
         super.onResume();
         // Re-checking on every resume shows the resolution dialog again after the user returns
         // from another screen.
         checkPlayServices();
     }
	
	/**
	 * Returns true only on SUCCESS. Recoverable errors show the Play Services dialog with request
	 * code 9000, and any other error finishes the activity.
	 */
	protected boolean checkPlayServices() 
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) 
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
	        {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } 
	        else 
	        {
	            Log.i("CityGuide2.0", "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * An empty string means no stored id, or a stored id whose recorded app version differs from
	 * CURRENT_APP_VERSION, so it has to be registered again.
	 */
	protected String getRegistrationId() 
	{
	    String registrationId = commonHelper.getGCMAppId();
	    if (registrationId.equals("")) 
	    {
	        Log.i("CityGuide2.0", "Registration not found.");
	        return "";
	    }
	    int registeredVersion = commonHelper.getCurrentAppVersion();
	    int currentVersion = getAppVersion();
	    if (registeredVersion != currentVersion) 
	    {
	        Log.i("CityGuide2.0", "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	protected static int getAppVersion() 
	{
		 return CommonHelper.CURRENT_APP_VERSION;
	}
	
	/**
	 * Registration and the backend call run off the UI thread; onPostExecute then logs the result
	 * message on the UI thread.
	 */
	protected void registerInBackground()
	{
        AsyncTask<Void, String, String> registerTask = new AsyncTask< Void, String, String >() 
        {
            @Override
            protected String doInBackground(Void... params) 
            {
                String msg = "";
                try 
                {
                    if (gcm == null) 
                    {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    if(GCM_SERVICE_ID != null)
                    {	
	                    regid = gcm.register(GCM_SERVICE_ID);
	                    if(sendRegistrationIdToBackend())
	                    {
	                    	msg = "Device registered";
	                    }
	                    else
	                    {
	                    	msg = "Unable to send id to server";
	                    }
	                    // The id is stored even when the backend call failed. An IOException skips
	                    // this line, so nothing is stored.
	                    storeRegistrationId(regid);
                    }
                }
                catch (IOException ex) 
                {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) 
            {
            	Log.d("CityGuide2.0", msg);
            }
        };
        registerTask.execute((Void[])null);
	}
	
    protected boolean sendRegistrationIdToBackend() 
	{
    	JsonDataImporter importer = new JsonDataImporter(this, commonHelper);
    	// Sends the regid field, so it must run after gcm.register has set it.
    	return importer.registerGCMServiceId(regid);	
	}
    
    private void storeRegistrationId(String regId) 
    {
        commonHelper.setGCMAppId(regId);
    }
    
    /**
     * Cancels the progress dialog and sets menuReady before posting the alert to the UI thread.
     * The alert's OK button is what launches the menu in this path.
     */
    public void reciveMessage(final String message)
    {
    	if(dialog.isShowing())
    		dialog.cancel();
    	menuReady = true;
    	runOnUiThread(new Runnable(){
			public void run() 
			{
		    	AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

		    	alertDialog.setTitle("Wiadomo\ufffd");
		    	alertDialog.setMessage(message);
		    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			            dialog.cancel();
			           	lunchMainMenu();
			          }
		    	});
		    	alertDialog.show();
			}});
    }

	public void actualizationEnds() 
	{		
		// Skipped when reciveMessage has already taken over launching the menu.
		if(!menuReady)
		{
			lunchMainMenu();
		}
	}

	/**
	 * The first call creates a horizontal, non-cancelable dialog with the initializing message.
	 * Later calls reset it to 0 with the update message. Exceptions while showing are ignored.
	 */
	protected void openDialog()  
	{
		if(!runningActualization)
		{
			runningActualization = true;
			try
			{
				if(dialog == null)
				{
					dialog = new ProgressDialog(this);		
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMessage(getString(R.string.initilizing_database));
					dialog.setCancelable(false);
					dialog.show();
				}
				else
				{
					dialog.setProgress(0);
					dialog.setMessage(getString(R.string.update_database));
					dialog.show();
				}
			}catch(Exception ex)
			{
			}
		}
	}
	
	/**
	 * Called on the import thread. Clearing the DAO session drops cached entities so later queries
	 * read the imported rows; the rest posts to the UI thread because it touches the dialog.
	 */
	protected void runAfterImportData()
	{
		CommonHelper.daoSession.clear();							
		runOnUiThread(new Runnable(){
			public void run() 
			{	
				runningActualization = false;
				progress = 0;
				dialog.setProgress(0);
				if(shouldActualizationBePerformed())
				{
					performActualization();
				}
				else
				{
					copyFile();
					actualizationEnds();
				}
			}});
	}
		
	/**
	 * The stored version is 1000 + versionCode, for example versionCode 12 gives 1012. If the
	 * package lookup throws, versionCode stays 0 and the version is 1000.
	 */
	protected void appVersionSettings(String packageName)
	{
		int versionCode = 0;
		try
		{
			versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e("CityGuide2.0", e.getMessage());
		}catch (NullPointerException e) 
		{
			Log.e("CityGuide2.0", e.getMessage());
		}
		
		CommonHelper.CURRENT_APP_VERSION = 1000 + versionCode;
		CommonHelper.defaultDatabaseActualizationDate = "1900-03-18 12:00:00";
	}
	
	/**
	 * Copies the bundled raw map resource into the files directory once; an existing file is left
	 * untouched.
	 */
	protected void copyFile()
	{
		if(MAP_FILE_ID != 0)
		{
			String fileName = getResources().getResourceEntryName(MAP_FILE_ID);
			
			ContextWrapper cw = new ContextWrapper( getApplicationContext());
			
	        File outputPathDirectory = new File(cw.getFilesDir(), "/" + FOLDER_NAME);
	        outputPathDirectory.mkdirs();
	        File outputPath = new File(outputPathDirectory, fileName + "." + FILE_EXTENSION);
	        // length() is 0 for a file that does not exist yet, so this check then only needs more
	        // than 0 bytes free.
	        boolean enoughSpace = checkForAvalibleSpace((int)outputPath.length());
			if(outputPath.exists())
			{					    
				Log.d("CityGuide2.0", "Map file already exists in: " + outputPath);
			}
			else if(!enoughSpace)
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_disk_space), 
						   		Toast.LENGTH_SHORT).show();
				Log.d("CityGuide2.0", "Not enough space for path file");
			}
			else
			{
				// Try-with-resources closes both streams; the copy moves 1 KB chunks until read
				// returns -1.
				try(OutputStream out = new FileOutputStream(outputPath);
					InputStream in = getResources().openRawResource(MAP_FILE_ID))
				{
		    		int bytesRead;  
				    byte[] buffer = new byte[1024];  
				    while((bytesRead = in.read(buffer)) != -1)  
				    {  
				       out.write(buffer, 0, bytesRead);  
				    }  
				    Log.d("CityGuide2.0", "Map file copied to: " + outputPath);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					showDialog(getResources().getString(R.string.no_disk_space), false);
				}
				catch(OutOfMemoryError ex)
				{
					showDialog(getResources().getString(R.string.no_disk_space), false);
				}
			}       
	    }
	}
	
	/**
	 * Works like the CMS import but reads a bundled JSON resource and stores the given timestamp
	 * as the last update date; it always returns true. When the JSON cannot be parsed, the thread
	 * stops after the purge without calling runAfterImportData.
	 */
	protected boolean prepareDatabaseFromZipFile(final int jsonFileId, final int timestamp)
	{
		openDialog();
		if(probeDiskSpace(1024 * 1024 * 10))
		{
			Thread backgroundTask = new Thread(new Runnable(){
				public void run() 
				{
					JsonDataImporter importer = new JsonDataImporter(MainActivity.this, commonHelper);
					commonHelper.purgeDatabase();
					importer.clearTempFolder();
					importer.storeLastUpdateDate(getDateFromFile(timestamp));
					JSONObject obj = getJsonObjectFromFile(importer, jsonFileId);
					if(obj != null)
					{
						if(importer.importCityDataFromZip(MainActivity.this, obj))
						{
							commonHelper.databaseActualizationDone();
							commonHelper.setCurrentLanguage(null);
							commonHelper.trySetupLanguage();
						}
						runAfterImportData();
					}
				}});
			 backgroundTask.start();
		}
		return true;
	}
	
	/**
	 * Reads the whole raw resource as UTF-8 text, then parses it. Returns null when the text is
	 * not a valid JSON object.
	 */
	protected JSONObject getJsonObjectFromFile(JsonDataImporter importer, int jsonFileId)
	{
		InputStream is = getResources().openRawResource(jsonFileId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException ex) 
        {
        	ex.printStackTrace();
        	Log.d("CityGuide2.0", "Error opening json source file.");
		}finally {
            // Closing the underlying stream in finally also releases it on a read error; the
            // reader only wraps this stream.
            closeQuietly(is);
        }
        JSONObject obj = null;
        try 
        {
			obj = new JSONObject(writer.toString());
		} catch (JSONException ex) 
		{
			ex.printStackTrace();
		}      
        return obj;
	}
	
	/**
	 * Close errors are logged and swallowed, so cleanup never throws to the caller.
	 */
	protected void closeQuietly(InputStream stream)
	{
		try
		{
    	    if (stream != null) 
    	    {
    	    	stream.close();
    	    }
		}
		catch(Exception ex)
		{
        	ex.printStackTrace();
        	Log.d("CityGuide2.0", "Error during closing Resource.");
		}
	}
	
	/**
	 * Wraps the timestamp as {"datetime": "..."}, formatted in the default time zone without zero
	 * padding. Example: 86400 becomes 86,400,000 ms, which gives "1970-01-02 0:0:0 +0000" in UTC.
	 * Multiplying by 1000L widens to long first, so larger timestamps do not overflow int.
	 */
	protected JSONObject getDateFromFile(int timestamp)
	{
		JSONObject object = null;
		try 
		{
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s Z");
			// The timestamp is taken as seconds since the epoch.
			Date netDate = new Date(timestamp * 1000L);
			object = new JSONObject("{\"datetime\":\"" + sdf.format(netDate) + "\"}");
		} catch (JSONException ex) 
		{
			ex.printStackTrace();
			Log.e("CityGuide2.0", "Unable to convert date to Json.");
		}			
		return object;
	}
}
