/*
 * Runs the framework's planner screen but builds its point list with this app's own PoisAdapter,
 * passing every argument through unchanged. The orientation hook does nothing.
 */
package com.zalvolin.szlakizulaw;

import android.content.Context;
import android.location.Location;

import com.zalvolin.szlakizulaw.adapters.PoisAdapter;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class PlannerActivity extends com.dratarel.cityguide.controllers.v2.PlannerActivity {
	
	@Override
	protected PoisAdapter getAdapter(Context listContext, List<Poi> poiList, CommonHelper commonHelper, Location location, boolean useGps, boolean showNameInitials) {
		return new PoisAdapter(listContext, poiList, commonHelper, location, useGps, showNameInitials);
	}
	
	@Override
	protected void setOrientation() {

	}
}
