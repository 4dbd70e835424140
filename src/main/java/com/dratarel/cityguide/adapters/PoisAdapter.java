package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

/**
 * List adapter for POIs: name, image and distance from the given location; a row opens the
 * details screen mapped for LocationDetailsActivity.
 */
public class PoisAdapter extends BaseAdapter {
	protected Context context;
	protected List<Poi> poiList;
	protected CommonHelper helper;
	protected Location location;

	public PoisAdapter(Context c, List<Poi> list, CommonHelper helper, Location location) {
		this.context = c;
		this.poiList = list;
		this.helper = helper;
		this.location = location;
	}

	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The row layout; subclasses return their own.
	 */
	protected int getResourceForView(int position, View convertView, ViewGroup parent) {
		return R.layout.category_list_row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final Poi poi = poiList.get(position);

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(getResourceForView(position, convertView, parent), null);
		}

		TextView rowText = (TextView) rowView.findViewById(R.id.rowText);
		ImageView rowImage = (ImageView) rowView.findViewById(R.id.rowImage);
		TextView distanceTo = (TextView) rowView.findViewById(R.id.distanceTo);
		View showOnMapButton = rowView.findViewById(R.id.showOnMapButton);
		if (showOnMapButton != null) {
			showOnMapButton.setVisibility(View.GONE);
		}

		rowText.setText(poi.getName(helper.getCurrentLanguage(), helper.getDefaultLanguage()));

		Bitmap image = poi.getImage(context);
		if (image != null) {
			rowImage.setImageBitmap(image);
		} else {
			rowImage.setImageResource(R.drawable.default_icon);
		}

		// Not the cached distance: the entities are shared by every query of the session, and a
		// list filled before the location was known would keep the distance to 0,0.
		float distance = poi.getDistance(location);
		if (distance > 1000) {
			distanceTo.setText(String.format("%.2f km", distance / 1000));
		} else {
			distanceTo.setText(String.format("%.0f m", distance));
		}

		rowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.setSelected(true);
				Intent intent = new Intent(context, helper.getClassForKey(CommonHelper.AvalibleActivities.LocationDetailsActivity));
				intent.putExtra("poiId", poi.getId());
				context.startActivity(intent);
			}
		});

		return rowView;
	}
}
