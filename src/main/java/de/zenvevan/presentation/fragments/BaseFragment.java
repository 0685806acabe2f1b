package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenvevan.R;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

/**
 * Base for the screens' fragments. It holds at most one broadcast receiver, registered on the
 * application context, and drops it again in onPause.
 */
public class BaseFragment extends Fragment
{
	
	protected BroadcastReceiver mBroadcastReceiver = null;
	protected boolean mFinish = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Receivers live on the application context, so they are dropped here. Subclasses register
		// again in onResume.
		unRegisterBroadcast();
	}
	
	public void showLoadingProgressBar()
	{
		// The view is null once it is destroyed and the activity is null when detached, so the
		// overlay is then skipped.
		if (getView() != null && getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The overlay goes into the parent of the fragment view so it covers the
					// fragment. Looking it up by id lets repeated calls reuse one view.
					ViewGroup fragmentFrameLayout = (ViewGroup) getView().getParent();
					View progressView = fragmentFrameLayout.findViewById(R.id.progressDialogLayout);
					if (progressView == null)
					{
						progressView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog_layout, null, false);
						fragmentFrameLayout.addView(progressView);
					}
					
					// Without this, views added to the parent after the overlay would be drawn
					// over it.
					progressView.bringToFront();
					progressView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public void hideLoadingProgressBar()
	{
		if (getView() != null && getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ViewGroup progressParentLayout = (ViewGroup) getView().getParent();
					View viewToRemove = progressParentLayout.findViewById(R.id.progressDialogLayout);
					if (viewToRemove != null)
					{
						// The overlay is only hidden, not removed, so the next
						// showLoadingProgressBar reuses it.
						viewToRemove.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	
	/**
	 * Register new broadcast after un-registering the old one
	 * 
	 * @param actions
	 *            array of actions
	 * @param broadcastReceiver
	 *            {@link BroadcastReceiver}
	 */
	protected void registerBroadcast(String[] actions, BroadcastReceiver broadcastReceiver)
	{
		// Only one receiver is kept per fragment. Any earlier one is unregistered first so it is
		// not left registered.
		unRegisterBroadcast();
		
		mBroadcastReceiver = broadcastReceiver;
		
		// The error and notification actions are always added, so every receiver gets them and
		// should pass intents to hasErrors.
		IntentFilter intentFilter = new IntentFilter(BroadcastConstants.RESPONSE_ERROR_CODE_INTENT);
		intentFilter.addAction(BroadcastConstants.RESPONSE_ERROR_MESSAGE_INTENT);
		intentFilter.addAction(BroadcastConstants.SERVICE_NOTIFICATION_RECEIVED);
		
		for (String action : actions)
		{
			intentFilter.addAction(action);
		}
		
		ApplicationProvider.context().registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	/**
	 * Unregister BroadCast
	 */
	public void unRegisterBroadcast()
	{
		// The null check makes repeat calls harmless. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if (mBroadcastReceiver != null)
		{
			ApplicationProvider.context().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	/**
	 * Check if we have any error message and display it in a dialog
	 * 
	 * @param intent
	 * @return boolean
	 */
	protected boolean hasErrors(Intent intent)
	{
		// Returns true for either error action. Returns false for a notification or any other
		// action. The first three cases show a dialog.
		boolean hasErrorMessage = true;
		//Check if intent action match response error code
		if (intent.getAction().equals(BroadcastConstants.RESPONSE_ERROR_CODE_INTENT))
		{
			// A missing error code reads as 0.
			final int value = intent.getIntExtra(BroadcastConstants.ERROR_VALUE, 0);
			Utils.handleError(value, null, getActivity(), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					if (mFinish)
					{
					}
				}
			});
		}
		//Check if intent action match response error message
		else if (intent.getAction().equals(BroadcastConstants.RESPONSE_ERROR_MESSAGE_INTENT))
		{
			final String value = intent.getStringExtra(BroadcastConstants.ERROR_VALUE);
			// A text error is passed with -1 as the code.
			Utils.handleError(-1, value, getActivity(), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					if (mFinish)
					{
					}
				}
			});
		}
		//Check if intent is about a new notifications received and display it
		else if (intent.getAction().equals(BroadcastConstants.SERVICE_NOTIFICATION_RECEIVED))
		{
			ApplicationProvider.sMessageDisplayed = true;
			String alertMessage = intent.getStringExtra(BroadcastConstants.EXTRA_VALUE);
			Utils.showOkAlertDialog(getActivity(), null, alertMessage, null);
			//A notification is not an error
			hasErrorMessage = false;
		}
		else
		{
			hasErrorMessage = false;
		}
		
		return hasErrorMessage;
	}
	
	/**
	 * Set the action bar title based on string resource id
	 * 
	 * @param actionBarTitle - resource id
	 */
	protected void setActionBarTitle(int actionBarTitle)
	{
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(actionBarTitle);
	}
	
	/**
	 * Set the action bar title based on a string
	 * 
	 * @param actionBarTitle - title String
	 */
	protected void setActionBarTitle(String actionBarTitle)
	{
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(actionBarTitle);
	}
}
