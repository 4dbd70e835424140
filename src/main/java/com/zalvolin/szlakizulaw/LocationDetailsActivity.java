/*
 * Adds to the framework's detail screen for whichever of the inherited poi, top100 or event fields
 * is set. The calendar button is shown only for events. Navigation hands coordinates to Google
 * navigation or opens a map screen: a track map for points, or this app's LocationsActivity with
 * an event's coordinates and title. Saving to the calendar opens an all-day event form.
 */
package com.zalvolin.szlakizulaw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.models.TrackDao;
import com.dratarel.cityguide.models.Trackpoint;
import com.dratarel.cityguide.models.TrackpointDao;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationDetailsActivity extends com.dratarel.cityguide.controllers.v2.LocationDetailsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setAdjustViewBounds(true);
		// poi is checked first and event last. If no field is set, the button keeps the visibility
		// its layout gives it.
		if (poi != null) {
			findViewById(R.id.saveInCal).setVisibility(View.GONE);
		} else if (top100 != null) {
			findViewById(R.id.saveInCal).setVisibility(View.GONE);
		} else if (event != null) {
			findViewById(R.id.saveInCal).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onNavigate(View view) {
		Poi model = null;
		if (poi != null) {
			model = poi;
		}
		// top100 is checked after poi, so it wins when both are set.
		if (top100 != null) {
			model = top100;
		}
		if (model != null) {
			// Locale.US keeps a dot as the decimal separator, since a comma would corrupt the
			// q=lat,lng pair. %f prints six decimals, for example q=54.100000,19.000000.
			String uri = String.format(Locale.US, "google.navigation:q=%f,%f", model.getLatitude(), model.getLongitude());
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(i);
		} else if (event != null) {
			String uri = String.format(Locale.US, "google.navigation:q=%f,%f", event.getLatitude(), event.getLongitude());
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(i);
		}
	}
	
	public void onNavigate2(View view) {
		Poi model = null;
		if (poi != null) {
			model = poi;
		}
		if (top100 != null) {
			model = top100;
		}
		if (model != null) {
			Track track = getTrack(model);
			// A top100 entry with no track goes straight to navigation. A poi always opens the map
			// screen, with or without a track.
			if (track == null && poi == null) {
				String uri = String.format(Locale.US, "google.navigation:q=%f,%f", model.getLatitude(), model.getLongitude());
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(i);
			} else {
				showMap(track, model);
			}
		} else if (event != null) {
			Intent intent = new Intent(LocationDetailsActivity.this, LocationsActivity.class);
			intent.putExtra("event_lat", event.getLatitude());
			intent.putExtra("event_lon", event.getLongitude());
			intent.putExtra("event_title", event.getTitle(CommonHelper.currentLanguage, CommonHelper.defaultLanguage));
			startActivity(intent);
		}
	}
	
	/**
	 * Takes the first trackpoint linked to this point and returns the track it belongs to, or null
	 * when either query finds nothing.
	 */
	private Track getTrack(Poi model) {
		Track track = null;
		List<Trackpoint> trackpoints = CommonHelper.trackpointDao.queryBuilder().where(TrackpointDao.Properties.PoiId.eq(model.getId())).build().list();
		if (!trackpoints.isEmpty()) {
			List<Track> tracks = CommonHelper.trackDao.queryBuilder().where(TrackDao.Properties.Id.eq(trackpoints.get(0).getTrackId())).list();
			if (!tracks.isEmpty())
				track = tracks.get(0);
		}
		
		return track;
	}
	
	private void showMap(Track track, Poi poi) {
		// Each id is added only when its object exists, so the map screen may receive only poiId.
		if (track != null || poi != null) {
			
			Class cls = commonHelper.getClassForKey(CommonHelper.AvalibleActivities.LocationsV2Activity);
			
			Intent intent = new Intent(this, cls);
			if (track != null) {
				intent.putExtra("trackId", track.getId());
			}
			if (poi != null) {
				intent.putExtra("poiId", poi.getId());
			}
			startActivity(intent);
		}
	}
	
	@Override
	public void onAddToCalendar(View v) {
		if (event != null) {
			Date from = event.getDateFrom();
			Date to = event.getDateTo();
			// An event with no end date becomes a single-day entry that ends where it begins.
			if (to == null)
				to = from;
			
			String nameString = event.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			String descriptionString = event.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			String addressString = event.getAddress();

			
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", from.getTime());
			intent.putExtra("Time", from.getTime());
			intent.putExtra("allDay", true);

			intent.putExtra("endTime", to.getTime());
			intent.putExtra("title", nameString);
			intent.putExtra("description", descriptionString);
			intent.putExtra("eventLocation", addressString);
			startActivity(intent);
		} 
	}
	
	@Override
	protected void setOrientation() {

	}
	
}
