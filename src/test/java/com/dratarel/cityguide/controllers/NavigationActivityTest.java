/*
 * Robolectric test of the navigation drawer built from the sample city's CMS data. The data is
 * loaded through the app's first screen. The test then renders every group and its children from
 * the expandable list adapter and compares the whole menu. After that it taps a route, a section
 * header, the settings entry and the close button, and checks each started screen and that the
 * drawer finishes. A new drawer is built before each later tap, since the previous one is already
 * finishing.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.sun.net.httpserver.HttpServer;
import com.zalvolin.szlakizulaw.MainActivity;

import cms.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every lookup goes through the drawer's current view, so a rebuilt drawer yields its own
	 * list.
	 */
	private static ExpandableListView list(NavigationActivity drawer) {
		return (ExpandableListView) drawer.findViewById(R.id.navigationExpandList);
	}

	/** Taps a group's header (child -1) or a child, as the user would. */
	private static void tap(NavigationActivity drawer, int group, int child) {
		ExpandableListView list = list(drawer);
		// A header (child below zero) and a child need different packed positions; both map to one
		// flat index in the list.
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		int position = list.getFlatListPosition(packed);
		// Selecting scrolls the row into view and idling lays it out, so getChildAt can find it
		// among the visible rows.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible row, not from the top of the list.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (child < 0) {
			// A header is tapped through its navigationHeader view, while a child goes through the
			// list's item click.
			row.findViewById(R.id.navigationHeader).performClick();
		} else {
			list.performItemClick(row, position, 0);
		}
	}

	@Test
	public void theDrawerListsTheSampleCitysSectionsAndOpensWhatIsTapped() throws Exception {
		HttpServer cms = StartApp.startCms(StartApp.SAMPLE_CITY);
		try {
			StartApp.nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
		} finally {
			cms.stop(0);
		}
		NavigationActivity drawer = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		ExpandableListAdapter adapter = list(drawer).getExpandableListAdapter();
		List<String> shown = new ArrayList<String>();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			List<Object> children = new ArrayList<Object>();
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				children.add(adapter.getChild(group, child));
			}
			// Each group is rendered as its title followed by its children in brackets, e.g.
			// "Routes [Arcade trail]", so one list comparison checks names and order.
			shown.add(adapter.getGroup(group) + " " + children);
		}
		// The last two groups read app strings, not CMS data, and have no children.
		assertEquals(Arrays.asList("About Żuławy [History, Żuławy online]", "Municipalities [Municipalities]",
				"Places [Monuments, Planner]", "Routes [Arcade trail]", "Transport []",
				"Important information [Accommodation, Trails, Emergency numbers]", "Agritourism []",
				app.getString(R.string.settings) + " []", app.getString(R.string.main_menu_activity) + " []"), shown);

		// a route under its section
		list(drawer).expandGroup(3);
		// Group 3 is Routes; its only child opens RoutActivity with trackId 1, and the drawer
		// finishes.
		tap(drawer, 3, 0);
		Intent route = shadowOf(drawer).getNextStartedActivity();
		assertEquals(RoutActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(1L, route.getLongExtra("trackId", 0));
		assertTrue(drawer.isFinishing());

		// a section with subsections, and the settings
		drawer = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// Group 2 is Places; tapping its header opens the categories screen for category 3.
		tap(drawer, 2, -1);
		Intent places = shadowOf(drawer).getNextStartedActivity();
		assertEquals(com.zalvolin.szlakizulaw.CategoriesActivity.class.getName(), places.getComponent().getClassName());
		assertEquals(3L, places.getLongExtra("categoryId", 0));
		assertTrue(drawer.isFinishing());
		drawer = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// Group 7 is the settings entry, the second-to-last group.
		tap(drawer, 7, -1);
		assertEquals(SettingsActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

		// the menu button closes the drawer
		drawer = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		ArrayList<View> buttons = new ArrayList<View>();
		// The close button is found by its text, and the first match is clicked.
		drawer.getWindow().getDecorView().findViewsWithText(buttons, app.getString(R.string.close), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertTrue(drawer.isFinishing());
	}
}
