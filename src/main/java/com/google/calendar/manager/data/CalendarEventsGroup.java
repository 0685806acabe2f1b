package com.google.calendar.manager.data;

import com.google.api.services.calendar.model.Events;

import java.util.Calendar;

/**
 * Groups events that share the same date
 */
public class CalendarEventsGroup {
	/**
	 * Event List that has this group's date
	 */
	private Events mEventsList = null;
	
	/**
	 * Date of the event list of this object
	 */
	private Calendar mGroupDate = null;
	
	/**
	 * Default constructor
	 */
	public CalendarEventsGroup( ) {
		
	}
	
	/**
	 * Parameterized constructor
	 * @param copyEventsList Events that have the same date
	 * @param copyGroupDate Date of the events list
	 */
	public CalendarEventsGroup( Events copyEventsList, Calendar copyGroupDate ) {
		// Keeps the given objects by reference; a change to the Calendar made elsewhere moves this
		// group's date too.
		mEventsList = copyEventsList;
		mGroupDate = copyGroupDate;
	}
	
	/**
	 * @return the mEventsList
	 */
	public Events getEventsList() {
		return mEventsList;
	}
	
	/**
	 * @param mEventsList the mEventsList to set
	 */
	public void setEventsList(Events mEventsList) {
		this.mEventsList = mEventsList;
	}
	
	/**
	 * @return the mGroupDate
	 */
	public Calendar getGroupDate() {
		// May be null when the default constructor was used and no date was set.
		return mGroupDate;
	}
	
	/**
	 * @param mGroupDate the mGroupDate to set
	 */
	public void setGroupDate(Calendar mGroupDate) {
		this.mGroupDate = mGroupDate;
	}
}
