package com.google.calendar.manager.access.service;

import com.google.calendar.manager.access.persistance.CalendarSyncManager;

/**
 * Service that manages sync operations in the calendar 
 * synchronization manager
 */
public class CalendarSyncService {
	/**
	 * Called when sync process is started in the calendar 
	 * synchronization manager
	 */
	public void syncCalendarEvents( ) {
		// Delegates to the shared sync manager instance; this service keeps no state of its own.
		CalendarSyncManager.instance().syncEvents();
	}
}
