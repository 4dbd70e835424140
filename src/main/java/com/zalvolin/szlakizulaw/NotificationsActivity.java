/*
 * Runs the framework's notifications screen unchanged, except that the orientation hook does
 * nothing.
 */
package com.zalvolin.szlakizulaw;

import android.os.Bundle;

public class NotificationsActivity extends com.dratarel.cityguide.controllers.NotificationsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setOrientation() {

	}
	
}
