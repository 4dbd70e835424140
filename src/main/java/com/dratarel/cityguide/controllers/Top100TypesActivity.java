/*
 * Menu screen for top-100 attractions with two actions: onShowOnMap opens LocationsActivity with
 * the UseTop100 extra set to true, and onSearchAtraction opens the class that the helper maps to
 * the Top100SearchActivity key.
 */
package com.dratarel.cityguide.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.utils.CommonHelper;

/**
 * 
 * Klasa aktywnosci wyswietlajace glowne opcje dotycze wyszukiwania najciekawszych miejsc w miescie
 */
public class Top100TypesActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		activityKey = CommonHelper.AvalibleActivities.Top100TypesActivity;
		// The no-title feature must be requested before super.onCreate and setContentView add
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top100_types_activity);
    }
	
	public void onShowOnMap(View view)
	{
		Intent intent= new Intent(Top100TypesActivity.this, LocationsActivity.class);
		intent.putExtra("UseTop100", true);
		startActivity(intent);
	}
	
	public void onSearchAtraction(View view)
	{
		// The target class comes from the helper's key lookup rather than a fixed class reference.
		Intent intent = new Intent(Top100TypesActivity.this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.Top100SearchActivity));
    	startActivity(intent);
	}
}
