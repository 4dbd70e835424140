package com.dratarel.cityguide.controllers;

import android.os.Bundle;

import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.google.android.maps.MapActivity;

/**
 * Base of the Maps v1 screens that are not a BaseActivity (the AR view). Like BaseActivity it
 * builds the screen's CommonHelper, keeps the screen's name and key, and answers the helper's
 * callbacks.
 */
public class BaseMapActivity extends MapActivity implements CommonHelperInterface {

	protected CommonHelper commonHelper;
	protected CommonHelper.AvalibleActivities activityKey = null;
	protected String activityName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonHelper = new CommonHelper(this, this);
		commonHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		commonHelper.onResume(null);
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

	public void setActivityName(String name) {
		activityName = name;
	}

	public CommonHelper getHelper() {
		return commonHelper;
	}

	public CommonHelper.AvalibleActivities getActivityKey() {
		return activityKey;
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
