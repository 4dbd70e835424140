/*
 * Titles the details activity according to which kind of item it shows, chosen from the poiId,
 * top100Id and eventId intent extras.
 */
package com.zalvolin.szlakizulaw.models;

import android.content.Intent;

import com.zalvolin.szlakizulaw.R;
import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

public class LocationDetailsHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        Intent intent = activity.getIntent();

        long poiId = intent.getLongExtra("poiId", 0L);
        long top100Id = intent.getLongExtra("top100Id", 0L);
        long eventId = intent.getLongExtra("eventId", 0L);

        // Extras are checked in the order poiId, top100Id, eventId, and the first nonzero one
        // decides; with poiId 5 and eventId 7 the point branch runs, and if point 5 or its
        // category is missing the title stays unchanged rather than falling back to events.
        if (poiId != 0L) {
            Poi poi = CommonHelper.poiDao.loadByRowId(poiId);
            if (poi != null) {
                Category category = CommonHelper.categoryDao.loadByRowId(poi.getCategoryId());
                if (category != null) {
                    activity.setActivityName(
                            category.getName(helper.getCurrentLanguage(), helper.getDefaultLanguage())
                    );
                }
            }
        } else if (top100Id != 0L) {
            activity.setActivityName("Top 100");
        } else if (eventId != 0L) {
            activity.setActivityName(activity.getString(R.string.events));
        }
    }

    @Override
    public void onResume(BaseActivity activity, CommonHelper helper) {

    }
}
