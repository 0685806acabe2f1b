package com.google.calendar.manager.access.persistance;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.calendar.manager.R;
import com.google.calendar.manager.access.CalendarDataBaseManager;
import com.google.calendar.manager.business.CalendarEventManager;
import com.google.calendar.manager.data.CalendarEvents;
import com.google.calendar.manager.utils.Constants;
import com.google.calendar.manager.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Manager that handles all event persistence
 */
public class EventPersistenceManager {

	private static EventPersistenceManager sInstance = new EventPersistenceManager();

	/**
	 * Returns a EventPersistenceManager instance
	 */
	public static EventPersistenceManager instance() {
		if (sInstance == null)
			sInstance = new EventPersistenceManager();
		return sInstance;
	}

	private EventPersistenceManager() {

	}

	/**
	 * Verify if a event is already stored in the device db
	 *
	 * @param eventId
	 * @return true if exist, false if not
	 */
	public boolean existSyncEvent(String eventId) {
		Cursor cursor = CalendarDataBaseManager.instance().select("SELECT * FROM " + TableConstants.TableSyncEvents.TABLE_NAME + " WHERE " + TableConstants.TableSyncEvents.EVENT_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(eventId)));

		if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		} else {
			cursor.close();
			return true;
		}
	}

	/**
	 * Insert in the devices db a event that will be sync
	 *
	 * @param event    event that will be sync
	 * @param calendarId
	 * @param syncAction action that will run on sync (insert, delete or insert-delete)
	 */
	public void addEventToSync(Event event, String calendarId, Constants.SyncAction syncAction) {
		ContentValues values = new ContentValues();
		values.put(TableConstants.TableSyncEvents.CALENDAR_ID, calendarId);
		values.put(TableConstants.TableSyncEvents.EVENT_ID, event.getId());

		if (syncAction == Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING) {
			values.put(TableConstants.TableSyncEvents.ACTION, Constants.SyncAction.SYNC_ACTION_ADD.ordinal());
		} else {
			values.put(TableConstants.TableSyncEvents.ACTION, syncAction.ordinal());
		}

		// IF THE EVENT IS GOING TO BE DELETED IT DO NOT HAVE THE OTHER FIELD
		if (syncAction == Constants.SyncAction.SYNC_ACTION_REMOVE) {
			CalendarDataBaseManager.instance().insert(TableConstants.TableSyncEvents.TABLE_NAME, values);
		} else {
			values.put(TableConstants.TableSyncEvents.NAME, event.getSummary());
			values.put(TableConstants.TableSyncEvents.LOCATION, event.getLocation());
			values.put(TableConstants.TableSyncEvents.DESCRIPTION, event.getDescription());
			values.put(TableConstants.TableSyncEvents.EVENT_E_TAG, event.getEtag());

			// All-day events carry a date but no date-time, so the start and end dates are parsed
			// and stored as milliseconds.
			if (event.getStart().getDate() != null) {
				values.put(TableConstants.TableSyncEvents.ALL_DAY, Boolean.TRUE);
				values.put(TableConstants.TableSyncEvents.START, Utils.getDateFromString(event.getStart().getDate().toStringRfc3339(), Constants.DATE_FORMAT_YYYY_MM_DD).getTimeInMillis());
				values.put(TableConstants.TableSyncEvents.END, Utils.getDateFromString(event.getEnd().getDate().toStringRfc3339(), Constants.DATE_FORMAT_YYYY_MM_DD).getTimeInMillis());
			} else {
				values.put(TableConstants.TableSyncEvents.ALL_DAY, Boolean.FALSE);
				values.put(TableConstants.TableSyncEvents.START, event.getStart().getDateTime().getValue());
				values.put(TableConstants.TableSyncEvents.END, event.getEnd().getDateTime().getValue());
			}

			if (syncAction == Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING) {
				CalendarDataBaseManager.instance().update(TableConstants.TableSyncEvents.TABLE_NAME, values, TableConstants.TableSyncEvents.EVENT_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(event.getId())));
			} else {
				CalendarDataBaseManager.instance().insert(TableConstants.TableSyncEvents.TABLE_NAME, values);
			}

			// GET THE ID OF THE LAST STORED EVENT, OR OF THE UPDATED ONE
			Cursor eventCursor = syncAction == Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING
					? CalendarDataBaseManager.instance().select("SELECT " + TableConstants.TableSyncEvents.TABLE_ID + " FROM " + TableConstants.TableSyncEvents.TABLE_NAME +
					" WHERE " + TableConstants.TableSyncEvents.EVENT_ID + "=?", String.valueOf(event.getId()))
					: CalendarDataBaseManager.instance().select("SELECT " + TableConstants.TableSyncEvents.TABLE_ID + " FROM " + TableConstants.TableSyncEvents.TABLE_NAME +
					" ORDER BY " + TableConstants.TableSyncEvents.TABLE_ID + " DESC LIMIT 1");

			eventCursor.moveToFirst();

			int eventId = eventCursor.getInt(0);

			eventCursor.close();

			//reminders
			values = new ContentValues();

			if (syncAction == Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING) {
				// Clears the old child rows before adding new ones, so updates do not pile up
				// duplicates.
				CalendarDataBaseManager.instance().delete(TableConstants.TableSyncReminders.TABLE_NAME, TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");
				CalendarDataBaseManager.instance().delete(TableConstants.TableSyncRepetitions.TABLE_NAME, TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");
			}

			if (event.getReminders() != null && !Boolean.TRUE.equals(event.getReminders().getUseDefault())) {
				// A reminder is stored as its minutes; minutes not found in this resource array are
				// dropped.
				int[] reminderMinutes = CalendarEventManager.instance().appContext().getResources().getIntArray(R.array.event_reminders_array_integer);
				List<EventReminder> reminders = event.getReminders().getOverrides();
				if (reminders != null) {
					for (EventReminder r : reminders) {
						for (int i = 0; i < reminderMinutes.length; i++) {
							if (r != null && r.getMinutes() == reminderMinutes[i]) {
								values.put(TableConstants.TableSyncEvents.TABLE_ID, eventId);
								values.put(TableConstants.TableSyncReminders.INTERVAL, r.getMinutes());
								values.put(TableConstants.TableSyncReminders.METHOD, r.getMethod());

								CalendarDataBaseManager.instance().insert(TableConstants.TableSyncReminders.TABLE_NAME, values);
								values = new ContentValues();
								break;
							}
						}
					}
				}
			}

			// REPETITIONS
			if (event.getRecurrence() != null) {
				String[] recurrenceRules = CalendarEventManager.instance().appContext().getResources().getStringArray(R.array.recurrence_array);
				for (int i = 0; i < recurrenceRules.length; i++) {
					// Only the first recurrence rule is matched, and the matching rule is what gets
					// stored.
					if (event.getRecurrence() != null && event.getRecurrence().get(0).equals(recurrenceRules[i])) {
						values.put(TableConstants.TableSyncRepetitions.INTERVAL, recurrenceRules[i]);
						values.put(TableConstants.TableSyncEvents.TABLE_ID, eventId);
						CalendarDataBaseManager.instance().insert(TableConstants.TableSyncRepetitions.TABLE_NAME, values);
						break;
					}
				}
			}
		}
	}


	public boolean haveSyncEventsByAction(Constants.SyncAction syncEventAction) {

		Cursor cursor = CalendarDataBaseManager.instance().select("SELECT * FROM " + TableConstants.TableSyncEvents.TABLE_NAME + " WHERE " + TableConstants.TableSyncEvents.ACTION + "='" + syncEventAction.ordinal() + "'");

		if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		} else {
			cursor.close();
			return true;
		}
	}

	/**
	 * Get the events stored to be sync.
	 *
	 * @param syncEventAction sync action to know which events need to get
	 */
	public CalendarEvents getSyncEventsByAction(Constants.SyncAction syncEventAction) {
		Cursor cursor = CalendarDataBaseManager.instance().select("SELECT * FROM " + TableConstants.TableSyncEvents.TABLE_NAME + " WHERE " + TableConstants.TableSyncEvents.ACTION + "='" + syncEventAction.ordinal() + "'");

		CalendarEvents calendarEvents;

		if (cursor.getCount() == 0) {
			cursor.close();
			calendarEvents = null;
		} else {
			List<Event> eventsToSync = new ArrayList<>();
			List<String> calendarIds = new ArrayList<>();
			while (cursor.moveToNext()) {

				Event e = new Event();
				calendarIds.add(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.CALENDAR_ID)));

				// IF IS A DELETE ONLY THE EVENT ID IS NEEDED
				if (syncEventAction == Constants.SyncAction.SYNC_ACTION_REMOVE) {
					e.setId(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.EVENT_ID)));
					eventsToSync.add(e);
				} else {

					if (syncEventAction == Constants.SyncAction.SYNC_ACTION_UPDATE) {
						e.setId(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.EVENT_ID)));
					}

					e.setId(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.EVENT_ID)));
					e.setSummary(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.NAME)));
					e.setLocation(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.LOCATION)));
					e.setDescription(cursor.getString(cursor.getColumnIndex(TableConstants.TableSyncEvents.DESCRIPTION)));

					EventDateTime end = new EventDateTime();
					EventDateTime start = new EventDateTime();

					Date dateStartDate = new Date(cursor.getLong(cursor.getColumnIndex(TableConstants.TableSyncEvents.START)));
					Date dateEndDate = new Date(cursor.getLong(cursor.getColumnIndex(TableConstants.TableSyncEvents.END)));

					int tableId = cursor.getInt(cursor.getColumnIndex(TableConstants.TableSyncEvents.TABLE_ID));

					// Nonzero allDay means the stored millis are turned back into date strings;
					// otherwise they become date-times in the device time zone.
					if (cursor.getInt(cursor.getColumnIndex(TableConstants.TableSyncEvents.ALL_DAY)) > 0) {
						start.setDate(new DateTime(Utils.getStringFromDate(dateStartDate, Constants.DATE_FORMAT_YYYY_MM_DD)));
						end.setDate(new DateTime(Utils.getStringFromDate(dateEndDate, Constants.DATE_FORMAT_YYYY_MM_DD)));
					} else {
						start.setDateTime(new DateTime(dateStartDate, TimeZone.getDefault()));
						end.setDateTime(new DateTime(dateEndDate, TimeZone.getDefault()));
					}

					Event.Reminders rems = RemindersPersistenceManager.instance().getSyncReminders(tableId);
					if (rems != null)
						e.setReminders(rems);

					String rep = RepetitionsPersistenceManager.instance().getSyncRepetition(tableId);
					if (rep != null) {
						List<String> repList = new ArrayList<>();
						repList.add(rep);
						e.setRecurrence(repList);

						// Recurring events get an explicit time zone on start and end.
						start.setTimeZone(TimeZone.getDefault().getID());
						end.setTimeZone(TimeZone.getDefault().getID());
					}

					e.setStart(start);
					e.setEnd(end);
					eventsToSync.add(e);
				}
			}
			cursor.close();
			calendarEvents = new CalendarEvents(calendarIds, eventsToSync);
		}
		return calendarEvents;
	}

	/**
	 * Delete a stored event together with its reminders and repetitions.
	 *
	 * @param eventId id of the event that will be deleted
	 */
	public void deleteSyncEvent(int eventId) {
		CalendarDataBaseManager.instance().delete(TableConstants.TableSyncEvents.TABLE_NAME, TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");
		RemindersPersistenceManager.instance().deleteSyncReminders(eventId);
		RepetitionsPersistenceManager.instance().deleteSyncRepetition(eventId);
	}

	/**
	 * Delete the stored events with this event id queued for this action, together with their
	 * reminders and repetitions. This is used after each event is sent.
	 *
	 * @param eventId         event id stored with the event
	 * @param syncEventAction action it was queued for
	 */
	public void deleteSyncEvent(String eventId, Constants.SyncAction syncEventAction) {
		Cursor cursor = CalendarDataBaseManager.instance().select("SELECT " + TableConstants.TableSyncEvents.TABLE_ID + " FROM " + TableConstants.TableSyncEvents.TABLE_NAME + " WHERE " + TableConstants.TableSyncEvents.EVENT_ID + "=? AND "
				+ TableConstants.TableSyncEvents.ACTION + "=?", String.valueOf(eventId), String.valueOf(syncEventAction.ordinal()));
		while (cursor.moveToNext())
			deleteSyncEvent(cursor.getInt(0));
		cursor.close();
	}

	/**
	 * Delete all the stored events. This is used after a sync to remove the stored events.
	 */
	public void deleteAllSyncEvents() {
		// The id 0 acts as "all rows" for the child tables, so row id 0 can never be deleted on
		// its own.
		CalendarDataBaseManager.instance().delete(TableConstants.TableSyncEvents.TABLE_NAME, null);
		RemindersPersistenceManager.instance().deleteSyncReminders(0);
		RepetitionsPersistenceManager.instance().deleteSyncRepetition(0);
	}
}
