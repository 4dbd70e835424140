package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The navigation drawer's list: the headers, each with the names of its children. Tapping a header
 * runs its listener (listeners are indexed like headers); the arrow beside a header with children
 * expands it.
 */
public class NavigationExpandableAdapter extends BaseExpandableListAdapter {

	protected Context context;
	protected List<String> headers;
	protected HashMap<String, List<String>> children;
	protected List<View.OnClickListener> listeners;

	public NavigationExpandableAdapter(Context context, CommonHelper helper, List<String> headers, HashMap<String, List<String>> children,
			List<View.OnClickListener> listeners) {
		this.context = context;
		this.headers = headers;
		this.children = children;
		this.listeners = listeners;
	}

	public int getGroupCount() {
		return headers.size();
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(headers.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(headers.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.navigation_list_group, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(R.id.navigationHeader);
		header.setText(headers.get(groupPosition));
		header.setOnClickListener(listeners.get(groupPosition));
		convertView.findViewById(R.id.navigationExpand).setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}
}
