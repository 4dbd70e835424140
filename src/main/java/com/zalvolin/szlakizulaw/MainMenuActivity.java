/*
 * Main menu whose button handlers each open one screen: seven categories looked up by Polish name
 * in onCreate, the event type screen, the map of all points, settings, and an external web page.
 * The category fields are filled only in onCreate, and the category handlers pass them straight to
 * showCategory.
 */
package com.zalvolin.szlakizulaw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.controllers.SettingsActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.utils.CommonHelper;

public class MainMenuActivity extends com.dratarel.cityguide.controllers.MainMenuActivity {

	/**
	 * Each field backs one menu button and is set once in onCreate by prepareCategory.
	 */
	protected Category oZulawachCategory;
	protected Category oGminachCategory;
	protected Category placesCategory;
	protected Category routesCategory;
	protected Category transportCategory;
	protected Category importantCategory;
	protected Category agroCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent has set main_menu_activity, which is this app's layout; setting it again
		// would inflate the layout's fragments twice, which the fragment manager refuses.
		// Categories are found by their Polish names, so those names must match the data exactly.
		oZulawachCategory = prepareCategory("O Żuławach");
		oGminachCategory = prepareCategory("O Gminach");
		placesCategory = prepareCategory("Miejsca");
		routesCategory = prepareCategory("Trasy");
		transportCategory = prepareCategory("Komunikacja");
		importantCategory = prepareCategory("Ważne informacje");
		agroCategory = prepareCategory("Agroturystyka");
		
		setupHelpIntent();
	}

	public void onOZulawach(View view) {
		showCategory(oZulawachCategory);
	}

	public void onOGminach(View view) {
		showCategory(oGminachCategory);
	}

	public void onEvents(View view) {
		// The event type screen class is looked up through commonHelper, whereas onMap names
		// LocationsActivity directly.
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.EventsTypeActivity));
		startActivity(intent);
	}

	public void onPlaces(View view) {
		showCategory(placesCategory);
	}

	public void onRoutes(View view) {
		showCategory(routesCategory);
	}

	public void onMap(View view) {
		Intent intent = new Intent(this, LocationsActivity.class);
		intent.putExtra("allPpois", true);
		startActivity(intent);
	}
	
	public void onTransport(View view) {
		showCategory(transportCategory);
	}
	
	public void onImportant(View view) {
		showCategory(importantCategory);
	}
	
	public void onAgro(View view) {
		showCategory(agroCategory);
	}

	public void onSettings(View view) {
		goToActivity(SettingsActivity.class);
	}

	/**
	 * Accepts only BaseActivity subclasses, so it can open only the framework's own screens.
	 */
	private void goToActivity(Class<? extends BaseActivity> activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	@Override
	protected void setOrientation() {

	}

	public void onKlaster(View view) {
		// Opens the fixed address in whichever installed app handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cluster.example"));
		startActivity(browserIntent);
	}
}
