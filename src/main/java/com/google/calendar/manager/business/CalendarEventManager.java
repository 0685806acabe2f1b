package com.google.calendar.manager.business;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.calendar.manager.R;
import com.google.calendar.manager.access.persistance.CalendarSyncManager;
import com.google.calendar.manager.access.persistance.EventPersistenceManager;
import com.google.calendar.manager.presentation.Utility;
import com.google.calendar.manager.utils.Constants;
import com.google.calendar.manager.utils.OAuthManager;

import java.io.IOException;

/**
 * Calendar Event Manager is responsible for handling 
 * calendar events
 */
public class CalendarEventManager {	
	/**
	 * Instance of class
	 */
	private static CalendarEventManager sInstance = null;
	
	/**
	 * Instance of the current activity
	 */
	private Activity mActivity = null;
	
	/**
	 * Global instance of application
	 */
	private Context mApplicationContext = null;
	
	/**
	 * Default constructor
	 */
	private CalendarEventManager( ) {
		
	}
	
	/**
	 * Singleton functionality to return the only instance in the application
	 * @return Only instance of the class
	 */
	public static CalendarEventManager instance( ) {
		// Lazy creation without locking, so the first call should come from a single thread such
		// as the main thread.
		if ( sInstance == null ){
			sInstance = new CalendarEventManager();
		}
		return sInstance;
	}
	
	/**
	 * Set the context to this manager
	 * @param applicationContext Context of the activity
	 */
	public void setContext( Context applicationContext ) {
		mApplicationContext = applicationContext;
	}
	
	/**
	 * Gets the context of the activity
	 * @return application context
	 */
	public Context appContext( ) {
		return mApplicationContext;
	}
	
	/**
	 * Adds or updates event to google server
	 * @param event Google Calendar Event
	 * @param syncAction Action to perform
	 */
	public void addOrUpdateEvent( Event event, Constants.SyncAction syncAction, Activity activity ) {
		// The last activity passed in is kept and used for login and broadcasts, so a newer call
		// replaces the activity an earlier running task reports to.
		mActivity = activity;
		EventUpdateTask eventUpdateTask = new EventUpdateTask();
		// Slot 0 must hold the Event and slot 1 the SyncAction, because doInBackground casts them
		// in that order.
		Object[] objects = new Object[2];
		objects[0] = event;
		objects[1] = syncAction;
		eventUpdateTask.execute(objects);
	}
	
	/**
	 * Reports its result only through publishProgress, so listeners hear about it in
	 * onProgressUpdate and never through onPostExecute.
	 */
	protected class EventUpdateTask extends AsyncTask<Object, String, String> {
		/**
		 * Code returned when operation is complete
		 */
		private static final int CODE_SUCCESS = 1;
		
		/**
		 * Code returned when operation returns an error
		 */
		private static final int CODE_FAILED = 0;
		
		/**
		 * Code to determine the status of execution
		 */
		private int mResponseCode = CODE_FAILED;
		
		/**
		 * Google Calendar Event that is being handled
		 */
		private Event mGoogleCalendarEvent = null;
		
		/**
		 * Action to be performed in this event
		 */
		private Constants.SyncAction mAction = null;
		
		@Override
		protected String doInBackground(Object... params) {
			mGoogleCalendarEvent = (Event)params[0];
			mAction = (Constants.SyncAction)params[1];
			
			final OAuthManager authManager = OAuthManager.getInstance();
			
			// The handler sets mResponseCode and then publishes progress; onProgressUpdate reads
			// the code, so each publish must come after its assignment.
			authManager.doLogin("", true, mActivity, new OAuthManager.AuthHandler( ) {
				@Override
				public void handleAuth(Account account, String authToken) {
					if ( account != null ) {
						Calendar calendarClient = CalendarServiceBuilder.build(OAuthManager.getInstance().getAuthToken());
						try {
							if ( mAction == Constants.SyncAction.SYNC_ACTION_ADD ) {
								// The id set on the form for an add is dropped here so the insert
								// sends no id of its own.
								mGoogleCalendarEvent.setId(null);
								mGoogleCalendarEvent = calendarClient.events().insert(Constants.CALENDAR_ID_PRIMARY, mGoogleCalendarEvent).execute(); 
							} else if ( mAction == Constants.SyncAction.SYNC_ACTION_UPDATE ) {
								// An update inserts a copy and then deletes the old event, so the event
								// comes back with a new id and not the one it had.
								String eventId = mGoogleCalendarEvent.getId();
								mGoogleCalendarEvent.setId(null);
								mGoogleCalendarEvent = calendarClient.events().insert(Constants.CALENDAR_ID_PRIMARY, mGoogleCalendarEvent).execute();
								calendarClient.events().delete(Constants.CALENDAR_ID_PRIMARY, eventId).execute();
							}
							mResponseCode = CODE_SUCCESS;
							publishProgress(authToken);
						} catch ( IOException ex ) {
							mResponseCode = CODE_FAILED;
							publishProgress(authToken);
							ex.printStackTrace();
						}
					} else {
						// Without an account, only the connection error message counts as success:
						// the new event or the update is saved locally for later sync.
						if ( mApplicationContext.getResources().getString(R.string.error_message_connection).equals(authToken) ) {
							if ( mAction == Constants.SyncAction.SYNC_ACTION_ADD ) {
								CalendarSyncManager.instance().saveEvent(Constants.CALENDAR_ID_PRIMARY, mGoogleCalendarEvent);
							} else {
								EventPersistenceManager.instance().addEventToSync(mGoogleCalendarEvent, Constants.CALENDAR_ID_PRIMARY, mAction);
							}
							mResponseCode = CODE_SUCCESS;
							publishProgress(authToken);
						} else {
							mResponseCode = CODE_FAILED;
							publishProgress(authToken);
						}
					}
				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate( String... progress ) {
			super.onProgressUpdate(progress);
			Utility.hideLoadingDialog();
			// Both broadcasts are limited to this app's package, so only its own receivers get
			// them.
			if ( mResponseCode == CODE_SUCCESS ) {
				Intent readyIntent = new Intent(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_READY);
				readyIntent.setPackage(mActivity.getPackageName());
				mActivity.sendBroadcast(readyIntent);
			} else if ( mResponseCode == CODE_FAILED ) {
				Intent intent = new Intent(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_ERROR);
				intent.setPackage(mActivity.getPackageName());
				// The error text is sent under the broadcast action name as the extra key.
				intent.putExtra(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_ERROR, progress[0]);
				mActivity.sendBroadcast(intent);
			}
		}
	}
	
}
