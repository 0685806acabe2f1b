package de.zenvevan.services.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;

import de.zenvevan.presentation.StartScreen;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

/**
 * Receives the push intents: a received alert is passed on to the open screens, an opened
 * notification starts the app when no screen has shown its message.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// On a received push, the flag is cleared and the alert text is passed on to any screen
		// that listens.
		if (PushManager.ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
			// Set again by the screen that shows the message
			ApplicationProvider.sMessageDisplayed = false;
			Intent notification = new Intent(BroadcastConstants.SERVICE_NOTIFICATION_RECEIVED);
			notification.putExtra(BroadcastConstants.EXTRA_VALUE, intent.getStringExtra(PushManager.EXTRA_ALERT));
			context.sendBroadcast(notification);
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) && !ApplicationProvider.sMessageDisplayed) {
			Intent start = new Intent(context, StartScreen.class);
			// This flag is needed because a receiver's context is not an activity.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
