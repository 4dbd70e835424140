/*
 * Runs the framework's image preview screen with this app's layout. CONTENT_VIEW is assigned
 * before super.onCreate so it is already in place during the parent's setup.
 */
package com.zalvolin.szlakizulaw;

import android.os.Bundle;

public class ImagePreviewActivity extends com.dratarel.cityguide.controllers.v2.ImagePreviewActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CONTENT_VIEW = R.layout.image_preview_v2_activity_layout;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setOrientation() {

	}
	
}
