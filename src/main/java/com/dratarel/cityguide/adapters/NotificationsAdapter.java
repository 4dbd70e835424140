package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Notification;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

/**
 * List adapter for the stored notifications: content and the time each was received.
 */
public class NotificationsAdapter extends BaseAdapter {
	Context context;
	List<Notification> notificationList;
	CommonHelper helper;

	public NotificationsAdapter(Context c, List<Notification> list, CommonHelper helper) {
		this.context = c;
		this.notificationList = list;
		this.helper = helper;
	}

	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return notificationList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Notification notification = notificationList.get(position);

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.event_list_row, null);
		}

		((TextView) rowView.findViewById(R.id.rowText)).setText(notification.getContent());
		((TextView) rowView.findViewById(R.id.rowDate)).setText(notification.getCreatedAt() == null ? ""
				: BaseModel.dateFormatSimple.format(notification.getCreatedAt()));

		return rowView;
	}
}
