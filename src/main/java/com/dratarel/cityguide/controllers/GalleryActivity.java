/*
 * Shows the photos of one point of interest in a grid. The POI id from the intent loads the POI
 * for the title, photos whose PoiId matches are queried, and the screen height is passed to
 * GalleryAdapter.
 */
package com.dratarel.cityguide.controllers;

import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.GalleryAdapter;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.models.PhotoDao;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class GalleryActivity extends BaseActivity {
	public final static String POI_ID_KEY = "poiId";
	private Poi poi;
	private List<Photo> photos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityKey = CommonHelper.AvalibleActivities.GalleryActivity;
		setActivityName(getString(R.string.gallery_activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_activity);

		// A missing extra gives 0, which skips the title but still runs the photo query with PoiId
		// 0.
		Long poiId = getIntent().getLongExtra(POI_ID_KEY, 0L);

		if (poiId > 0) {
			poi = CommonHelper.poiDao.loadByRowId(poiId);
			TextView tv = (TextView) findViewById(R.id.galleryTitle);
			// loadByRowId can return null for an unknown id, and the title then keeps its layout
			// text.
			if (poi != null) {
				tv.setText(poi.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
			}
		}

		photos = CommonHelper.photoDao.queryBuilder().where(PhotoDao.Properties.PoiId.eq(poiId)).build().list();
		GridView list = (GridView) findViewById(R.id.gridView);

		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		// The full display height, not the grid's own height, is what the adapter receives.
		int height = display.getHeight();
		GalleryAdapter ga = new GalleryAdapter(this, photos, commonHelper, height);
		list.setAdapter(ga);
	}
}
