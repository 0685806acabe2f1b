/*
 * Drives the event form end to end against a local calendar server: each test opens the form with
 * fixed start, end, name and description extras, presses save, waits for the form to finish and
 * reads what the server stored. The first test covers the missing-account error, a timed event
 * with location and reminder, an all-day event and a removed account. The other two take the phone
 * offline so changes pile up in the sync queue, then check what a later start sends, including
 * starts cut short by a dropped network. JobTest supplies the backend, app restart and waiting
 * helpers.
 */
package com.google.calendar.manager.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.calendar.manager.R;
import com.google.calendar.manager.access.persistance.CalendarSyncManager;
import com.google.calendar.manager.access.persistance.EventPersistenceManager;
import com.google.calendar.manager.business.BroadcastConstants;
import com.google.calendar.manager.business.CalendarServiceBuilder;
import com.google.calendar.manager.utils.Constants;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.CalendarServer;
import backend.GoogleAccountAuthenticator;
import de.zenvevan.JobTest;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.StartScreen;

/** J13: add an event to the Google calendar; offline it is queued and sent on a returning start (J3). */
@Config(shadows = GoogleAccountAuthenticator.class)
public class CalendarTest extends JobTest {

	/** 2026-01-01 10:00 UTC; the event lasts two hours. */
	private static final long START = 1767261600000L, END = START + 2 * 3600000L;

	@Before
	public void startCalendarService() throws Exception {
		CalendarServer.start();
		CalendarServer.reset();
	}

	@Test
	public void createAnEventInTheGoogleCalendar() throws Exception {
		// no Google account on the phone: the answer comes at once, and still reaches the screen
		CreateEventActivity form = openForm();
		// Even without an account, save must close the form, or save times out.
		save(form);
		// lastError reads only the final broadcast, so the error must be the last one sent.
		assertEquals(form.getString(R.string.error_message_no_google_account_found), lastError());

		addGoogleAccount();
		form = openForm();
		((EditText) form.findViewById(R.id.event_location)).setText("Cellar");
		((Spinner) form.findViewById(R.id.event_reminder)).setSelection(2);
		// Reminder position 2 is expected below as 15 minutes for both email and popup.
		save(form);
		assertEquals(form.getString(R.string.event_created), ShadowToast.getTextOfLatestToast());
		List<JsonObject> events = CalendarServer.events(Constants.CALENDAR_ID_PRIMARY);
		assertEquals(1, events.size());
		JsonObject event = events.get(0);
		assertEquals("Wine tasting", event.get("summary").getAsString());
		assertEquals("Cellar", event.get("location").getAsString());
		// The form was given "Tasting <b>in the cellar</b>"; the stored description has the tags
		// removed.
		assertEquals("Tasting in the cellar", event.get("description").getAsString());
		// Comparing parsed millis checks the instant, whatever zone offset the server wrote.
		assertEquals(START, DateTime.parseRfc3339(event.getAsJsonObject("start").get("dateTime").getAsString()).getValue());
		assertEquals(END, DateTime.parseRfc3339(event.getAsJsonObject("end").get("dateTime").getAsString()).getValue());
		assertEquals("[{\"method\":\"email\",\"minutes\":15},{\"method\":\"popup\",\"minutes\":15}]",
				event.getAsJsonObject("reminders").get("overrides").toString());

		// all day, from and to on the same day: the event takes that day (its end is the day after)
		form = openForm();
		((CheckBox) form.findViewById(R.id.event_all_day)).setChecked(true);
		save(form);
		// Index 1 is the second event created in this test.
		event = CalendarServer.events(Constants.CALENDAR_ID_PRIMARY).get(1);
		// The start date equals the from-date button text, which therefore shows the ISO form
		// yyyy-MM-dd that LocalDate.parse below also needs.
		assertEquals(((Button) form.findViewById(R.id.event_from_date)).getText().toString(), event.getAsJsonObject("start").get("date").getAsString());
		assertEquals(LocalDate.parse(((Button) form.findViewById(R.id.event_to_date)).getText()).plusDays(1).toString(),
				event.getAsJsonObject("end").get("date").getAsString());

		// the account is gone from the phone: the form still gets its answer
		AccountManager.get(context()).removeAccountExplicitly(new Account("guest@gmail.com", Constants.ACCOUNT_TYPE));
		// The count staying at 2 shows this save added no event.
		save(openForm());
		assertEquals(2, CalendarServer.events(Constants.CALENDAR_ID_PRIMARY).size());
	}

	@Test
	public void offlineEventsAreQueuedAndSentOnTheNextStart() throws Exception {
		// The first launch and check-in give the app its user before any calendar work.
		checkIn(1);
		addGoogleAccount();

		// two events already in the calendar: one is queued for removal, the other for an update
		com.google.api.services.calendar.Calendar service = CalendarServiceBuilder.build("phone-token");
		// Both events go straight to the server with the phone's token, bypassing the form.
		Event cancelled = service.events().insert(Constants.CALENDAR_ID_PRIMARY, event("Cancelled talk")).execute();
		Event moved = service.events().insert(Constants.CALENDAR_ID_PRIMARY, event("Moved talk")).execute();
		EventPersistenceManager.instance().addEventToSync(cancelled, Constants.CALENDAR_ID_PRIMARY, Constants.SyncAction.SYNC_ACTION_REMOVE);
		// setLocation changes moved itself and returns it, so the queued update carries Hall B.
		EventPersistenceManager.instance().addEventToSync(moved.setLocation("Hall B"), Constants.CALENDAR_ID_PRIMARY, Constants.SyncAction.SYNC_ACTION_UPDATE);

		// the phone loses its network: a weekly event with a reminder goes to the queue
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline part.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network is how the app sees the phone as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CreateEventActivity form = openForm();
		((Spinner) form.findViewById(R.id.event_reminder)).setSelection(1);
		((Spinner) form.findViewById(R.id.event_repetition)).setSelection(2);
		// Reminder position 1 is expected later as 5 minutes, repetition position 2 as a weekly
		// rule.
		save(form);
		assertEquals(form.getString(R.string.event_created), ShadowToast.getTextOfLatestToast());
		// Still 2: the toast says created, but the new event was only queued.
		assertEquals(2, CalendarServer.events(Constants.CALENDAR_ID_PRIMARY).size());
		assertTrue(CalendarSyncManager.instance().haveSyncData());

		// back online, the next start sends the queue before it shows the main screen
		shadowOf(connectivity).setActiveNetworkInfo(network);
		restartApp();
		open(StartScreen.class, null);
		waitForScreen(BaseNavigationActivity.class);
		assertFalse(CalendarSyncManager.instance().haveSyncData());
		List<JsonObject> events = CalendarServer.events(Constants.CALENDAR_ID_PRIMARY);
		// Two remain: the queued new event, and Moved talk with Hall B; the Cancelled talk is
		// gone.
		assertEquals(2, events.size());
		assertEquals("Wine tasting", events.get(0).get("summary").getAsString());
		assertEquals("[\"RRULE:FREQ=WEEKLY\"]", events.get(0).get("recurrence").toString());
		assertEquals("[{\"method\":\"email\",\"minutes\":5},{\"method\":\"popup\",\"minutes\":5}]",
				events.get(0).getAsJsonObject("reminders").get("overrides").toString());
		assertEquals("Moved talk", events.get(1).get("summary").getAsString());
		assertEquals("Hall B", events.get(1).get("location").getAsString());
		// The updated talk carries a different id from the one inserted, so the server holds it as
		// a newly created event.
		assertFalse(events.get(1).get("id").getAsString().equals(moved.getId()));
	}

	@Test
	public void queuedChangesThatWereNotSentStayQueued() throws Exception {
		checkIn(1);
		addGoogleAccount();
		// One existing event, the target of the update queued below.
		Event moved = CalendarServiceBuilder.build("phone-token").events().insert(Constants.CALENDAR_ID_PRIMARY, event("Moved talk")).execute();

		// offline, an event with a reminder is queued, then an update of another; the first gets another reminder
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CreateEventActivity form = openForm();
		((Spinner) form.findViewById(R.id.event_reminder)).setSelection(1);
		save(form);
		EventPersistenceManager queue = EventPersistenceManager.instance();
		queue.addEventToSync(moved.setLocation("Hall B"), Constants.CALENDAR_ID_PRIMARY, Constants.SyncAction.SYNC_ACTION_UPDATE);
		// Reads back the still-queued add so it can be changed before it is sent.
		Event wine = queue.getSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_ADD).getEventsList().get(0);
		wine.getReminders().setOverrides(Collections.singletonList(new EventReminder().setMethod("popup").setMinutes(15)));
		// The edited event is queued again as an update of a queued one.
		queue.addEventToSync(wine, Constants.CALENDAR_ID_PRIMARY, Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING);
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// the network drops after the first request of a start, twice: what was not sent stays queued, and nothing is lost
		CalendarServer.dropAfter(1);
		start();
		// After the first cut start, part of the queue is still waiting.
		assertTrue(CalendarSyncManager.instance().haveSyncData());
		CalendarServer.dropAfter(1);
		start();
		List<JsonObject> events = CalendarServer.events(Constants.CALENDAR_ID_PRIMARY);
		// Three events after both starts: the inserted talk, the wine tasting and the updated
		// talk, with nothing sent twice.
		assertEquals(3, events.size());
		assertEquals("Wine tasting", events.get(1).get("summary").getAsString());
		// The queued edit wins over the spinner's 5-minute pair: only one popup at 15 minutes.
		assertEquals("[{\"method\":\"popup\",\"minutes\":15}]", events.get(1).getAsJsonObject("reminders").get("overrides").toString());
		assertEquals("Moved talk", events.get(2).get("summary").getAsString());
		assertEquals("Hall B", events.get(2).get("location").getAsString());
		// The updated talk was never given reminders, and none are added on the way.
		assertFalse(events.get(2).has("reminders"));
	}

	/** A returning start: the queue is sent before the main screen shows. */
	private static void start() throws Exception {
		// The restart drops the app's singletons, so the start screen works from what was
		// persisted.
		restartApp();
		open(StartScreen.class, null);
		waitForScreen(BaseNavigationActivity.class);
	}

	/** The phone's Google account, with the token its authenticator last gave. */
	private static void addGoogleAccount() {
		Account account = new Account("guest@gmail.com", Constants.ACCOUNT_TYPE);
		shadowOf(AccountManager.get(context())).addAccount(account);
		// The same token that CalendarServiceBuilder.build uses in these tests, so form and direct
		// calls act as one user.
		AccountManager.get(context()).setAuthToken(account, Constants.OAUTH_SCOPE, "phone-token");
	}

	/** The form as the share grid opens it for an activity (ShareHelper). */
	private static CreateEventActivity openForm() {
		// START and END are two hours apart; the description holds HTML on purpose.
		Intent intent = new Intent(CreateEventActivity.class.getName())
				.putExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_START_KEY, START)
				.putExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_END_KEY, END)
				.putExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_NAME_KEY, "Wine tasting")
				.putExtra(Constants.CREATE_EVENT_ACTIVITY_DESCRIPTION_KEY, "Tasting <b>in the cellar</b>");
		return open(CreateEventActivity.class, intent);
	}

	private static void save(final CreateEventActivity form) throws Exception {
		form.findViewById(R.id.save).performClick();
		// waitFor pumps the main looper and fails with an AssertionError after 20 seconds if the
		// form never finishes.
		waitFor("the form to close", new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	private static String lastError() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		// The error text is stored under an extra whose key equals the action name.
		assertEquals(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ERROR, last.getAction());
		return last.getStringExtra(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ERROR);
	}

	/**
	 * A timed two-hour event from START to END, with only a summary set otherwise.
	 */
	private static Event event(String summary) {
		return new Event().setSummary(summary).setStart(new EventDateTime().setDateTime(new DateTime(START)))
				.setEnd(new EventDateTime().setDateTime(new DateTime(END)));
	}
}
