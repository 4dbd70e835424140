/*
 * Titles a route activity with the localized name of the route's category, found through the track
 * named by the trackId intent extra.
 */
package com.zalvolin.szlakizulaw.models;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

public class RouteHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        long trackId = activity.getIntent().getLongExtra("trackId", 0L);

        if (trackId != 0L) {
            Track track = CommonHelper.trackDao.loadByRowId(trackId);
            if (track != null) {
                // The title comes from the track's category, not the track; if either the track or
                // its category has no row, the title is left unchanged.
                Category category = CommonHelper.categoryDao.loadByRowId(track.getCategoryId());
                if (category != null) {
                    activity.setActivityName(
                            category.getName(helper.getCurrentLanguage(), helper.getDefaultLanguage())
                    );
                }
            }
        }
    }
}
