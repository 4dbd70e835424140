package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

/**
 * List adapter for events: name and date range; a row opens the event's details.
 */
public class EventsAdapter extends BaseAdapter {
	Context context;
	List<Event> eventList;
	CommonHelper helper;

	public EventsAdapter(Context c, List<Event> list, CommonHelper helper) {
		this.context = c;
		this.eventList = list;
		this.helper = helper;
	}

	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return eventList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Event event = eventList.get(position);

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.event_list_row, null);
		}

		((TextView) rowView.findViewById(R.id.rowText)).setText(event.getName(helper.getCurrentLanguage(), helper.getDefaultLanguage()));
		((TextView) rowView.findViewById(R.id.rowDate)).setText(event.dateRangeAsString());
		rowView.setTag(event);

		rowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Event event = (Event) v.getTag();
				Intent intent = new Intent(context, helper.getClassForKey(CommonHelper.AvalibleActivities.LocationDetailsActivity));
				intent.putExtra("eventId", event.getId());
				context.startActivity(intent);
			}
		});

		return rowView;
	}
}
