package com.google.calendar.manager.access.persistance;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Event;
import com.google.calendar.manager.access.CalendarDataBaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager that handles all Reminders persistence
 */
public class RemindersPersistenceManager {

	private static RemindersPersistenceManager sInstance = new RemindersPersistenceManager();

	/**
	 * Returns a RemindersPersistenceManager instance
	 */
	public static RemindersPersistenceManager instance() {
		if (sInstance == null)
			sInstance = new RemindersPersistenceManager();
		return sInstance;
	}

	private RemindersPersistenceManager() {

	}

	/**
	 * Get all the reminders stored for a event
	 *
	 * @param eventId id of the event to get the reminders
	 */
	public Event.Reminders getSyncReminders(int eventId) {

		Cursor cursor = CalendarDataBaseManager.instance().select("SELECT " + TableConstants.TableSyncReminders.INTERVAL + "," + TableConstants.TableSyncReminders.METHOD + " FROM "
				+ TableConstants.TableSyncReminders.TABLE_NAME + " WHERE " + TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");

		Event.Reminders dbEventReminders;

		if (cursor.getCount() == 0) {
			cursor.close();
			dbEventReminders = null;
		} else {
			dbEventReminders = new Event.Reminders();
			List<EventReminder> r = new ArrayList<>();

			while (cursor.moveToNext()) {
				EventReminder er = new EventReminder();
				er.setMinutes(cursor.getInt(0));
				er.setMethod(cursor.getString(1));
				r.add(er.clone());
			}
			dbEventReminders.setOverrides(r);
			dbEventReminders.setUseDefault(false);
			cursor.close();
		}

		return dbEventReminders;
	}

	/**
	 * Store a reminder for a event
	 *
	 * @param eventId   id of the event that reminder belongs
	 * @param reminders reminders to be store for this event
	 */
	public void insertSyncReminders(int eventId, Event.Reminders reminders) {

		if (reminders != null && !Boolean.TRUE.equals(reminders.getUseDefault()) && reminders.getOverrides() != null) {
			for (EventReminder r : reminders.getOverrides()) {
				ContentValues c = new ContentValues();
				c.put(TableConstants.TableSyncReminders.INTERVAL, r.getMinutes());
				c.put(TableConstants.TableSyncReminders.METHOD, r.getMethod());
				c.put(TableConstants.TableSyncEvents.TABLE_ID, eventId);
				CalendarDataBaseManager.instance().insert(TableConstants.TableSyncReminders.TABLE_NAME, c);
			}
		}
	}

	/**
	 * Delete all the stored reminders in a event
	 *
	 * @param eventId id of the event that will be deleted
	 */
	public void deleteSyncReminders(int eventId) {
		if (eventId == 0)
			CalendarDataBaseManager.instance().delete(TableConstants.TableSyncReminders.TABLE_NAME, null);
		else
			CalendarDataBaseManager.instance().delete(TableConstants.TableSyncReminders.TABLE_NAME, TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");
	}

}
