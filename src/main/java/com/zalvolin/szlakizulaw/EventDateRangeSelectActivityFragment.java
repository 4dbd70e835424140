/*
 * Lets the user pick a from/to date range for an events list and pushes that range to the hosting
 * events activity. If the activity's intent carries todayFilter=true, the whole view is hidden and
 * no dates or buttons are set up. Otherwise both bounds start at today with hours, minutes and
 * seconds zeroed. Each button opens a date picker for its bound. The picked date replaces that
 * bound, the other bound is pulled along so that from never lies after to, and setDateRange then
 * updates the activity's filter and the button labels.
 */
package com.zalvolin.szlakizulaw;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.dratarel.cityguide.utils.BaseUtils;

import java.util.Calendar;
import java.util.Date;

public class EventDateRangeSelectActivityFragment extends Fragment {

	/**
	 * Both bounds stay null while the today filter hides the view. Only hours, minutes and seconds
	 * are zeroed, never milliseconds, so two "midnight" dates can still differ by a few
	 * milliseconds.
	 */
	Date dateFrom;
	Date dateTo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.event_date_range_select_fragment, container, false);

		boolean todayEventsFilter = getActivity().getIntent().getBooleanExtra(
				"todayFilter", false);

		if (todayEventsFilter) {
			rootView.setVisibility(View.GONE);
		} else {
			dateFrom = new Date();
			dateTo = new Date();

			dateFrom.setHours(0);
			dateFrom.setMinutes(0);
			dateFrom.setSeconds(0);
			dateTo.setHours(0);
			dateTo.setMinutes(0);
			dateTo.setSeconds(0);

			Button from = (Button) rootView.findViewById(R.id.fromButton);
			Button to = (Button) rootView.findViewById(R.id.toButton);

			from.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDatePicker(dateFrom);
				}
			});
			to.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDatePicker(dateTo);
				}
			});

			from.setText(BaseUtils.dateToShortString(dateFrom));
			to.setText(BaseUtils.dateToShortString(dateTo));
		}

		return rootView;
	}

	/**
	 * Requires the host to be the framework EventsListActivity, or the cast fails. The labels are
	 * refreshed after the range is handed over, and applayDateFilter runs last so it works on the
	 * new range.
	 */
	public void setDateRange() {
		com.dratarel.cityguide.controllers.EventsListActivity activity = (com.dratarel.cityguide.controllers.EventsListActivity) getActivity();
		activity.setFilterRange(dateFrom, dateTo);

		Button from = (Button) getActivity().findViewById(R.id.fromButton);
		Button to = (Button) getActivity().findViewById(R.id.toButton);

		from.setText(BaseUtils.dateToShortString(dateFrom));
		to.setText(BaseUtils.dateToShortString(dateTo));

		activity.applayDateFilter();
	}

	public void showDatePicker(final Date dateFilter) {
		// Use the current date as the default date in the picker

		Calendar c = Calendar.getInstance();

		if (dateFilter != null) {
			// Moves the passed bound one second forward in place, which changes the field itself,
			// before seeding the calendar. The picker only reads year, month and day from it.
			dateFilter.setTime(dateFilter.getTime() + 1000);
			c = Calendar.getInstance();
			c.setTime(dateFilter);
		} else {
			c = Calendar.getInstance();
			c.setTime(new Date());
		}

		// Create a new instance of DatePickerDialog and show it
		Dialog dialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Starts from the current moment and overrides only year, month and day,
						// so the time of day and milliseconds come from the clock until hours,
						// minutes and seconds are zeroed below.
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// This is an identity check. dateFilter is the Date object the bound held
						// when the picker opened, and that decides which bound is being edited.
						if (dateFilter == dateFrom) {
							dateFrom = c.getTime();
							dateFrom.setHours(0);
							dateFrom.setMinutes(0);
							dateFrom.setSeconds(0);

							// przesun dateTo na dateFrom jesli jest przed dateFrom
							if (dateTo.getTime() < dateFrom.getTime()) {
								// Example: if from is picked as 10 May while to is 5 May, to
								// becomes a new Date at 10 May midnight, a separate object from
								// dateFrom.
								dateTo = new Date(dateFrom.getTime());
							}
						}
						if (dateFilter == dateTo) {
							dateTo = c.getTime();
							dateTo.setHours(0);
							dateTo.setMinutes(0);
							dateTo.setSeconds(0);

							// przesun dateFrom na dateTo jesli jest po dateTo
							if (dateFrom.getTime() > dateTo.getTime()) {
								dateFrom = new Date(dateTo.getTime());
							}
						}

						setDateRange();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}

}
