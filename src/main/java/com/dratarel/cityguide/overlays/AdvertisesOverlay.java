package com.dratarel.cityguide.overlays;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dratarel.cityguide.models.Advertise;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.utils.CommonHelper;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class AdvertisesOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<BaseModel> mapOverlays = new ArrayList<BaseModel>();
	private Context context;
	private CommonHelper helper;

	// constructor takes only the default marker
	public AdvertisesOverlay(Drawable defaultMarker) {
		super(ItemizedOverlay.boundCenterBottom(defaultMarker));
	}

	// constructor takes the default marker and the context (used later to
	// open the advertised url)
	public AdvertisesOverlay(Drawable defaultMarker, Context context, CommonHelper helper) {
		this(defaultMarker);
		this.context = context;
		this.helper = helper;
	}

	@Override
	protected OverlayItem createItem(int index) {
		return mapOverlays.get(index);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// we get the reference of the clicked index
		Advertise advertise = (Advertise) mapOverlays.get(index);

		// store the click count and open the advertised url
        advertise.setCurrentClicksCount(advertise.getCurrentClicksCount() + 1);
        CommonHelper.advertiseDao.update(advertise);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getUrl()));
		// Only the three-argument constructor sets context. With the one-argument constructor, a
		// tap throws NullPointerException here.
		context.startActivity(intent);

		return true;
	}

	public void addOverlay(BaseModel overlay) {
		mapOverlays.add(overlay);
		this.populate();
	}

	public void removeAllItems() {
		// populate is skipped when the list is already empty, which avoids an unneeded refresh of
		// the map items.
		if (mapOverlays.size() > 0) {
			mapOverlays.clear();
			this.populate();
		}
	}
}
