/*
 * Extends the shared point-of-interest list adapter to color each add-to-planner button by planner
 * membership. Setup colors it from isInPlanner, and the positive and negative click callbacks
 * recolor it with the same two color resources, so both paths agree.
 */
package com.zalvolin.szlakizulaw.adapters;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvolin.szlakizulaw.R;
import com.dratarel.cityguide.adapters.v2.PoisV2Adapter;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class PoisAdapter extends PoisV2Adapter {
    public PoisAdapter(Context context, List<Poi> objects, CommonHelper helper, Location currentLocation, boolean calculateDistance, boolean showNameInitials) {
        super(context, objects, helper, currentLocation, calculateDistance, showNameInitials);
    }

    @Override
    protected void setupPlannerButtonForPoi(Poi poi, Button addToPlanerButton, TextView addToPlanerText) {
        super.setupPlannerButtonForPoi(poi, addToPlanerButton, addToPlanerText);

        // Applied after the base setup so this background is the one left on the button:
        // result_points when the point is in the planner, viewfinder_laser otherwise.
        boolean isInPlanner = isInPlanner(poi);
        int color = addToPlanerButton.getResources().getColor(
                isInPlanner ? R.color.result_points : R.color.viewfinder_laser
        );
        addToPlanerButton.setBackgroundColor(color);
    }

    @Override
    protected void afterPositiveClick(View view) {
        super.afterPositiveClick(view);
        this.setAddToPlannerButtonColor(view, R.color.result_points);
    }

    @Override
    protected void afterNegativeClick(View view) {
        super.afterNegativeClick(view);
        this.setAddToPlannerButtonColor(view, R.color.viewfinder_laser);
    }

    /**
     * Looks up the addToPlaner view inside the given view, so the callback's view must contain it,
     * because findViewById returns null otherwise.
     */
    private void setAddToPlannerButtonColor(View view, int colorId) {
        View addToPlaner = view.findViewById(R.id.addToPlaner);
        addToPlaner.setBackgroundColor(view.getResources().getColor(colorId));
    }
}
