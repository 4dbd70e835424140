/*
 * Sets the activity title to the localized powiadomienia string when the activity initializes; no
 * resume behavior is overridden here.
 */
package com.zalvolin.szlakizulaw.models;

import com.zalvolin.szlakizulaw.R;
import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

public class NotificationsHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        activity.setActivityName(activity.getString(R.string.powiadomienia));
    }
}
