/*
 * Shows events from the event DAO in a ListView, filtered to one day, to a date range, or to
 * everything from today's midnight onward. onCreate reads the intent flags through initFilter,
 * sets the layout, then calls applayDateFilter, which runs getEventListForRange when both
 * dateFilter and dateFilterTo are set and getEventsList otherwise. The options menu re-runs the
 * same query after the user picks a day or clears the filter. An empty result opens a dialog whose
 * only button closes the screen.
 */
package com.dratarel.cityguide.controllers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.EventsAdapter;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.EventDao;
import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventsListActivity extends BaseActivity {
	public final static String SHOW_MESSAGES_ONLY = "onlyMessages";

	public boolean isOnlyMessages() {
		return onlyMessages;
	}

	public final static String USE_TODAY_FILTER_KEY = "todayFilter";

	protected boolean todayEventsFilter = false;
	protected boolean onlyMessages = false;
	protected Date dateFilter = null;
	protected Date dateFilterTo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityKey = CommonHelper.AvalibleActivities.EventsListActivity;
		initFilter();
		setActivityName(getString(R.string.event_list_activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_list_activity);
		afterContentSet();
	}

	protected void afterContentSet() {
		applayDateFilter();
	}

	protected void initFilter() {
		// Both flags default to false when the intent lacks the extra, so a plain intent lists
		// upcoming events that are not messages.
		todayEventsFilter = getIntent().getBooleanExtra(USE_TODAY_FILTER_KEY, false);
		onlyMessages = getIntent().getBooleanExtra(SHOW_MESSAGES_ONLY, false);
	}

	protected List<Event> getEventsList() {
		Date d;
		// With no chosen day, the lower bound is today's date with hours, minutes and seconds set
		// to zero.
		if (dateFilter == null) {
			d = new Date();
			d.setHours(0);
			d.setMinutes(0);
			d.setSeconds(0);
		} else {
			// d is the same object as dateFilter, so the one-second shift below also changes
			// dateFilter itself; showDatePicker adds the second back before reading it.
			d = dateFilter;
		}

		QueryBuilder<Event> qb = CommonHelper.eventDao.queryBuilder();
		QueryBuilder.LOG_SQL = true;
		// The today screen arrives here with a null dateFilter and so uses today's midnight as its
		// day.
		if (todayEventsFilter || dateFilter != null) {
			// The GMT string round trip gives a separate Date at the same instant, to the second,
			// so moving it to 23:59:59 leaves d untouched.
			Date dateTo = new Date(d.toGMTString());
			dateTo.setHours(23);
			dateTo.setMinutes(59);
			dateTo.setSeconds(59);
			// move the lower bound one second back so events starting at midnight are included
			d.setTime(d.getTime() - 1000);

			// Keeps events that start within the day, or that started earlier and are still
			// running at its start, and drops rows with IsMessage true; the two whereOr groups are
			// ANDed by the builder, and results are ordered by start time.
			qb = qb.whereOr(qb.and(EventDao.Properties.DateFrom.ge(d), EventDao.Properties.DateFrom.le(dateTo)),
					qb.and(EventDao.Properties.DateFrom.le(d), EventDao.Properties.DateTo.ge(d))).whereOr(
					EventDao.Properties.IsMessage.eq(false), EventDao.Properties.IsMessage.isNull())
					.orderAsc(EventDao.Properties.DateFrom);
		} else {
			// Without a day filter an event counts as upcoming when it starts or ends at or after
			// d; this branch keeps only messages.
			if (onlyMessages) {
				// The builder's methods change qb itself, so the result need not be assigned back.
				qb.whereOr(EventDao.Properties.DateFrom.ge(d), EventDao.Properties.DateTo.ge(d))
						.where(EventDao.Properties.IsMessage.eq(true)).orderAsc(EventDao.Properties.DateFrom);
			} else {
				qb = qb.whereOr(EventDao.Properties.DateFrom.ge(d), EventDao.Properties.DateTo.ge(d)).whereOr(
						EventDao.Properties.IsMessage.eq(false), EventDao.Properties.IsMessage.isNull())
						.orderAsc(EventDao.Properties.DateFrom);
			}
		}

		return qb.list();
	}

	/**
	 * Both dateFilter and dateFilterTo must be non-null. An event is kept unless it starts after
	 * the range's end or ends before its start, so any overlap counts: for a range from day 3 to
	 * day 5, an event from day 5 evening to day 6 is kept, while one ending on day 2 is dropped.
	 */
	protected List<Event> getEventListForRange() {

		// the range's last day counts to its end, as dateTo does in getEventsList
		Date to = new Date(dateFilterTo.getTime());
		to.setHours(23);
		to.setMinutes(59);
		to.setSeconds(59);
		QueryBuilder.LOG_SQL = true;

		// The bounds are written into the SQL as millisecond longs, matching how the DAO stores
		// dates.
		return CommonHelper.eventDao.queryRaw(String.format("WHERE NOT(T.'DATE_FROM' > %d OR T.'DATE_TO' < %d)", to.getTime(),
				dateFilter.getTime()));
	}

	public void applayDateFilter() {
		ListView eventsListView = (ListView) findViewById(R.id.eventsList);
		List<Event> list;
		// Choosing a day in the date picker clears dateFilterTo, so that choice always takes the
		// single-day path.
		if (dateFilter != null && dateFilterTo != null) {
			list = getEventListForRange();
		} else {
			list = getEventsList();
		}
		EventsAdapter eventsAdapter = getEventAdapter(list, commonHelper);
		eventsListView.setAdapter(eventsAdapter);

		if (list.size() == 0) {
			// Shown after the adapter is set, so the empty list is behind the dialog.
			showDialog(getString(R.string.no_events_found));
		}
	}

	protected void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so closing it always finishes the activity.
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// On the today screen no menu is inflated, and returning false shows none.
		if (!todayEventsFilter) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.events_menu, menu);

			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.events_menu_go_to_date) {
			showDatePicker();
		} else if (item.getItemId() == R.id.events_menu_all_events) {
			clearDateFilter();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		if (dateFilter != null) {
			// undo the one-second shift applied in getEventsList
			dateFilter.setTime(dateFilter.getTime() + 1000);
			calendar.setTime(dateFilter);
		} else {
			calendar.setTime(new Date());
		}

		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Calendar.getInstance carries the current time of day, so the time is zeroed
				// after the date is set.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				dateFilter = c.getTime();
				dateFilter.setHours(0);
				dateFilter.setMinutes(0);
				dateFilter.setSeconds(0);
				// Clearing the end leaves range mode, so applayDateFilter runs the single-day
				// query.
				dateFilterTo = null;
				applayDateFilter();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public void clearDateFilter() {

		// dateFilterTo is kept, but with dateFilter null applayDateFilter still takes the
		// getEventsList path.
		dateFilter = null;

		applayDateFilter();
	}

	protected EventsAdapter getEventAdapter(List<Event> list, CommonHelper helper) {
		return new EventsAdapter(this, list, helper);
	}

	/**
	 * Only stores the bounds; the list changes when applayDateFilter runs next.
	 */
	public void setFilterRange(Date dateFrom, Date dateTo) {
		dateFilter = dateFrom;
		dateFilterTo = dateTo;

	}

}
