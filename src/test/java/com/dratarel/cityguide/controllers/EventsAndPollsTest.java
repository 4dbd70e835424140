package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.TestSupport;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.EventTranslation;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Notification;
import com.dratarel.cityguide.models.PollAnswer;
import com.dratarel.cityguide.models.PollAnswerTranslation;
import com.dratarel.cityguide.models.Polling;
import com.dratarel.cityguide.models.PollingTranslation;
import com.dratarel.cityguide.utils.BaseUtils;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.CommonHelper.AvalibleActivities;
import com.dratarel.cityguide.utils.CommonHelperInterface;
import com.zalvolin.szlakizulaw.models.EventsHooks;
import com.zalvolin.szlakizulaw.models.NotificationsHooks;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsAndPollsTest {

	private CommonHelper helper;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		helper = new CommonHelper(RuntimeEnvironment.getApplication(), (CommonHelperInterface) null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		CommonHelper.languageDao.insert(new Language(2L, "en", "English"));
		for (AvalibleActivities key : new AvalibleActivities[] {AvalibleActivities.EventsListActivity,
				AvalibleActivities.EventsTypeActivity, AvalibleActivities.NotificationsActivity}) {
			helper.storeClassMappingForKey(key, "com.zalvolin.szlakizulaw." + key.name());
		}
		// The details screen is another part: any activity class stands for it.
		helper.storeClassMappingForKey(AvalibleActivities.LocationDetailsActivity, Activity.class.getName());
		helper.storeHookForClass(AvalibleActivities.EventsTypeActivity, EventsHooks.class.getName());
		helper.storeHookForClass(AvalibleActivities.EventsListActivity, EventsHooks.class.getName());
		helper.storeHookForClass(AvalibleActivities.NotificationsActivity, NotificationsHooks.class.getName());
	}

	/** Today's midnight moved by days, at the given time. */
	private static Calendar day(int days, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + days, hour, minute, second);
		return c;
	}

	private static void event(long id, String name, Calendar from, Calendar to, boolean message) {
		CommonHelper.eventDao.insert(new Event(id, from.getTime(), to.getTime(), message, null, null, null, null, null, null, null, null));
		CommonHelper.eventTranslationDao.insert(new EventTranslation(null, id, 1L, name, ""));
	}

	private static void events() {
		event(1, "Wystawa", day(-2, 10, 0, 0), day(1, 18, 0, 0), false);
		event(2, "Północ", day(0, 0, 0, 0), day(0, 2, 0, 0), false);
		event(3, "Jarmark", day(0, 10, 0, 0), day(0, 12, 0, 0), false);
		event(4, "Komunikat", day(0, 9, 0, 0), day(0, 20, 0, 0), true);
		event(5, "Koncert", day(1, 19, 0, 0), day(1, 21, 0, 0), false);
		event(6, "Nocny", day(1, 0, 0, 0), day(1, 1, 0, 0), false);
		event(7, "Wieczór", day(-1, 20, 0, 0), day(-1, 23, 59, 0), false);
		event(8, "Stare", day(-1, 10, 0, 0), day(-1, 12, 0, 0), false);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rowText)).getText().toString());
		}
		return texts;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.activityTitle)).getText().toString();
	}

	private static Intent clickTypeButton(int index) {
		EventsTypeActivity types = start(com.zalvolin.szlakizulaw.EventsTypeActivity.class, new Intent());
		assertEquals("Wydarzenia", title(types));
		ViewGroup root = (ViewGroup) ((ViewGroup) types.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(index).performClick();
		Intent next = shadowOf(types).getNextStartedActivity();
		assertEquals(com.zalvolin.szlakizulaw.EventsListActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Picks a day in the date picker that is showing, and confirms it. */
	private static void pick(Calendar day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void todayListsTheDaysEventsWithoutMessagesAndARowOpensItsDetails() {
		events();
		Intent intent = clickTypeButton(1);
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, intent);

		assertEquals("Wydarzenia", title(list));
		// started before and still on, starting at midnight, during the day; not the message, not
		// tomorrow's (also not the one at tomorrow's midnight), not yesterday's
		assertEquals(Arrays.asList("Wystawa", "Północ", "Jarmark"), rows(list, R.id.eventsList));
		assertFalse(list.findViewById(R.id.fromButton).isShown());
		assertFalse(list.onCreateOptionsMenu(null));

		ListView listView = (ListView) list.findViewById(R.id.eventsList);
		listView.getAdapter().getView(2, null, listView).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(Activity.class.getName(), details.getComponent().getClassName());
		assertEquals(3L, details.getLongExtra("eventId", 0));
	}

	@Test
	public void allListsComingEventsAndTheMenuGoesToADayAndBack() {
		events();
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, clickTypeButton(2));
		List<String> all = Arrays.asList("Wystawa", "Północ", "Jarmark", "Nocny", "Koncert");
		assertEquals(all, rows(list, R.id.eventsList));

		shadowOf(list).clickMenuItem(R.id.events_menu_go_to_date);
		pick(day(1, 0, 0, 0));
		assertEquals(Arrays.asList("Wystawa", "Nocny", "Koncert"), rows(list, R.id.eventsList));

		shadowOf(list).clickMenuItem(R.id.events_menu_all_events);
		assertEquals(all, rows(list, R.id.eventsList));
	}

	@Test
	public void theRangePickerRefiltersAndKeepsFromBeforeTo() {
		events();
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, new Intent());
		Button from = (Button) list.findViewById(R.id.fromButton);
		Button to = (Button) list.findViewById(R.id.toButton);
		assertTrue(from.isShown());
		String today = BaseUtils.dateToShortString(new Date());
		assertEquals(today, from.getText().toString());
		assertEquals(today, to.getText().toString());

		// from after to: to follows; the range's day counts to its end
		from.performClick();
		pick(day(1, 0, 0, 0));
		String tomorrow = BaseUtils.dateToShortString(day(1, 0, 0, 0).getTime());
		assertEquals(tomorrow, from.getText().toString());
		assertEquals(tomorrow, to.getText().toString());
		assertEquals(Arrays.asList("Wystawa", "Koncert", "Nocny"), rows(list, R.id.eventsList));

		// to before from: from follows
		to.performClick();
		pick(day(-1, 0, 0, 0));
		String yesterday = BaseUtils.dateToShortString(day(-1, 0, 0, 0).getTime());
		assertEquals(yesterday, from.getText().toString());
		assertEquals(yesterday, to.getText().toString());
		assertEquals(Arrays.asList("Wystawa", "Wieczór", "Stare"), rows(list, R.id.eventsList));
	}

	@Test
	public void noEventsShowsADialogThatClosesTheList() {
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, new Intent());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Brak wydarzeń.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
	}

	@Test
	public void notificationsListsTheStoredNotifications() {
		Calendar at = day(0, 8, 30, 0);
		CommonHelper.notificationDao.insert(new Notification(1L, "Most zwodzony zamknięty", at.getTime()));
		CommonHelper.notificationDao.insert(new Notification(2L, "Festyn w sobotę", at.getTime()));
		NotificationsActivity screen = start(com.zalvolin.szlakizulaw.NotificationsActivity.class, new Intent());

		assertEquals("Powiadomienia", title(screen));
		assertEquals(Arrays.asList("Most zwodzony zamknięty", "Festyn w sobotę"), rows(screen, R.id.notificationsList));
		ListView list = (ListView) screen.findViewById(R.id.notificationsList);
		TextView date = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rowDate);
		assertEquals(BaseUtils.dateToShortString(at.getTime()) + " 08:30", date.getText().toString());
	}

	private static void poll(long id, boolean obligatory, String... answers) {
		CommonHelper.pollingDao.insert(new Polling(id, true, obligatory, 0, false, false));
		CommonHelper.pollingTranslationDao.insert(new PollingTranslation(null, id, 1L, "Ankieta", "Jak zwiedzasz?"));
		CommonHelper.pollingTranslationDao.insert(new PollingTranslation(null, id, 2L, "Survey", "How do you travel?"));
		// stored last position first, so the screen has to order them
		for (int i = answers.length - 1; i >= 0; i--) {
			long answerId = id * 10 + i;
			CommonHelper.pollAnswerDao.insert(new PollAnswer(answerId, id, i, false));
			CommonHelper.pollAnswerTranslationDao.insert(new PollAnswerTranslation(null, answerId, 2L, answers[i]));
		}
	}

	private static PollingActivity openPoll(long id) {
		Intent intent = new Intent();
		if (id != 0) {
			intent.putExtra(PollingActivity.POLLING_ID_KEY, id);
		}
		return start(PollingActivity.class, intent);
	}

	@Test
	public void acceptMarksTheChosenAnswerAndThePollReadyToSend() {
		helper.setCurrentLanguage(CommonHelper.languageDao.load(2L));
		poll(3, false, "Walk", "Bike", "Car");
		PollingActivity screen = openPoll(3);

		assertEquals("Survey", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("How do you travel?", ((TextView) screen.findViewById(R.id.description)).getText().toString());
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.radioButtons);
		assertEquals(3, group.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(Arrays.asList("Walk", "Bike", "Car").get(i), ((TextView) group.getChildAt(i)).getText().toString());
		}
		group.getChildAt(1).performClick();
		screen.findViewById(R.id.acceptButton).performClick();

		assertTrue(screen.isFinishing());
		assertTrue(CommonHelper.pollAnswerDao.load(31L).getIsSelected());
		assertFalse(CommonHelper.pollAnswerDao.load(30L).getIsSelected());
		assertTrue(CommonHelper.pollingDao.load(3L).getIsReadyToSend());
	}

	@Test
	public void onlyAnOptionalPollCanBeSkippedOrLeftAndOneWithoutAnswersOrIdCloses() {
		poll(4, true, "Tak");
		PollingActivity obligatory = openPoll(4);
		assertEquals(View.GONE, obligatory.findViewById(R.id.skipButton).getVisibility());
		obligatory.onBackPressed();
		assertFalse(obligatory.isFinishing());

		poll(5, false, "Tak");
		PollingActivity optional = openPoll(5);
		assertEquals(View.VISIBLE, optional.findViewById(R.id.skipButton).getVisibility());
		optional.findViewById(R.id.skipButton).performClick();
		assertTrue(optional.isFinishing());
		optional = openPoll(5);
		optional.onBackPressed();
		assertTrue(optional.isFinishing());
		assertFalse(CommonHelper.pollingDao.load(5L).getIsReadyToSend());

		poll(6, false);
		assertTrue(openPoll(6).isFinishing());
		assertTrue(openPoll(0).isFinishing());
	}
}
