// Stand-in for the BugSense crash reporting library (com.bugsense.trace), which no registry serves.
// It keeps the key and logs; no report leaves the device.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	private static final String TAG = "BugSense";
	private static String sApiKey;

	public static void initAndStartSession(Context context, String apiKey) {
		sApiKey = apiKey;
		Log.d(TAG, "session started, key " + apiKey);
	}

	public static void flush(Context context) {
		Log.d(TAG, "flush, key " + sApiKey);
	}
}
