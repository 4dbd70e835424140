/*
 * Sets up the shared city-guide start screen for this app. In beforeLunch it records which
 * activity class serves each framework screen key, which ActivityHooks class runs in which screen,
 * and the CMS server and city. Everything is registered before super.beforeLunch runs, so the base
 * start-up sees it.
 */
package com.zalvolin.szlakizulaw;

import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelper.AvalibleActivities;
import com.zalvolin.szlakizulaw.models.CategoriesHooks;
import com.zalvolin.szlakizulaw.models.EventsHooks;
import com.zalvolin.szlakizulaw.models.HtmlDocHooks;
import com.zalvolin.szlakizulaw.models.LocationDetailsHooks;
import com.zalvolin.szlakizulaw.models.NotificationsHooks;
import com.zalvolin.szlakizulaw.models.PlannerHooks;
import com.zalvolin.szlakizulaw.models.PoiSearchHooks;
import com.zalvolin.szlakizulaw.models.RouteHooks;

/**
 * The app's start. Before the framework's start-up it names the app's screens and hooks and the
 * CMS that holds the city.
 */
public class MainActivity extends com.dratarel.cityguide.MainActivity {

	@Override
	public void beforeLunch() {
		AvalibleActivities[] appScreens = { AvalibleActivities.MainMenuActivity, AvalibleActivities.CategoriesActivity,
				AvalibleActivities.EventsListActivity, AvalibleActivities.EventsTypeActivity,
				AvalibleActivities.HtmlDocActivity, AvalibleActivities.ImagePreviewActivity,
				AvalibleActivities.LocationDetailsActivity, AvalibleActivities.NotificationsActivity,
				AvalibleActivities.PlannerActivity };
		for (AvalibleActivities key : appScreens) {
			// The class name comes from the key's name: MainMenuActivity maps to
			// com.zalvolin.szlakizulaw.MainMenuActivity. Each key in appScreens therefore needs a
			// class with exactly that name in this package.
			commonHelper.storeClassMappingForKey(key, "com.zalvolin.szlakizulaw." + key.name());
		}
		// These keys do not follow that pattern: LocationsV2Activity maps to an app class with a
		// different name, and the two search screens use the framework's v2 classes.
		commonHelper.storeClassMappingForKey(AvalibleActivities.LocationsV2Activity, "com.zalvolin.szlakizulaw.LocationsActivity");
		commonHelper.storeClassMappingForKey(AvalibleActivities.PoiSearchActivity, "com.dratarel.cityguide.controllers.v2.PoiSearchActivity");
		commonHelper.storeClassMappingForKey(AvalibleActivities.Top100SearchActivity, "com.dratarel.cityguide.controllers.v2.Top100SearchActivity");

		// Hooks are stored by class name. PoiSearchActivity gets hooks even though its activity
		// class is the framework's, and RoutActivity gets hooks without a class mapping here.
		commonHelper.storeHookForClass(AvalibleActivities.CategoriesActivity, CategoriesHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.EventsListActivity, EventsHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.HtmlDocActivity, HtmlDocHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.LocationDetailsActivity, LocationDetailsHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.NotificationsActivity, NotificationsHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.PlannerActivity, PlannerHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.PoiSearchActivity, PoiSearchHooks.class.getName());
		commonHelper.storeHookForClass(AvalibleActivities.RoutActivity, RouteHooks.class.getName());

		// The server address and city id come from string resources.
		commonHelper.setServerUrl(getString(R.string.cms_server_url));
		commonHelper.setCityUUID(getString(R.string.cms_city_uuid));
		// PLACES_SLUG is static, so this value holds for every use of CommonHelper.
		CommonHelper.PLACES_SLUG = "Miejsca";
		// The framework's start-up is called last, after all the mappings, hooks and the server
		// are set.
		super.beforeLunch();
	}
}
