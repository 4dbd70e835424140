/*
 * Top100Adapter renders Top100 entries in the shared category_list_row layout. Each row shows a
 * name chosen by language code, the entry's image or a default icon, and the distance from the
 * given Location. Clicking a row opens LocationDetailsActivity with the entry id. The Location is
 * fixed at construction, and distances come from getDistanceOrCache on each entry.
 */
package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.controllers.LocationDetailsActivity;
import com.dratarel.cityguide.models.Top100;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class Top100Adapter extends BaseAdapter {
	private Context context;
	private List<Top100> top100List;
	private String languageCode;
	private Location location;
	private CommonHelper helper;

	public Top100Adapter(Context c, List<Top100> list, String languageCode,
			Location location, CommonHelper helper) {
		this.context = c;
		this.top100List = list;
		this.languageCode = languageCode;
		this.location = location;
		this.helper = helper;
	}

	public int getCount() {
		return top100List.size();
	}

	@Override
	public Object getItem(int position) {
		return top100List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Constant 0 for every position, as in the route adapter.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		Top100 top100 = top100List.get(position);

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.category_list_row, null);
		}

		TextView rowText = (TextView) rowView.findViewById(R.id.rowText);
		ImageView rowImage = (ImageView) rowView.findViewById(R.id.rowImage);
		TextView distanceTo = (TextView) rowView.findViewById(R.id.distanceTo);
		ImageButton showOnMapButton = (ImageButton) rowView
				.findViewById(R.id.showOnMapButton);
		showOnMapButton.setVisibility(View.GONE);

		// Only "en" and "de" are matched; any other code, including null, shows the Polish name.
		rowText.setText("en".equals(languageCode) ? top100.getNameEN()
				: "de".equals(languageCode) ? top100.getNameDE() : top100.getNamePL());

		Bitmap image = top100.getImage(context);

		if (rowImage != null) {
			if (image != null) {
				rowImage.setImageBitmap(image);
			} else {
				// Unlike the route rows, a missing image falls back to the default icon and the
				// image view stays visible.
				rowImage.setImageResource(R.drawable.default_icon);
			}
		}

		// calculate distance
		float distance = top100.getDistanceOrCache(location);
		// Above 1000 the value is shown in kilometres with two decimals: 1534.7 gives "1.53 km".
		// Exactly 1000 stays in metres as "1000 m", and 12.4 gives "12 m". String.format uses the
		// default locale, so the decimal separator can be a comma.
		if (distance > 1000) {
			// km
			distance = distance / 1000;
			distanceTo.setText(String.format("%.2f km", distance));
		} else {
			// m
			distanceTo.setText(String.format("%.0f m", distance));
		}

		// The tag lets the listener recover the clicked entry from the view itself.
		rowView.setTag(top100);

		rowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				v.setSelected(true);
				Top100 top100 = (Top100) v.getTag();

				Intent intent = new Intent(context,
						LocationDetailsActivity.class);
				// The details activity reads the id under the "top100Id" key.
				intent.putExtra("top100Id", top100.getId());

				context.startActivity(intent);
			}
		});
		return rowView;
	}

}
