/*
 * Offers two ways into the events list: one opens it with the today filter flag set, the other
 * with no extras, which lists upcoming events that are not messages. The target class is resolved
 * through commonHelper.getClassForKey rather than named directly.
 */
package com.dratarel.cityguide.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.utils.CommonHelper;

public class EventsTypeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityKey = CommonHelper.AvalibleActivities.EventsTypeActivity;
		setActivityName(getString(R.string.events_types_activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_type_activity);
	}

	public void onTodayEvents(View v) {

		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.EventsListActivity));
		// EventsListActivity reads this flag in initFilter and then limits the list to today and
		// hides its options menu.
		intent.putExtra(EventsListActivity.USE_TODAY_FILTER_KEY, true);
		startActivity(intent);
	}

	public void onAllEvents(View v) {

		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.EventsListActivity));
		startActivity(intent);
	}
}
