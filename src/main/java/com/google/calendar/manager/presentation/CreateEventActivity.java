/*
 * Opens the shared event form for a new event, fills it from optional intent extras, and on save
 * submits it as an add through the base class's submitAction. Start and end default to the time
 * the activity was created unless extras set them, and an end that no extra sets is one hour after
 * the start.
 */
package com.google.calendar.manager.presentation;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.calendar.manager.R;
import com.google.calendar.manager.utils.Constants;
import com.google.calendar.manager.utils.Utils;

import java.util.Calendar;

/**
 * Activity for creating a
 * new event
 */
public class CreateEventActivity extends EventBaseActivity {
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Must run first, because the base onCreate sets the layout and binds mEventName,
		// mDescription and the other widgets used below.
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.add_event_activity_name));
		
		if ( getIntent().hasExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_NAME_KEY) ) {
			mEventName.setText(getIntent().getExtras().
					getString(Constants.CREATE_EVENT_ACTIVITY_EVENT_NAME_KEY));
		}
		
		if ( getIntent().hasExtra(Constants.CREATE_EVENT_ACTIVITY_DESCRIPTION_KEY) ) {
			// The description extra is parsed as HTML, so its tags become styled text rather than
			// being shown literally.
			mDescription.setText(Html.fromHtml(getIntent().getExtras().
					getString(Constants.CREATE_EVENT_ACTIVITY_DESCRIPTION_KEY)));
		}
		
		if ( getIntent().hasExtra(Constants.CREATE_EVENT_ACTIVITY_WHERE_KEY) ) {
			mLocation.setText(getIntent().getExtras().
					getString(Constants.CREATE_EVENT_ACTIVITY_WHERE_KEY));
		}
		
		if ( getIntent().hasExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_KEY) ) {
			mFromDateAndTime.setTimeInMillis(getIntent().
					getLongExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_KEY, mFromDateAndTime.getTimeInMillis()));
		}
		
		// This is checked after the plain date extra, so when both are present the start extra
		// wins.
		if ( getIntent().hasExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_START_KEY) ) {
			mFromDateAndTime.setTimeInMillis(getIntent().
					getLongExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_START_KEY, mFromDateAndTime.getTimeInMillis()));
		}
		
		if ( getIntent().hasExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_END_KEY) ) {
			mToDateAndTime.setTimeInMillis(getIntent().
					getLongExtra(Constants.CREATE_EVENT_ACTIVITY_EVENT_DATE_END_KEY, mToDateAndTime.getTimeInMillis()));
		} else {
			// Without an end extra, the end is a copy of the start plus one hour, so a 23:30 start
			// gives an end of 00:30 on the next day.
			mToDateAndTime = (Calendar) mFromDateAndTime.clone();
			mToDateAndTime.add(Calendar.HOUR, 1);
		}
		
		// The save and cancel row is a ViewStub in the shared layout, and inflating it adds this
		// screen's buttons before they are looked up.
		LinearLayout saveCancelButtonGroup = (LinearLayout) ((ViewStub) findViewById(R.id.event_details_add_bottom_buttons)).inflate();
		mSave = (Button) saveCancelButtonGroup.findViewById(R.id.save);
		mCancel = (Button) saveCancelButtonGroup.findViewById(R.id.cancel);
		
		mFromDate.setText(Utils.getStringFromDate(mFromDateAndTime.getTime(), getString(R.string.event_date_format)));
		mToDate.setText(Utils.getStringFromDate(mToDateAndTime.getTime(), getString(R.string.event_date_format)));
		mFromTime.setText(Utils.getStringFromDate(mFromDateAndTime.getTime(), getString(R.string.event_time_format)));
		mToTime.setText(Utils.getStringFromDate(mToDateAndTime.getTime(), getString(R.string.event_time_format)));
		
		mCancel.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mSave.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick(View view) {
				Utility.showLoadingDialog(CreateEventActivity.this, getString(R.string.loading_dialog_default));
				// The toast text is set before submitting because the base receiver reads
				// mToastMessage when the success broadcast arrives.
				setToastMessage();
				submitAction(Constants.SyncAction.SYNC_ACTION_ADD);
			}
		});
	}
	
	@Override
	protected void setToastMessage( ) {
		mToastMessage = getString(R.string.event_created);
	}
}
