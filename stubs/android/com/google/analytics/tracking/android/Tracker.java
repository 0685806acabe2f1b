// Stand-in for Google Analytics Android SDK v2 (com.google.analytics.tracking.android.Tracker),
// which no registry serves. Logs each hit it would send instead of sending it.
package com.google.analytics.tracking.android;

import android.util.Log;
import android.util.SparseArray;

public class Tracker {

	private static final String TAG = "GATracker";
	private final String mTrackingId;
	private final SparseArray<String> mCustomDimensions = new SparseArray<String>();
	private String mAppScreen;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	String getTrackingId() {
		return mTrackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d(TAG, mTrackingId + " event: " + category + " / " + action + " / " + label + " / " + value);
	}

	public void sendView(String appScreen) {
		mAppScreen = appScreen;
		sendView();
	}

	public void sendView() {
		Log.d(TAG, mTrackingId + " view: " + mAppScreen + " dimensions " + mCustomDimensions);
	}

	public void setCustomDimension(int index, String value) {
		mCustomDimensions.put(index, value);
	}
}
