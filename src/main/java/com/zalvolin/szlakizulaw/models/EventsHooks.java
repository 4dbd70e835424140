/*
 * Titles the activity with the localized events string on initialization; the resume hook is left
 * empty, so returning to the activity changes nothing.
 */
package com.zalvolin.szlakizulaw.models;

import com.zalvolin.szlakizulaw.R;
import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

public class EventsHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        activity.setActivityName(activity.getString(R.string.events));
    }

    @Override
    public void onResume(BaseActivity activity, CommonHelper helper) {

    }
}
