/*
 * Robolectric tests of the event lists, the notifications list and the poll screen. Each setUp
 * clears the helper's shared statics, stores the app's screens, builds a helper and stores Polish
 * (id 1) and English (id 2). Events are dated relative to today through day, with Polish names.
 * Screens are built through start, which also runs the main looper so that their lists are filled,
 * and rows reads each row's text from the list's adapter. The event list is reached through the
 * intent that a type button starts, and dates are chosen in the date picker through pick. Polls
 * are stored with answers in reverse order, so the tests check that the screen orders them.
 */
package com.dratarel.cityguide.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
		TestSupport.storeAppScreens();
		helper = new CommonHelper(RuntimeEnvironment.getApplication(), null);
		CommonHelper.languageDao.insert(new Language(1L, "pl", "Polski"));
		CommonHelper.languageDao.insert(new Language(2L, "en", "English"));
	}

	/** Today moved by days, at the given time. */
	private static Date day(int days, int hour, int minute) {
		// Clearing milliseconds makes every time fall exactly on hour:minute:00.000, so start and
		// end bounds compare exactly.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		// Calendar rolls an overflowing day into the next month. On the 31st, days = 1 gives the
		// 1st of the following month.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + days, hour, minute, 0);
		return c.getTime();
	}

	private static void event(long id, String name, Date from, Date to, boolean message) {
		// The fourth argument marks the event as a message. The other fields stay null.
		CommonHelper.eventDao.insert(new Event(id, from, to, message, null, null, null, null, null, null, null, null));
		CommonHelper.eventTranslationDao.insert(new EventTranslation(null, id, 1L, name, ""));
	}

	/**
	 * Eight events around today. Wystawa runs from two days ago to tomorrow. Północ, Jarmark and
	 * the message Komunikat fall today. Koncert and Nocny fall tomorrow. Wieczór and Stare fall
	 * only yesterday.
	 */
	private static void events() {
		event(1, "Wystawa", day(-2, 10, 0), day(1, 18, 0), false);
		event(2, "Północ", day(0, 0, 0), day(0, 2, 0), false);
		event(3, "Jarmark", day(0, 10, 0), day(0, 12, 0), false);
		event(4, "Komunikat", day(0, 9, 0), day(0, 20, 0), true);
		event(5, "Koncert", day(1, 19, 0), day(1, 21, 0), false);
		event(6, "Nocny", day(1, 0, 0), day(1, 1, 0), false);
		event(7, "Wieczór", day(-1, 20, 0), day(-1, 23, 59), false);
		event(8, "Stare", day(-1, 10, 0), day(-1, 12, 0), false);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Running the main looper lets any work the screen posted during setup finish before the
		// test asserts.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, with no view to reuse, and its rowText is
			// read.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rowText)).getText().toString());
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent clickTypeButton(int text) {
		// Opens the event type screen, checks its title, clicks the button with the given text and
		// returns the intent it starts, which must target the event list.
		EventsTypeActivity types = start(com.zalvolin.szlakizulaw.EventsTypeActivity.class, new Intent());
		assertEquals("Wydarzenia", text(types, R.id.activityTitle));
		Intent next = SettingsActivityTest.click(types, text);
		assertEquals(com.zalvolin.szlakizulaw.EventsListActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Picks a day in the date picker that is showing, and confirms it. */
	private static void pick(int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(day(days, 0, 0));
		// The most recent dialog must be the date picker. Calendar.MONTH is zero-based, as
		// updateDate expects.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button applies the date. The looper then runs so the list refilters before
		// the test reads it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void todayListsTheDaysEventsWithoutMessagesAndARowOpensItsDetails() {
		events();
		Intent intent = clickTypeButton(R.string.events_today);
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, intent);

		assertEquals("Wydarzenia", text(list, R.id.activityTitle));
		// started before and still on, starting at midnight, during the day; not the message, not
		// tomorrow's (also not the one at tomorrow's midnight), not yesterday's
		assertEquals(Arrays.asList("Wystawa", "Północ", "Jarmark"), rows(list, R.id.eventsList));
		// In the today view the range buttons are hidden and no options menu is offered.
		assertFalse(list.findViewById(R.id.fromButton).isShown());
		assertFalse(list.onCreateOptionsMenu(null));

		ListView listView = (ListView) list.findViewById(R.id.eventsList);
		// The third row is Jarmark, so its id 3 must travel in the details intent.
		listView.getAdapter().getView(2, null, listView).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(com.zalvolin.szlakizulaw.LocationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3L, details.getLongExtra("eventId", 0));
	}

	@Test
	public void allListsComingEventsAndTheMenuGoesToADayBackAndToAnEmptyDay() {
		events();
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, clickTypeButton(R.string.events_all));
		List<String> all = Arrays.asList("Wystawa", "Północ", "Jarmark", "Nocny", "Koncert");
		// Komunikat (a message) and the two yesterday-only events are left out. With this data the
		// rows follow start time, so Nocny at midnight comes before Koncert at 19:00.
		assertEquals(all, rows(list, R.id.eventsList));

		shadowOf(list).clickMenuItem(R.id.events_menu_go_to_date);
		pick(1);
		// Tomorrow's view keeps Wystawa, which ends at 18:00 tomorrow, and both of tomorrow's
		// events.
		assertEquals(Arrays.asList("Wystawa", "Nocny", "Koncert"), rows(list, R.id.eventsList));

		shadowOf(list).clickMenuItem(R.id.events_menu_all_events);
		assertEquals(all, rows(list, R.id.eventsList));

		// a day without events: the dialog's close button closes the list
		shadowOf(list).clickMenuItem(R.id.events_menu_go_to_date);
		// Three days ahead no event runs, so the empty-list dialog appears instead of rows.
		pick(3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Brak wydarzeń.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theNewsListsTheMessagesStillRunningOrToCome() {
		event(1, "Wczorajszy", day(-2, 10, 0), day(-1, 12, 0), true);
		event(2, "Trwający", day(-1, 10, 0), day(1, 12, 0), true);
		event(3, "Jutrzejszy", day(1, 10, 0), day(1, 12, 0), true);
		event(4, "Koncert", day(1, 19, 0), day(1, 21, 0), false);
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class,
				new Intent().putExtra(EventsListActivity.SHOW_MESSAGES_ONLY, true));
		// The yesterday-ended message and the non-message concert are left out. The running
		// message and tomorrow's message remain.
		assertEquals(Arrays.asList("Trwający", "Jutrzejszy"), rows(list, R.id.eventsList));
	}

	@Test
	public void theRangePickerRefiltersAndKeepsFromBeforeTo() {
		events();
		// An intent without extras shows the range buttons, and "from" starts at today.
		EventsListActivity list = start(com.zalvolin.szlakizulaw.EventsListActivity.class, new Intent());
		Button from = (Button) list.findViewById(R.id.fromButton);
		Button to = (Button) list.findViewById(R.id.toButton);
		assertEquals(BaseUtils.dateToShortString(new Date()), from.getText().toString());

		// from after to: to follows; the range's day counts to its end
		from.performClick();
		pick(1);
		String tomorrow = BaseUtils.dateToShortString(day(1, 0, 0));
		assertEquals(tomorrow, from.getText().toString());
		assertEquals(tomorrow, to.getText().toString());
		// Koncert at 19:00 counts because the range runs to the end of tomorrow. Wystawa counts
		// because it is still running then.
		assertEquals(Arrays.asList("Wystawa", "Koncert", "Nocny"), rows(list, R.id.eventsList));

		// to before from: from follows
		to.performClick();
		pick(-1);
		String yesterday = BaseUtils.dateToShortString(day(-1, 0, 0));
		assertEquals(yesterday, from.getText().toString());
		assertEquals(yesterday, to.getText().toString());
		// Yesterday's range takes Wystawa, which was already running, and both yesterday-only
		// events.
		assertEquals(Arrays.asList("Wystawa", "Wieczór", "Stare"), rows(list, R.id.eventsList));
	}

	@Test
	public void notificationsListsTheStoredNotifications() {
		CommonHelper.notificationDao.insert(new Notification(1L, "Most zwodzony zamknięty", new Date()));
		// A notification with no date must still be listed.
		CommonHelper.notificationDao.insert(new Notification(2L, "Festyn w sobotę", null));
		NotificationsActivity screen = start(com.zalvolin.szlakizulaw.NotificationsActivity.class, new Intent());

		assertEquals("Powiadomienia", text(screen, R.id.activityTitle));
		assertEquals(Arrays.asList("Most zwodzony zamknięty", "Festyn w sobotę"), rows(screen, R.id.notificationsList));
	}

	private static void poll(long id, boolean obligatory, String... answers) {
		// The third argument is the obligatory flag that the skip and back tests depend on.
		CommonHelper.pollingDao.insert(new Polling(id, true, obligatory, 0, false, false));
		CommonHelper.pollingTranslationDao.insert(new PollingTranslation(null, id, 1L, "Ankieta", "Jak zwiedzasz?"));
		CommonHelper.pollingTranslationDao.insert(new PollingTranslation(null, id, 2L, "Survey", "How do you travel?"));
		// stored last position first, so the screen has to order them
		for (int i = answers.length - 1; i >= 0; i--) {
			// Answer ids are the poll id times 10 plus the position. For poll 3, Walk, Bike and
			// Car get ids 30, 31 and 32.
			long answerId = id * 10 + i;
			CommonHelper.pollAnswerDao.insert(new PollAnswer(answerId, id, i, false));
			CommonHelper.pollAnswerTranslationDao.insert(new PollAnswerTranslation(null, answerId, 2L, answers[i]));
		}
	}

	private static PollingActivity openPoll(long id) {
		// An id of 0 builds an intent with no poll id extra at all.
		return start(PollingActivity.class, id == 0 ? new Intent() : new Intent().putExtra(PollingActivity.POLLING_ID_KEY, id));
	}

	@Test
	public void acceptMarksTheChosenAnswerAndThePollReadyToSend() {
		// English makes the screen show the poll's "Survey" translation and the English answers.
		helper.setCurrentLanguage(CommonHelper.languageDao.load(2L));
		poll(3, false, "Walk", "Bike", "Car");
		PollingActivity screen = openPoll(3);

		assertEquals("Survey", text(screen, R.id.title));
		assertEquals("How do you travel?", text(screen, R.id.description));
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.radioButtons);
		List<String> answers = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			answers.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("Walk", "Bike", "Car"), answers);
		// Clicking the second button chooses Bike, answer 31, before accepting.
		group.getChildAt(1).performClick();
		screen.findViewById(R.id.acceptButton).performClick();

		assertTrue(screen.isFinishing());
		// Only the chosen answer is marked selected, and the poll is flagged ready to send.
		assertTrue(CommonHelper.pollAnswerDao.load(31L).getIsSelected());
		assertFalse(CommonHelper.pollAnswerDao.load(30L).getIsSelected());
		assertTrue(CommonHelper.pollingDao.load(3L).getIsReadyToSend());
	}

	@Test
	public void onlyAnOptionalPollCanBeSkippedOrLeftAndOneWithoutAnswersOrIdCloses() {
		poll(4, true, "Tak");
		PollingActivity obligatory = openPoll(4);
		// An obligatory poll hides its skip button and ignores back.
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

		// A poll with no answers, and an intent with no poll id, each close the screen at once.
		poll(6, false);
		assertTrue(openPoll(6).isFinishing());
		assertTrue(openPoll(0).isFinishing());
	}
}
