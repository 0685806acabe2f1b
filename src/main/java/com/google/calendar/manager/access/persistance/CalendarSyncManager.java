package com.google.calendar.manager.access.persistance;

import android.accounts.Account;
import android.content.Intent;

import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.calendar.manager.business.CalendarEventManager;
import com.google.calendar.manager.business.CalendarServiceBuilder;
import com.google.calendar.manager.data.CalendarEvents;
import com.google.calendar.manager.utils.Constants;
import com.google.calendar.manager.utils.OAuthManager;

import java.io.IOException;

/**
 * Manager that syncs the locally stored events with the remote calendar
 */
public class CalendarSyncManager {

	private static CalendarSyncManager sInstance = new CalendarSyncManager();

	/**
	 * Returns a CalendarSyncManager instance
	 */
	public static CalendarSyncManager instance() {
		if (sInstance == null)
			sInstance = new CalendarSyncManager();
		return sInstance;
	}

	private CalendarSyncManager() {

	}

	/**
	 * True if any queued row exists for any action; UPDATE_EXISTING is always stored as ADD, so
	 * that check is covered by the ADD lookup.
	 */
	public boolean haveSyncData() {
		return EventPersistenceManager.instance().haveSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_ADD) || EventPersistenceManager.instance().haveSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING) || EventPersistenceManager.instance().haveSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_UPDATE) || EventPersistenceManager.instance().haveSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_REMOVE);
	}

	/**
	 * Save a event that will be sync in the device db.
	 *
	 * @param calendarId
	 * @param event      event that will be sync
	 */
	public void saveEvent(String calendarId, Event event) {
		EventPersistenceManager.instance().addEventToSync(event, calendarId, Constants.SyncAction.SYNC_ACTION_ADD);
	}

	/**
	 * Sync all events. Sync all new events, all deleted events, and updated events with an insert-delete action.
	 * When done, a broadcast is sent so views can be refreshed.
	 */
	public void syncEvents() {
		OAuthManager oAuthManager = OAuthManager.getInstance();

		// Called with an empty account name; the callback runs once authentication finishes.
		oAuthManager.doLoginFromService("", true, new OAuthManager.AuthHandler() {

			@Override
			public void handleAuth(Account account, String authToken) {
				if (account != null) {

					Calendar service = CalendarServiceBuilder.build(OAuthManager.getInstance().getAuthToken());

					try {
						CalendarEvents addEvents = EventPersistenceManager.instance().getSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_ADD);
						CalendarEvents removeEvents = EventPersistenceManager.instance().getSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_REMOVE);
						CalendarEvents updateEvents = EventPersistenceManager.instance().getSyncEventsByAction(Constants.SyncAction.SYNC_ACTION_UPDATE);

						if (addEvents != null) {
							int pos = 0;
							// Calendar ids are parallel to the events list, so pos must advance
							// exactly once per event.
							for (Event e : addEvents.getEventsList()) {
								String eventId = e.getId();
								// The id is cleared so the server assigns a new one on insert.
								e.setId(null);
								service.events().insert(addEvents.getCalendarIdList().get(pos), e).execute();
								EventPersistenceManager.instance().deleteSyncEvent(eventId, Constants.SyncAction.SYNC_ACTION_ADD);
								pos += 1;
							}
						}

						if (removeEvents != null) {
							int pos = 0;
							for (Event e : removeEvents.getEventsList()) {
								service.events().delete(removeEvents.getCalendarIdList().get(pos), e.getId()).execute();
								EventPersistenceManager.instance().deleteSyncEvent(e.getId(), Constants.SyncAction.SYNC_ACTION_REMOVE);
								pos += 1;
							}
						}

						if (updateEvents != null) {
							int pos = 0;
							for (Event e : updateEvents.getEventsList()) {
								// An update is sent as an insert without an id then a delete of the
								// old id, so the remote event ends up with a new id.
								String oldEventId = e.getId();
								e.setId(null);

								service.events().insert(updateEvents.getCalendarIdList().get(pos), e).execute();
								service.events().delete(updateEvents.getCalendarIdList().get(pos), oldEventId).execute();
								EventPersistenceManager.instance().deleteSyncEvent(oldEventId, Constants.SyncAction.SYNC_ACTION_UPDATE);
								pos += 1;
							}
						}

						// Each change leaves the queue once sent, so when an IOException stops the
						// upload partway the unsent ones stay queued for the next sync.
						EventPersistenceManager.instance().deleteAllSyncEvents();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				CalendarEventManager.instance().appContext().sendBroadcast(new Intent(Constants.EVENTS_SYNC_COMPLETE));
			}
		});
	}
}
