/*
 * Shared base for the singleton managers: it owns one BroadcastReceiver at a time and turns
 * service error broadcasts into UI error broadcasts. registerBroadcast always adds the two service
 * error actions to a subclass's own actions. That lets each subclass receiver call hasErrors first
 * and stop when the intent was an error.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import de.zenvevan.R;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

public class BaseManager
{
	protected BroadcastReceiver mBroadcastReceiver = null;

	protected void registerBroadcast(String[] pIntents, BroadcastReceiver pBroadcastReceiver)
	{
		// Any receiver registered earlier is removed first, so a manager never holds more than one
		// registration.
		unRegisterBroadcast();
		mBroadcastReceiver = pBroadcastReceiver;
		IntentFilter intentFilter = new IntentFilter(BroadcastConstants.SERVICE_RESPONSE_ERROR_CODE_INTENT);
		intentFilter.addAction(BroadcastConstants.SERVICE_RESPONSE_ERROR_MESSAGE_INTENT);
		for (String action : pIntents)
		{
			intentFilter.addAction(action);
		}
		ApplicationProvider.context().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public void unRegisterBroadcast()
	{
		if (mBroadcastReceiver != null)
		{
			ApplicationProvider.context().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	protected boolean hasErrors(Intent intent)
	{
		boolean hasErrors = false;
		// The service error action is re-sent as the matching non-service action. A missing error
		// code reads as 0.
		if (intent.getAction().equals(BroadcastConstants.SERVICE_RESPONSE_ERROR_CODE_INTENT))
		{
			int errorCode = intent.getIntExtra(BroadcastConstants.ERROR_VALUE, 0);
			sendErrorCodeBroadcast(errorCode);
			hasErrors = true;
		}
		else if (intent.getAction().equals(BroadcastConstants.SERVICE_RESPONSE_ERROR_MESSAGE_INTENT))
		{
			String message = intent.getStringExtra(BroadcastConstants.ERROR_VALUE);
			sendErrorMessageBroadcast(message);
			hasErrors = true;
		}
		// True only for the two error actions, so receivers can return early and leave normal
		// actions to their own branches.
		return hasErrors;
	}

	public void sendErrorCodeBroadcast(int pErrorCode)
	{
		Intent intent = new Intent(BroadcastConstants.RESPONSE_ERROR_CODE_INTENT);
		intent.putExtra(BroadcastConstants.ERROR_VALUE, pErrorCode);
		ApplicationProvider.context().sendBroadcast(intent);
	}

	public void sendErrorMessageBroadcast(String pErrorMessage)
	{
		if (pErrorMessage == null)
		{
			// A null message is replaced by the app's default error string, so listeners always
			// receive text.
			pErrorMessage = ApplicationProvider.context().getString(R.string.default_response_error);
		}

		Intent intent = new Intent(BroadcastConstants.RESPONSE_ERROR_MESSAGE_INTENT);
		intent.putExtra(BroadcastConstants.ERROR_VALUE, pErrorMessage);
		ApplicationProvider.context().sendBroadcast(intent);
	}

	public Bitmap loadImageFromFile(String filePath)
	{
		return FileManager.instance().loadImage(filePath);
	}
}
