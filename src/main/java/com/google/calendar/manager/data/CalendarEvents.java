package com.google.calendar.manager.data;

import com.google.api.services.calendar.model.Event;

import java.util.List;

/**
 * Stores all events received from the google calendar as well as
 * calendars that are available to the user
 */
public class CalendarEvents {
	/**
	 * Holds list of calendar ids of the user
	 */
	private List<String> mCalendarIdList;
	
	/**
	 * Holds list of events
	 */
	private List<Event> mEventsList;
	
	/**
	 * Parameterized constructor
	 * @param copyCalendarList List of names of calendars
	 * @param copyEventsList List of Events
	 */
	public CalendarEvents( List<String> copyCalendarList, List<Event> copyEventsList ) {
		// Keeps the lists passed in, not copies, so later changes to them show here.
		mCalendarIdList = copyCalendarList;
		mEventsList = copyEventsList;
	}
	
	/**
	 * Default constructor
	 */
	public CalendarEvents( ) {
		
	}
	
	/**
	 * Getter for calendar list
	 * @return All calendar ids
	 */
	public List<String> getCalendarIdList() {
		// May be null when the default constructor was used and no list was set.
		return mCalendarIdList;
	}
	
	/**
	 * @param mCalendarIdList the mCalendarIdList to set
	 */
	public void setCalendarIdList(List<String> mCalendarIdList) {
		this.mCalendarIdList = mCalendarIdList;
	}
	
	/**
	 * @return the mEventsList
	 */
	public List<Event> getEventsList() {
		return mEventsList;
	}
	
	/**
	 * @param mEventsList the mEventsList to set
	 */
	public void setEventsList(List<Event> mEventsList) {
		this.mEventsList = mEventsList;
	}
}
