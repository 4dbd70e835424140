/*
 * Settings screen that binds toggles and spinners to values held by the shared CommonHelper and
 * can start a database update. onCreate fills each control from the helper, and each spinner gets
 * a listener that writes the chosen position back, mapped to a fixed number or an enum constant.
 * An update goes in steps: onUpdateDatabase asks the helper to check the connection, and the
 * delegate methods internetConnectionReady and noInternetConnection handle the two outcomes. On
 * success a progress dialog is shown while JsonDataImporter runs on its own thread and reports
 * through updateProgress and reciveMessage. The import base URLs are static, shared by the whole
 * class, and saved in the "CityGuide" preferences.
 */
package com.dratarel.cityguide.controllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.DataImporterDelegate;
import com.dratarel.cityguide.models.JsonDataImporter;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

/**
 * 
 * Klasa aktywności odpowiedzialna za wyświetlanie listy ustawień 
 */
public class SettingsActivity extends BaseActivity implements DataImporterDelegate
{
	/**
	 * Preference keys under which storeUrls writes the two base URLs.
	 */
	protected static String IMPORT_BASE_URL_KEY = "importBaseUrl";
	protected static String ICON_IMPORT_BASE_URL_KEY = "iconImportBaseUrl";
	/**
	 * Static, so every instance and caller sees the same URLs; they stay empty until assigned or
	 * read back from preferences.
	 */
	public static String IMPORT_BASE_URL = "";
	public static String ICON_IMPORT_BASE_URL = "";
	
	/**
	 * Database file names; ROUTS_DB_NAME being non-null adds 200 to getMaxProgress.
	 */
	public static String TOP100_DB_NAME = "Top100.sqlite";
	public static String EVENTS_DB_NAME = "Wydarzenia.sqlite";
	public static String POI_DB_NAME = "POI.sqlite";
	public static String CATEGORIES_DB_NAME = "kategorie.sqlite";
	public static String ROUTS_DB_NAME = "trasy.sqlite";
	
	/**
	 * Each extra entry adds 100 to getMaxProgress; with no entries it adds nothing.
	 */
	public static String []additionaFilesToDownload = {
	
	};
	
	protected int SPINNER_ITEM_ID = android.R.layout.simple_spinner_item;
	protected int SPINNER_DROPDOWN_ITEM_ID = android.R.layout.simple_spinner_dropdown_item;
	
	/**
	 * The dialog is shared by internetConnectionReady, updateProgress, noInternetConnection and
	 * reciveMessage, and stays null until the first update starts; progress is the running sum of
	 * reported increments.
	 */
	protected ProgressDialog dialog = null;
	protected int progress = 0;
	
	/**
	 * Zapamiętaj adres bazowy, z którego mają zostać pobrane dane
	 */
	public static void storeUrls(Context context)
	{
		// Same private "CityGuide" preferences file that restoreUrls reads.
		SharedPreferences preferences = context.getSharedPreferences("CityGuide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        
        editor.putString(IMPORT_BASE_URL_KEY, IMPORT_BASE_URL);
        editor.putString(ICON_IMPORT_BASE_URL_KEY, ICON_IMPORT_BASE_URL);
        // commit writes synchronously, so the values are on disk when the method returns.
        editor.commit();
	}
	
	/**
	 * Przywróć ostatnio zapisany adres bazowy do pozbierania nowych danych
	 */
	private void restoreUrls()
	{
		// Preferences are read only when a value is still empty, so a URL already set in memory is
		// kept.
		if(IMPORT_BASE_URL.equals("")||ICON_IMPORT_BASE_URL_KEY.equals(""))
		{
			SharedPreferences preferences = getSharedPreferences("CityGuide", Context.MODE_PRIVATE);
	        IMPORT_BASE_URL = preferences.getString(IMPORT_BASE_URL_KEY, "");        
	        ICON_IMPORT_BASE_URL_KEY = preferences.getString(ICON_IMPORT_BASE_URL_KEY, "");
		}
	}
	
	/**
	 * Klucz w intencji wymuszający rozpoczęcie aktualizacji po uruchomieniu aktywności
	 */
	public static final String START_ACTUALIZATION_ON_READY_KEY = "startActualization";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The key and name are set before super.onCreate, and requestWindowFeature must come
		// before any content is added, so this order must stay ahead of setContentView.
		activityKey = CommonHelper.AvalibleActivities.SettingsActivity;
		setActivityName(getString(R.string.settings_activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        
        // dodaj ustawienia dynamiczne
        ToggleButton selectButton = (ToggleButton) findViewById(R.id.useWalkRoute);
        // Toggles start from the stored helper values; onRoutTypeChange and onUseGpsChange write
        // user changes back.
        selectButton.setChecked(commonHelper.isUseWalkRout());
        
        selectButton = (ToggleButton) findViewById(R.id.useGps);
        selectButton.setChecked(commonHelper.isUseGps());
        
        setupRangeSpinner();
        setupLanguageSpinner();
        setupSortSpinner();
        setupActualizationPolicySpinner();
        setupARRangeSpinner();
        
        // Callers can pass this extra to start an update as soon as the screen opens; null is
        // passed because onUpdateDatabase ignores its view argument.
        if(getIntent().getBooleanExtra(START_ACTUALIZATION_ON_READY_KEY, false) == true)
        {
        	onUpdateDatabase(null);
        }
    }
	
	public void onUseGpsChange(View v)
	{
		ToggleButton selectButton = (ToggleButton) v;
		commonHelper.setUseGps(selectButton.isChecked());
	}
	
	protected void selectRange(int index)
	{
		// Position maps straight to a radius: 0 gives 5000 and 3 gives 100000, so this order must
		// match the entries of R.array.search_ranges.
		float range[] = {5000,10000,50000,100000};
		commonHelper.setSearchRadius(range[index]);
	}
	
	protected int getCurrentRangeSelectionIndex()
	{
		float radius = commonHelper.getSearchRadius();
		
		// Exact float comparison; a stored radius matching no entry, e.g. 20000, falls back to
		// index 1, the 10000 entry.
		int index = 1;
		
		if(radius == 5000)
		{
			index = 0;
		}
		else if(radius == 10000)
		{
			index = 1;
		}
		else if(radius == 50000)
		{
			index = 2;
		}
		else if(radius == 100000)
		{
			index = 3;
		}
		
		return index;
	}
	
	protected void setupRangeSpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.searchRange);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.search_ranges, SPINNER_ITEM_ID);
		
		adapter.setDropDownViewResource(SPINNER_DROPDOWN_ITEM_ID);
		spinner.setAdapter(adapter);
		
		class RangeSelectListener implements AdapterView.OnItemSelectedListener
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) 
			{
				selectRange(pos);
			}

			@Override
			public void onNothingSelected(AdapterView parent) 
			{
			}
		}
		
		// The listener is attached before setSelection, so when the spinner reports that selection
		// the radius of the chosen entry is written back to the helper.
		spinner.setOnItemSelectedListener(new RangeSelectListener());
		spinner.setSelection(getCurrentRangeSelectionIndex());
	}
	
	protected void selectARRange(int index)
	{
		// Same scheme as selectRange: 0 gives 500 and 3 gives 3000, in the order of
		// R.array.ar_ranges.
		float range[] = {500,1000,1500,3000};
		commonHelper.setARRadius(range[index]);
	}
	
	protected int getCurrentARRangeSelectionIndex()
	{
		float radius = commonHelper.getARRadius();
		
		// An unmatched stored AR radius selects index 1, the 1000 entry.
		int index = 1;
		
		if(radius == 500)
		{
			index = 0;
		}
		else if(radius == 1000)
		{
			index = 1;
		}
		else if(radius == 1500)
		{
			index = 2;
		}
		else if(radius == 3000)
		{
			index = 3;
		}
		
		return index;
	}
	
	protected void setupARRangeSpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.arRange);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.ar_ranges, SPINNER_ITEM_ID);
		
		adapter.setDropDownViewResource(SPINNER_DROPDOWN_ITEM_ID);
		spinner.setAdapter(adapter);
		
		class RangeSelectListener implements AdapterView.OnItemSelectedListener
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) 
			{
				selectARRange(pos);
			}

			@Override
			public void onNothingSelected(AdapterView parent) 
			{
			}
		}
		
		spinner.setOnItemSelectedListener(new RangeSelectListener());
		spinner.setSelection(getCurrentARRangeSelectionIndex());
	}
	
	protected void selectSortOrder(int index)
	{		
		// The position indexes CommonHelper.sortResultOptions, whose order must match
		// sortStringResources used for the spinner labels.
		commonHelper.setSortResultOptions(CommonHelper.sortResultOptions[index]);
	}
	
	protected int getCurrentSortOrderIndex()
	{
		CommonHelper.SortResultOptions sortOption = commonHelper.getSortResultOptions();
		int index = 0;
		
		// Linear search by reference equality; if nothing matches, index 0 is returned.
		for(int i=0;i < CommonHelper.sortResultOptions.length;i++)
		{
			if(sortOption == CommonHelper.sortResultOptions[i])
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	@SuppressWarnings({ "rawtypes" })
	@Override
	protected void setupLanguageSpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.languageSpinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, SPINNER_ITEM_ID);
		
		List<Language> languages = commonHelper.getSupportedLanguages();
		
		for(int i=0; i < languages.size(); i++)
		{
			// Labels are added in list order, so a spinner position equals the index in languages,
			// which is what selectLanguage receives.
			adapter.add(languages.get(i).getName());
		}
		
		adapter.setDropDownViewResource(SPINNER_DROPDOWN_ITEM_ID);
		
		// The adapter is only set when at least one language exists; the listener and setSelection
		// below run either way.
		if(languages.size() > 0)
		{
			spinner.setAdapter(adapter);
		}
		
		class LanguageSelectListener implements AdapterView.OnItemSelectedListener
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) 
			{
				selectLanguage(pos);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		}
		
		spinner.setOnItemSelectedListener(new LanguageSelectListener());
		spinner.setSelection(getCurrentLanguageIndex());
	}
	
	protected void setupSortSpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.sortPattern);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, SPINNER_ITEM_ID);
		
		// Labels are built in sortStringResources order so position i corresponds to
		// sortResultOptions[i].
		for(int i=0; i < CommonHelper.sortStringResources.length; i++)
		{
			adapter.add(getString(CommonHelper.sortStringResources[i]));
		}
		
		adapter.setDropDownViewResource(SPINNER_DROPDOWN_ITEM_ID);
		spinner.setAdapter(adapter);
		
		class SortOrderSelectListener implements AdapterView.OnItemSelectedListener
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) 
			{
				selectSortOrder(pos);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		}
		
		spinner.setOnItemSelectedListener(new SortOrderSelectListener());
		spinner.setSelection(getCurrentSortOrderIndex());
	}
	
	/**
	 * Ustaw polityką aktualizacji danych
	 */
	protected void setupActualizationPolicySpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.actualizationPolicy);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.actualization_policy, SPINNER_ITEM_ID);
		
		adapter.setDropDownViewResource(SPINNER_DROPDOWN_ITEM_ID);
		spinner.setAdapter(adapter);
		
		class ActualizationPolicySelectListener implements AdapterView.OnItemSelectedListener
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) 
			{
				// Positions map to 1 WEEK, 2 MONTH, 3 NEVER; position 0 and any other value give
				// ON_START. This must mirror getCurrentSelectedActualizationPolicy and the order
				// of R.array.actualization_policy.
				switch (pos) 
				{
				case 1:
					commonHelper.setActualizationPolicy(CommonHelper.ActualizationPolicy.WEEK);
					break;
				case 2:
					commonHelper.setActualizationPolicy(CommonHelper.ActualizationPolicy.MONTH);
					break;
				case 3:
					commonHelper.setActualizationPolicy(CommonHelper.ActualizationPolicy.NEVER);
					break;
				default:
					commonHelper.setActualizationPolicy(CommonHelper.ActualizationPolicy.ON_START);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		}
		
		spinner.setOnItemSelectedListener(new ActualizationPolicySelectListener());
		spinner.setSelection(getCurrentSelectedActualizationPolicy());
	}
	
	/**
	 * Podaj index wybranej polityki aktualizacji
	 */
	public int getCurrentSelectedActualizationPolicy()
	{
		int index = 0;
		
		// Inverse of the listener mapping: ON_START and any other value return 0.
		switch (commonHelper.getActualizationPolicy()) 
		{
		case WEEK:
			index = 1;
			break;
		case MONTH:
			index = 2;
			break;
		case NEVER:
			index = 3;
			break;
		default:
			index = 0;
			break;
		}
		
		return index;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	public void onUpdateDatabase(View view)
	{
		// No result is returned here; the outcome arrives through internetConnectionReady or
		// noInternetConnection.
		commonHelper.checkForInternetConnection();
	}
	
	@Override
	public void internetConnectionReady()
	{		
		// Progress is reset for each run, and the dialog cannot be cancelled, so the user cannot
		// close it during the import.
		progress = 0;
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(getString(R.string.updating_database));
		dialog.setCancelable(false);
		dialog.setProgress(progress);
		
		dialog.show();
		
		// The importer runs on a new thread to keep network and database work off the UI thread;
		// databaseActualizationDone is called only when updateCityData returns true.
		new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				JsonDataImporter importer = new JsonDataImporter(SettingsActivity.this, commonHelper);
		        if(importer.updateCityData(SettingsActivity.this))
		        {
		        	commonHelper.databaseActualizationDone();
		        }
			}
		}).start();        
	}
	
	@Override
	public void noInternetConnection()
	{
		// Closes the progress dialog if an earlier run created one, then shows a modal alert that
		// only its button closes.
		if(dialog != null)
		{
			dialog.cancel();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.no_internet_connection))
		.setCancelable(false).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() 
		{
	           public void onClick(DialogInterface dialog, int id) 
	           {
	                dialog.cancel();
	           }
	       });
		AlertDialog alert = builder.create();
		alert.show();
	}
		
	protected int getMaxProgress()
	{
		// Maximum is 900, plus 200 when ROUTS_DB_NAME is set, plus 100 per extra file; with the
		// route file and no extras this gives 1100.
		int baseProgress = 900;
		int currentProgresMax = baseProgress;
		
		if(ROUTS_DB_NAME != null)
		{
			currentProgresMax += 200;
		}
		if(additionaFilesToDownload.length > 0)
		{
			currentProgresMax += additionaFilesToDownload.length*100;
		}
		
		return currentProgresMax;
	}

	@Override
	public void updateProgress(int percent, int dowloaded, int totelSize)
	{
		// percent is added as an increment, not taken as a total; e.g. four calls with 25 reach
		// 100 and dismiss the dialog.
		progress += percent;
		
		if(dialog != null)
		{
			dialog.setProgress(progress);
		}
		
		if(progress >= 100)
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * Stores the walk-route toggle state in the helper.
	 */
	public void onRoutTypeChange(View v)
	{
		ToggleButton selectButton = (ToggleButton) v;
		commonHelper.setUseWalkRout(selectButton.isChecked());
	}

	/**
	 * No action is taken when the actualization ends.
	 */
	@Override
	public void actualizationEnds()
	{
		
	}

	@Override
	public void reciveMessage(final String message) 
	{
		// The progress dialog is closed first, and the alert is built inside runOnUiThread so this
		// method can be called from the importer thread.
		if(dialog.isShowing())
		{
			dialog.cancel();
		}
		
		runOnUiThread(new Runnable() {	
			@Override
			public void run() 
			{
				AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
        		alertDialog.setTitle("Wiadomo\ufffd");
        		alertDialog.setMessage(message);
        		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        	      public void onClick(DialogInterface dialog, int which) {
        	            dialog.cancel();
        	    } });
        	
        		alertDialog.show();
			}
		});
	}
	

}
