/*
 * Lists the points of interest saved in the planner, using the v2 search screen with its search
 * bar hidden. performSearch ignores the query, scope and sort flag and returns each stored entry's
 * point in the order the query builder lists them. onClear empties the store, and refresh then
 * re-runs afterContentSet to fill the list again.
 */
package com.dratarel.cityguide.controllers.v2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.v2.PoisV2Adapter;
import com.dratarel.cityguide.models.PlannerEntry;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class PlannerActivity extends PoiSearchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent inflates the planner layout and runs the
        // planner's hook.
        CONTENT_VIEW_RESOURCE = R.layout.planer_activity_layout;
        activityKey = CommonHelper.AvalibleActivities.PlannerActivity;
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the planner layout is already inflated; a layout without
        // searchLayout is left as it is.
        hideSearchLayout();
    }

    @Override
    protected String getActivityNameString() {
        return getString(R.string.planner_activity);
    }

    private void hideSearchLayout() {
        if (findViewById(R.id.searchLayout) != null)
            findViewById(R.id.searchLayout).setVisibility(View.GONE);
    }

    @Override
    protected PoisV2Adapter getAdapter(Context c, List<Poi> list, CommonHelper helper, Location location, boolean useGps, boolean showNameInitials) {
        return new PoisV2Adapter(c, list, helper, location, useGps, showNameInitials);
    }

    /**
     * Re-runs the whole content setup: intent handling, the list fill and, when GPS is in use, the
     * waiting panel and the GPS check.
     */
    public void refresh() {
        afterContentSet();
    }

    public void onClear(View view) {
        // Deletes entries one by one, then lists the planner again.
        List<PlannerEntry> entries = CommonHelper.plannerEntryDao.queryBuilder().list();

        for (PlannerEntry entry : entries)
            CommonHelper.plannerEntryDao.delete(entry);

        refresh();
    }

    /**
     * An empty planner yields an empty list, and the query text never filters entries.
     */
    @Override
    protected List<Poi> performSearch(String queryText, Long scopeId, boolean sort) {
        List<PlannerEntry> entries = CommonHelper.plannerEntryDao.queryBuilder().list();
        List<Poi> pois = new ArrayList<Poi>();

        for (PlannerEntry entry : entries)
            pois.add(entry.getPoi());

        return pois;
    }
}
