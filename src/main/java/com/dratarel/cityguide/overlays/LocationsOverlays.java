/*
 * Shows Poi, Top100 and Event models as tappable map markers and opens the location details screen
 * for the tapped one. Items live in mapOverlays; every change calls populate(), which reads them
 * back through size and createItem so the map's item list stays in step. Tapping relies on context
 * and helper, which only the three-argument constructor sets.
 */
package com.dratarel.cityguide.overlays;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.Top100;
import com.dratarel.cityguide.utils.CommonHelper;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class LocationsOverlays extends ItemizedOverlay<OverlayItem> {

	private ArrayList<BaseModel> mapOverlays = new ArrayList<BaseModel>();
	private Context context;
	private CommonHelper helper;

	// constructor takes only the default marker
	public LocationsOverlays(Drawable defaultMarker) {
		super(ItemizedOverlay.boundCenterBottom(defaultMarker));
	}

	// constructor takes the default marker and the context (used later to
	// launch the details activity)
	public LocationsOverlays(Drawable defaultMarker, Context context, CommonHelper helper) {
		this(defaultMarker);
		this.context = context;
		this.helper = helper;
	}

	@Override
	protected OverlayItem createItem(int index) {
		// Returns the model itself as the marker, so every BaseModel added is also an OverlayItem.
		return mapOverlays.get(index);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// we get the reference of the clicked index
		BaseModel item = mapOverlays.get(index);

		// show the item
		Intent intent = new Intent(context,
				helper.getClassForKey(CommonHelper.AvalibleActivities.LocationDetailsActivity));

		// The extra key names the model type for the details activity; a tap on any other model
		// type is consumed without opening anything.
		if (item instanceof Poi) {
			intent.putExtra("poiId", item.getId());
		} else if (item instanceof Top100) {
			intent.putExtra("top100Id", item.getId());
		} else if (item instanceof Event) {
			intent.putExtra("eventId", item.getId());
		} else {
			return true;
		}

		context.startActivity(intent);

		return true;
	}

	public void addOverlay(BaseModel overlay) {
		mapOverlays.add(overlay);
		this.populate();
	}

	public void removeAllItems() {
		// populate runs only when items were actually removed.
		if (mapOverlays.size() > 0) {
			mapOverlays.clear();
			this.populate();
		}
	}
}
