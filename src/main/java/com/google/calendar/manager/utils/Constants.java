package com.google.calendar.manager.utils;

public class Constants {

	/**
	 * The name of this application.
	 */
	public static final String APP_NAME = "MSSNGR";

	/**
	 * Account type used to authenticate the client
	 */
	public static final String ACCOUNT_TYPE = "com.google";
	
	/**
	 * OAuth 2 scope.
	 */
	public static final String OAUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/calendar";
	
	/**
	 * Default calendar id which is primary
	 */
	public static final String CALENDAR_ID_PRIMARY = "primary";
	
	private static final String MODULE_PACKAGE_NAME = "com.google.calendar.manager.utils";
	
	/**
	 * Keys used for user data during create event
	 */
	public static final String CREATE_EVENT_ACTIVITY_EVENT_DATE_KEY ="com.google.calendar.manager.utils.create.event.date";
	/**
	 * These keys share one package prefix so they cannot clash with extras from other packages.
	 */
	public static final String CREATE_EVENT_ACTIVITY_EVENT_NAME_KEY ="com.google.calendar.manager.utils.create.event.event.name";
	public static final String CREATE_EVENT_ACTIVITY_WHERE_KEY ="com.google.calendar.manager.utils.create.event.where";
	public static final String CREATE_EVENT_ACTIVITY_DESCRIPTION_KEY = "com.google.calendar.manager.utils.create.event.description";
	public static final String CREATE_EVENT_ACTIVITY_EVENT_DATE_START_KEY="com.google.calendar.manager.utils.create.event.date.start";
	public static final String CREATE_EVENT_ACTIVITY_EVENT_DATE_END_KEY="com.google.calendar.manager.utils.create.event.date.end";

	
	/**
	 * Time formats used in the app
	 */
	public static final String TIME_FORMAT_HH_MM = "HH:mm";
	public static final String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";
	public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
	/**
	 * Uppercase HH is the 24 hour clock, so this gives "2013/01/31 14:05:00".
	 */
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	
	

	public static final String EVENTS_SYNC_COMPLETE = "com.google.calendar.manager.utils.events.sync.complete";
	
	/**
	 * Google Calendar Reminders
	 */
	public static final String EVENT_REMINDER_TYPE_EMAIL="email";
	public static final String EVENT_REMINDER_TYPE_POPUP="popup";
	
	/**
	 * The key to fetch event id on edit event
	 */
	public static final String EDIT_EVENT_ACTIVITY_EVENT_ID =  "com.google.calendar.manager.utils.edit.event.id";
	
	/**
	 * Debugging category
	 */
	public static final String DEBUG_TAG = "Custom calendar Manager";

	public enum SyncAction {
		SYNC_ACTION_ADD,
		SYNC_ACTION_REMOVE,
		SYNC_ACTION_UPDATE,
		SYNC_ACTION_UPDATE_EXISTING
	}
	
	/***
	 * GOOGLE API KEY
	 * 
	 */
	public static final String GOOGLE_API_KEY="YOUR_GOOGLE_API_KEY";
	
	/**
	 * The GET_LOGIN constant defined for login process
	 */
	public static final int GET_LOGIN = 0;
}
