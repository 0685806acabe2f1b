// Stand-in for the Urban Airship push library's PushManager (com.urbanairship.push), which no
// registry serves. The push on/off switch is kept in SharedPreferences; no message ever arrives.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.UAirship;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

	private static final String PREFS_NAME = "com.urbanairship.push";
	private static final String KEY_PUSH_ENABLED = "push_enabled";
	private static final PushManager sInstance = new PushManager();
	private Class<? extends BroadcastReceiver> mIntentReceiver;

	public static PushManager shared() {
		return sInstance;
	}

	public static void enablePush() {
		prefs().edit().putBoolean(KEY_PUSH_ENABLED, true).apply();
	}

	public static void disablePush() {
		prefs().edit().putBoolean(KEY_PUSH_ENABLED, false).apply();
	}

	public static boolean isPushEnabled() {
		return prefs().getBoolean(KEY_PUSH_ENABLED, false);
	}

	/**
	 * Only keeps the class: this stub sends it no intents, whereas the library delivers
	 * push-received, notification-opened and registration-finished broadcasts to this receiver.
	 */
	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		mIntentReceiver = receiver;
	}

	private static SharedPreferences prefs() {
		return UAirship.shared().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
