/*
 * Provides the shared form for an event's title, place, description, date range, all-day flag,
 * reminder and repetition, and keeps the chosen range in two Calendar fields that the picker
 * dialogs update. Subclasses bind save and cancel, set mToastMessage through setToastMessage and
 * call submitAction, which turns the form into a calendar Event and passes it with this activity
 * to CalendarEventManager. The result comes back as a broadcast to a receiver that is registered
 * in onResume and unregistered in onPause. On success it shows the toast; on error it forwards the
 * message as the general events error broadcast; either way the activity finishes.
 */
package com.google.calendar.manager.presentation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.calendar.manager.R;
import com.google.calendar.manager.business.BroadcastConstants;
import com.google.calendar.manager.business.CalendarEventManager;
import com.google.calendar.manager.utils.Constants;
import com.google.calendar.manager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Activity that shows the event details
 */
public abstract class EventBaseActivity extends Activity {
	/**
	 * Widgets of the view
	 */
	protected EditText mEventName;
	protected EditText mDescription;
	protected EditText mLocation;
	protected Button mFromDate;
	protected Button mToDate;
	protected Button mFromTime;
	protected Button mToTime;
	protected CheckBox mAllDay;
	protected Spinner mReminders;
	protected Spinner mRepetition;
	protected Button mSave;
	protected Button mCancel;
	/**
	 * This is the event being edited. For update actions submitAction reads its etag, so a
	 * subclass must set it before submitting one.
	 */
	protected Event mEvent;
	/**
	 * This id is sent with update actions and ignored for adds, which get a generated id.
	 */
	protected String mEventId;
	protected int mTaskAction;
	protected String mToastMessage;
	
	/**
	 * Broadcast receiver for action class events
	 */
	private AddOrUpdateBroadcastReceiver mAddOrUpdateBroadcastReceiver = null;
	
	/**
	 * Selected start and end date and time
	 */
	protected Calendar mFromDateAndTime = Calendar.getInstance();
	protected Calendar mToDateAndTime = Calendar.getInstance();
	
	/**
	 * Click listener for date pick buttons
	 */
	private View.OnClickListener mDateButtonsClickListener = new View.OnClickListener( ) {
		@Override
		public void onClick(final View view) {
			int year;
			int month;
			int day;
			boolean isFrom = true;
			// The clicked button chooses which Calendar the dialog edits, and any id other than
			// the to date falls back to the start.
			int viewId = view.getId();
			if ( viewId == R.id.event_from_date ) {
				year = mFromDateAndTime.get(Calendar.YEAR);
				month = mFromDateAndTime.get(Calendar.MONTH);
				day = mFromDateAndTime.get(Calendar.DAY_OF_MONTH);
				isFrom = true;
			} else if ( viewId == R.id.event_to_date ) {
				year = mToDateAndTime.get(Calendar.YEAR);
				month = mToDateAndTime.get(Calendar.MONTH);
				day = mToDateAndTime.get(Calendar.DAY_OF_MONTH);
				isFrom = false;
			} else {
				year = mFromDateAndTime.get(Calendar.YEAR);
				month = mFromDateAndTime.get(Calendar.MONTH);
				day = mFromDateAndTime.get(Calendar.DAY_OF_MONTH);
				isFrom = true;
			}
			final boolean fromFlag = isFrom;
			// Calendar and DatePickerDialog both count months from zero, so the month passes
			// through without adjustment. Only the date fields change, so the chosen hour and
			// minute stay as they were.
			DatePickerDialog dialog = new DatePickerDialog(EventBaseActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					if ( fromFlag ) {
						mFromDateAndTime.set(Calendar.YEAR, year);
						mFromDateAndTime.set(Calendar.MONTH, month);
						mFromDateAndTime.set(Calendar.DAY_OF_MONTH, day);
						
						((Button) view).setText(Utils.getStringFromDate(mFromDateAndTime.getTime(), getString(R.string.event_date_format)));
					} else {
						mToDateAndTime.set(Calendar.YEAR, year);
						mToDateAndTime.set(Calendar.MONTH, month);
						mToDateAndTime.set(Calendar.DAY_OF_MONTH, day);
						
						((Button) view).setText(Utils.getStringFromDate(mToDateAndTime.getTime(), getString(R.string.event_date_format)));
					}
				}
			}, year, month, day);
			
			dialog.show();
		}
	};
	
	/**
	 * Click listener for time pick buttons
	 */
	private View.OnClickListener mTimeButtonsClickListener = new View.OnClickListener( ) {
		@Override
		public void onClick(final View view) {
			int hour;
			int minute;
			boolean isFrom = true;
			int viewId = view.getId();
			if ( viewId == R.id.event_from_time ) {
				hour = mFromDateAndTime.get(Calendar.HOUR_OF_DAY);
				minute = mFromDateAndTime.get(Calendar.MINUTE);
				isFrom = true;
			} else if ( viewId == R.id.event_to_time ) {
				hour = mToDateAndTime.get(Calendar.HOUR_OF_DAY);
				minute = mToDateAndTime.get(Calendar.MINUTE);
				isFrom = false;
			} else {
				hour = mFromDateAndTime.get(Calendar.HOUR_OF_DAY);
				minute = mFromDateAndTime.get(Calendar.MINUTE);
				isFrom = true;
			}
			final boolean fromFlag = isFrom;
			// The dialog runs in 12-hour mode but reports the hour as 0 to 23, which matches
			// HOUR_OF_DAY. The date part of the chosen Calendar is left untouched.
			TimePickerDialog dialog = new TimePickerDialog(EventBaseActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hour, int minute) {
					if ( fromFlag ) {
						mFromDateAndTime.set(Calendar.HOUR_OF_DAY, hour);
						mFromDateAndTime.set(Calendar.MINUTE, minute);
						
						((Button) view).setText(Utils.getStringFromDate(mFromDateAndTime.getTime(), getString(R.string.event_time_format)));
					} else {
						mToDateAndTime.set(Calendar.HOUR_OF_DAY, hour);
						mToDateAndTime.set(Calendar.MINUTE, minute);
						
						((Button) view).setText(Utils.getStringFromDate(mToDateAndTime.getTime(), getString(R.string.event_time_format)));
					}
				}
			}, hour, minute, false);
			dialog.show();
		}
	};
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set_event_details);
		
		mLocation = (EditText) findViewById(R.id.event_location);
		mEventName = (EditText) findViewById(R.id.event_title);
		mDescription = (EditText) findViewById(R.id.event_description);
		
		mReminders = (Spinner) findViewById(R.id.event_reminder);
		mRepetition = (Spinner) findViewById(R.id.event_repetition);
		
		mFromDate = (Button) findViewById(R.id.event_from_date);
		mFromTime = (Button) findViewById(R.id.event_from_time);
		
		mToDate = (Button) findViewById(R.id.event_to_date);
		mToTime = (Button) findViewById(R.id.event_to_time);
		
		mAllDay = (CheckBox) findViewById(R.id.event_all_day);
		
		// One listener of each kind serves both of its buttons and tells them apart by view id.
		mFromDate.setOnClickListener(mDateButtonsClickListener);
		mToDate.setOnClickListener(mDateButtonsClickListener);
		mFromTime.setOnClickListener(mTimeButtonsClickListener);
		mToTime.setOnClickListener(mTimeButtonsClickListener);
		
		// Checking all day only hides the time buttons. The stored times stay, and submitAction
		// ignores them while the box is checked.
		mAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener( ) {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean status) {
				if ( !status ) {
					mFromTime.setVisibility(View.VISIBLE);
					mToTime.setVisibility(View.VISIBLE);
				} else {
					mFromTime.setVisibility(View.GONE);
					mToTime.setVisibility(View.GONE);
				}
			}
		});
		
		// Position 0 of each spinner means none. submitAction reads the chosen position from
		// parallel integer and recurrence arrays, so those arrays must keep the same order as
		// these display arrays.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, 
				R.array.event_reminders_array, 
				R.layout.spinner_item);
		mReminders.setAdapter(adapter);
		
		adapter = ArrayAdapter.createFromResource(this, 
				R.array.event_repetition_array, 
				R.layout.spinner_item);
		mRepetition.setAdapter(adapter);
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh receiver is registered on every resume and removed in onPause, so results that
		// arrive while the activity is paused are not received here. Any loading dialog left from
		// an earlier request is cleared.
		registerReceiver();
		Utility.hideLoadingDialog();
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if ( mAddOrUpdateBroadcastReceiver != null ) {
			unregisterReceiver(mAddOrUpdateBroadcastReceiver);
		}
	}
	
	/**
	 * Calls the google calendar api for the desired operation and then sets the result
	 * back to the layout
	 * @param syncAction Action to perform
	 */
	public void submitAction( Constants.SyncAction syncAction ) {
		// The event is rebuilt from the form on every submit rather than edited from mEvent, so it
		// carries the form's values plus, for updates, the id and etag.
		Event googleCalendarEvent = new Event( );
		googleCalendarEvent.setSummary(mEventName.getText().toString());
		googleCalendarEvent.setLocation(mLocation.getText().toString());
		googleCalendarEvent.setDescription(mDescription.getText().toString());
		
		if ( syncAction == Constants.SyncAction.SYNC_ACTION_ADD ) {
			// For an add, a summary of Lunch and a hash of 12345 give Lunch12345.
			// CalendarEventManager clears the id before inserting online, so the id matters only
			// when the event is saved locally offline.
			googleCalendarEvent.setId(googleCalendarEvent.getSummary().concat(String.valueOf(Calendar.getInstance().hashCode()))); // set dummy id
		} else if ( syncAction == Constants.SyncAction.SYNC_ACTION_UPDATE || syncAction == Constants.SyncAction.SYNC_ACTION_UPDATE_EXISTING ) {
			// This also covers UPDATE_EXISTING, and it needs mEvent to be set, since its etag is
			// copied.
			googleCalendarEvent.setId(mEventId);
			googleCalendarEvent.setEtag(mEvent.getEtag());
		}
		
		EventDateTime endDate = new EventDateTime( );
		EventDateTime startDate = new EventDateTime( );
		// All day events use date strings and timed events use date and time in the device time
		// zone; the two are never set together. An all day end is exclusive, so it is the day
		// after the to date.
		if ( mAllDay.isChecked() ) {
			// For example, a from date and a to date on the 5th send a start of the 5th and an end
			// of the 6th. The clone leaves mToDateAndTime itself unchanged.
			Calendar endDay = (Calendar) mToDateAndTime.clone();
			endDay.add(Calendar.DAY_OF_MONTH, 1);
			// The date format resource must produce text that DateTime's string constructor can
			// parse as a date.
			startDate.setDate(new DateTime(Utils.getStringFromDate(mFromDateAndTime.getTime(), 
					getString(R.string.event_date_format))));
			endDate.setDate(new DateTime(Utils.getStringFromDate(endDay.getTime(), 
					getString(R.string.event_date_format))));
		} else {
			// Timed events send the exact instants with the device zone's offset.
			startDate.setDateTime(new DateTime(mFromDateAndTime.getTime(), 
					TimeZone.getDefault()));
			endDate.setDateTime(new DateTime(mToDateAndTime.getTime(), 
					TimeZone.getDefault()));
		}
		
		if ( mReminders.getSelectedItemPosition() != 0 ) {
			Event.Reminders reminders = new Event.Reminders( );
			List<EventReminder> overrides = new ArrayList<EventReminder>( );
			EventReminder reminder = new EventReminder( );
			// The spinner position indexes the integer array, so position 2 sends the minute count
			// stored at index 2 of that array.
			reminder.setMinutes(getResources().
					getIntArray(R.array.event_reminders_array_integer)[mReminders.getSelectedItemPosition()]);
			reminder.setMethod(Constants.EVENT_REMINDER_TYPE_EMAIL);
			// A clone is added first so the email entry keeps its method. Adding the same object
			// twice would leave both entries as popup after the next line.
			overrides.add(reminder.clone());
			reminder.setMethod(Constants.EVENT_REMINDER_TYPE_POPUP);
			overrides.add(reminder);
			reminders.setOverrides(overrides);
			// Turning off the default reminders makes the two overrides the event's only
			// reminders.
			reminders.setUseDefault(false);
			googleCalendarEvent.setReminders(reminders);
		}
		
		if ( mRepetition.getSelectedItemPosition() != 0 ) {
			List<String> recurrences = new ArrayList<String>( );
			// The repetition position picks one rule string from the recurrence array at the same
			// index.
			recurrences.add(getResources().
					getStringArray(R.array.recurrence_array)[mRepetition.getSelectedItemPosition()]);
			googleCalendarEvent.setRecurrence(recurrences);
			// The zone is set on both ends, for timed and all-day events alike, so a recurring
			// event carries the device zone's id.
			startDate.setTimeZone(TimeZone.getDefault().getID());
			endDate.setTimeZone(TimeZone.getDefault().getID());
		}
		
		googleCalendarEvent.setStart(startDate);
		googleCalendarEvent.setEnd(endDate);
		
		// Sending is asynchronous: this returns at once, and the outcome arrives later through the
		// broadcast receiver.
		CalendarEventManager.instance().addOrUpdateEvent(googleCalendarEvent, syncAction, this);
	}
	
	/**
	 * Broadcast receiver for notifying the main activity when event is updated
	 */
	private class AddOrUpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context appContext, Intent intent) {
			// Hides the loading dialog for either result before acting on it.
			Utility.hideLoadingDialog();
			if ( intent.getAction().equals(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_READY) ) {
				// Shows the text that the subclass put in mToastMessage before submitting.
				Utility.showToast(appContext, mToastMessage);
				finish();
			} else if ( intent.getAction().equals(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_ERROR) ) {
				// The error message is forwarded under the general events error action, delivered
				// only within this app's package, and the form closes in both cases.
				Intent intentResponse = new Intent(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ERROR);
				intentResponse.setPackage(appContext.getPackageName());
				intentResponse.putExtra(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ERROR, intent.getStringExtra(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_ERROR));
				sendBroadcast(intentResponse);
				finish();
			}
		}
	}
	
	/**
	 * Sets message to be shown when toast is used
	 */
	protected abstract void setToastMessage( );
	
	/**
	 * Adds receiver for the broadcast that will be triggered
	 * when new data is obtained
	 */
	public void registerReceiver() {
		// A new receiver object replaces the field on each call, so onPause must unregister it
		// before the next call or the previous one stays registered.
		mAddOrUpdateBroadcastReceiver = new AddOrUpdateBroadcastReceiver();
		// Listens for both outcome actions sent by CalendarEventManager's task.
		IntentFilter filter = new IntentFilter(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_READY);
		filter.addAction(BroadcastConstants.BROADCAST_CALENDAR_EVENTS_ADD_UPDATE_ERROR);
		registerReceiver(mAddOrUpdateBroadcastReceiver, filter);
	}
	
}
