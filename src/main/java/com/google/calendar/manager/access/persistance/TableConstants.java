/*
 * Table and column names for the local queue of calendar changes waiting to be uploaded, split
 * into events, their reminders and their repetitions; the queries build their SQL by joining these
 * strings.
 */
package com.google.calendar.manager.access.persistance;

public class TableConstants {
	public class TableSyncEvents {
		public static final String TABLE_NAME = "SyncEvents";
		/**
		 * Also used as the column in the reminders and repetitions tables that links each row to
		 * its event.
		 */
		public static final String TABLE_ID = "idEvent";
		public static final String CALENDAR_ID = "calendarId";
		public static final String EVENT_ID = "eventId";
		/**
		 * Holds a SyncAction ordinal, so reordering that enum changes the meaning of stored rows.
		 */
		public static final String ACTION = "sync_action";
		public static final String NAME = "name";
		public static final String LOCATION = "location";
		public static final String DESCRIPTION = "description";
		public static final String EVENT_E_TAG = "eventEtag";
		public static final String ALL_DAY = "allDay";
		public static final String START = "start";
		public static final String END = "end";
	}

	public class TableSyncReminders {
		public static final String TABLE_NAME = "SyncReminders";
		public static final String TABLE_ID = "idReminders";
		public static final String INTERVAL = "interval";
		public static final String METHOD = "method";
	}

	public class TableSyncRepetitions {
		public static final String TABLE_NAME = "SyncRepetitions";
		public static final String TABLE_ID = "idRepetitions";
		public static final String INTERVAL = "interval";
	}
}
