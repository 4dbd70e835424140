/*
 * Screen that shows every stored notification in a list. onCreate sets the screen key and name,
 * drops the title bar, inflates the layout and binds the list view to an adapter built from the
 * full notification table. The list and the adapter each come from a protected method, so a
 * subclass can change where the rows come from or how they are shown.
 */
package com.dratarel.cityguide.controllers;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.NotificationsAdapter;
import com.dratarel.cityguide.models.Notification;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class NotificationsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityKey = CommonHelper.AvalibleActivities.NotificationsActivity;
        setActivityName(getString(R.string.notifications_list_activity));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity_layout);
        ListView notificationsListView = (ListView) findViewById(R.id.notificationsList);
        List<Notification> list = geNotificationsList();
        notificationsListView.setAdapter(getNotificationsAdapter(list, commonHelper));
    }

    /**
     * Returns all stored notifications.
     * @return
     */

    protected List<Notification> geNotificationsList() {
        GregorianCalendar.getInstance().add(Calendar.DAY_OF_YEAR, -7);
        // The query has no condition and no ordering, so it returns every notification row in the
        // order the database gives them.
        return CommonHelper.notificationDao.queryBuilder().list();
    }

    /**
     * The adapter gets the screen's shared CommonHelper along with the rows.
     */
    protected NotificationsAdapter getNotificationsAdapter(List<Notification> list, CommonHelper commonHelper) {
        return new NotificationsAdapter(this, list, commonHelper);
    }
}
