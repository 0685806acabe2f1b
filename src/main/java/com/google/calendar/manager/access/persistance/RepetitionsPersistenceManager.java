package com.google.calendar.manager.access.persistance;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.calendar.manager.access.CalendarDataBaseManager;

/**
 * Manager that handles all Repetitions persistence
 */
public class RepetitionsPersistenceManager {

	private static RepetitionsPersistenceManager sInstance = new RepetitionsPersistenceManager();

	/**
	 * Returns a RepetitionsPersistenceManager instance
	 */
	public static RepetitionsPersistenceManager instance() {
		if (sInstance == null)
			sInstance = new RepetitionsPersistenceManager();
		return sInstance;
	}

	private RepetitionsPersistenceManager() {

	}

	/**
	 * Store a repetition for a event
	 *
	 * @param eventId     id of the event that the repetition will be associate
	 * @param repetitions repetition to be store for the event
	 */
	public void insertSyncRepetition(int eventId, String repetitions) {
		if (repetitions != null) {
			ContentValues c = new ContentValues();
			c.put(TableConstants.TableSyncRepetitions.INTERVAL, repetitions);
			c.put(TableConstants.TableSyncEvents.TABLE_ID, eventId);
			CalendarDataBaseManager.instance().insert(TableConstants.TableSyncRepetitions.TABLE_NAME, c);
		}
	}

	/**
	 * Retrieve a stored repetition for a event
	 *
	 * @param eventId     id of the event that has the repetition
	 * @return the repetition stored for the event
	 */
	public String getSyncRepetition(int eventId) {
		String repetition;

		Cursor cursor = CalendarDataBaseManager.instance().select("SELECT " + TableConstants.TableSyncRepetitions.INTERVAL + " FROM " + TableConstants.TableSyncRepetitions.TABLE_NAME + " WHERE " + TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");

		if (cursor.getCount() == 0) {
			cursor.close();
			repetition = null;
		} else {
			cursor.moveToFirst();
			repetition = cursor.getString(0);
			cursor.close();
		}
		return repetition;
	}

	/**
	 * Delete all the stored repetition in the event
	 *
	 * @param eventId id of the event that will be deleted
	 */
	public void deleteSyncRepetition(int eventId) {
		if (eventId == 0)
			CalendarDataBaseManager.instance().delete(TableConstants.TableSyncRepetitions.TABLE_NAME, null);
		else
			CalendarDataBaseManager.instance().delete(TableConstants.TableSyncRepetitions.TABLE_NAME, TableConstants.TableSyncEvents.TABLE_ID + "='" + eventId + "'");
	}
}
