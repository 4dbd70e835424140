/*
 * Runs the framework's event type screen unchanged, except that the orientation hook does nothing.
 */
package com.zalvolin.szlakizulaw;

import android.os.Bundle;

public class EventsTypeActivity extends com.dratarel.cityguide.controllers.EventsTypeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setOrientation() {

	}
	
}
