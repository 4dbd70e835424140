/*
 * Runs the framework's events list screen unchanged, except that the orientation hook does
 * nothing.
 */
package com.zalvolin.szlakizulaw;

import android.os.Bundle;

public class EventsListActivity extends com.dratarel.cityguide.controllers.EventsListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setOrientation() {

	}
	
}
