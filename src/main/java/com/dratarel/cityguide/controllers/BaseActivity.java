package com.dratarel.cityguide.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;

import java.util.List;

/**
 * Base of every screen. It builds the screen's CommonHelper, keeps the screen's name (shown by
 * ActivityHeaderFragment) and key, runs the hook stored for that key, and answers the helper's
 * callbacks with defaults that the screens override.
 */
public class BaseActivity extends FragmentActivity implements CommonHelperInterface {

	protected CommonHelper commonHelper;
	protected CommonHelper.AvalibleActivities activityKey = null;
	/** Set before super.onCreate to build only the helper and skip the start-up work. */
	protected boolean skipInitialization = false;
	protected String activityName = "";
	/** The content language when the screen was created; a change restarts the screen on resume. */
	protected Language formerLanguage = null;
	protected ActivityHooks hooks = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonHelper = new CommonHelper(this, this);
		if (skipInitialization) {
			return;
		}
		setOrientation();
		commonHelper.onCreate(savedInstanceState);
		formerLanguage = commonHelper.getCurrentLanguage();
		if (activityKey != null) {
			hooks = commonHelper.getHookClassForKey(activityKey);
			if (hooks != null) {
				hooks.onInit(this, commonHelper);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (skipInitialization) {
			return;
		}
		commonHelper.onResume(formerLanguage);
		if (hooks != null) {
			hooks.onResume(this, commonHelper);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		commonHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		commonHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		commonHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return commonHelper.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return commonHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/** Screens are portrait; a screen that turns overrides this. */
	protected void setOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setActivityName(String name) {
		activityName = name;
	}

	public String getActivityName() {
		return activityName;
	}

	public CommonHelper getHelper() {
		return commonHelper;
	}

	public CommonHelper.AvalibleActivities getActivityKey() {
		return activityKey;
	}

	/** The header's back button. */
	public void onGoBack(View view) {
		finish();
	}

	/** Shows a message with a close button, which also closes the screen when finishActivity is set. */
	public void showDialog(String message, final boolean finishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (finishActivity) {
							finish();
						}
					}
				});
		builder.create().show();
	}

	////////////////////// language
	protected void setupLanguageSpinner() {
	}

	/** Makes the language at index of the supported languages the content language. */
	protected void selectLanguage(int index) {
		List<Language> languages = commonHelper.getSupportedLanguages();
		if (index >= 0 && index < languages.size()) {
			Language language = languages.get(index);
			commonHelper.setCurrentLanguage(language);
			commonHelper.swithToLocales(language.getSymbol());
		}
	}

	/** The index of the current language among the supported ones, 0 when it is not there. */
	protected int getCurrentLanguageIndex() {
		List<Language> languages = commonHelper.getSupportedLanguages();
		Language current = commonHelper.getCurrentLanguage();
		for (int i = 0; current != null && i < languages.size(); i++) {
			if (languages.get(i).getId().equals(current.getId())) {
				return i;
			}
		}
		return 0;
	}

	////////////////////// CommonHelperInterface
	public void beforeLunch() {
	}

	public boolean applicationVersionChenged() {
		return false;
	}

	public void applicationVersionNotChenged() {
	}

	public void internetConnectionReady() {
	}

	public void noInternetConnection() {
	}

	public boolean gpsReady() {
		return true;
	}

	public void gpsPositionChanged() {
	}
}
