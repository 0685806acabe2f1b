// Stand-in for Google Analytics Android SDK v2 (com.google.analytics.tracking.android.GAServiceManager),
// which no registry serves. Nothing is queued, so the period is only kept.
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager sInstance = new GAServiceManager();
	private int mDispatchPeriod;

	public static GAServiceManager getInstance() {
		return sInstance;
	}

	public void setDispatchPeriod(int seconds) {
		mDispatchPeriod = seconds;
	}
}
