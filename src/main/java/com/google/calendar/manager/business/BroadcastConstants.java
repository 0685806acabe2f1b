package com.google.calendar.manager.business;

/**
 * Defines all events that system should
 * broadcast to communicate with each other
 */
public class BroadcastConstants {
	/**
	 * Name of the package
	 */
	public static final String MODULE_PACKAGE_NAME = "com.google.calendar.manager";
	
	/**
	 * Broadcast name when all events are downloaded
	 */
	public static final String BROADCAST_CALENDAR_EVENTS_READY = MODULE_PACKAGE_NAME + ".calendar.events.ready";
	
	/**
	 * Broadcast name When event loading encountered error
	 */
	public static final String BROADCAST_CALENDAR_EVENTS_ERROR = MODULE_PACKAGE_NAME + ".calendar.events.error";
	
	/**
	 * Broadcast name When event is added or updated
	 */
	public static final String BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_READY = MODULE_PACKAGE_NAME + ".calendar.events.add.update.ready";
	
	/**
	 * Broadcast name When adding or updating an event encountered error
	 */
	public static final String BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_ERROR = MODULE_PACKAGE_NAME + ".calendar.events.add.update.error";
}
