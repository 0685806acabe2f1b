package de.zenvevan.utils;

import android.util.Log;

/**
 * Debug log that prints only while mDebugMode is on; ApplicationProvider sets the switch.
 */
public class LogPrinter {

	public static boolean mDebugMode = false;

	public static void print(String tag, String msg) {
		if (mDebugMode) {
			// String.valueOf turns a null message into "null", since Log.d does not accept null.
			Log.d(tag, String.valueOf(msg));
		}
	}
}
