/*
 * Static wrapper around one Google Analytics tracker shared by the whole app. startTracker must
 * run first, as ApplicationProvider.onCreate does, because every other method dereferences the
 * stored tracker and throws NullPointerException before it is set. stopTracker closes that
 * tracker. The string constants are view and event labels; APP_START is the view sent at startup.
 */
package de.zenvevan.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class GAUtils {

	/**
	 * Passed to GAServiceManager.setDispatchPeriod, which takes seconds, so queued hits go out
	 * about every 20 seconds.
	 */
	private static final int DEFAULT_DISPATCH_VALUE = 20;
	private static GoogleAnalytics mGaInstance;
	private static Tracker mTracker;

	/**
	 * Calling this again replaces both static fields; the earlier tracker is not closed here.
	 */
	public static void startTracker(Context context, String trackingId) {
		mGaInstance = GoogleAnalytics.getInstance(context);
		mTracker = mGaInstance.getTracker(trackingId);
		// set dispatch value
		GAServiceManager.getInstance().setDispatchPeriod(DEFAULT_DISPATCH_VALUE);

	}

	public static void stopTracker() {
		// close the tracker when exiting app
		mGaInstance.closeTracker(mTracker);

	}

	public static void trackEvent(String category, String action, String label, long value) {
		mTracker.sendEvent(category, action, label, value);
	}

	public static void trackPage(String viewName) {
		mTracker.sendView(viewName);
	}
	
	/**
	 * Sets custom dimension slot 1 on the tracker, then sends a view hit with no screen name to
	 * carry the value.
	 */
	public static void setCustomDimension(String value) {
		mTracker.setCustomDimension(1, value);
		mTracker.sendView();
	}
	
	// constants for events names and actions
	public static final String ACTIVITY_VIEW = "Activity View";
	public static final String ACTIVITY_LIST_SCREEN = "Activity List Screen";
	public static final String ACTION_SENT = "Sent";
	public static final String RECOMMENDATION_MAIL = "Recommendation Mail";
	public static final String FACEBOOK = "Facebook";
	/**
	 * Ends with " - ", unlike the plain screen names, so it reads as a prefix;
	 * RECIPE_DETAIL_SCREEN and PAGE_DETAIL_SCREEN end the same way.
	 */
	public static final String ACTIVITY_DETAIL_SCREEN = "Activity Detail Screen - ";
	public static final String CALL_SCREEN = "Call Screen";
	public static final String PHONE_BOOK = "Phone Book";
	public static final String ACTION_CALLED_NUMBER = "Called Number";
	public static final String SHARE_ACTIVITY_SCREEN = "Share Activity Screen";
	public static final String FORUM_SCREEN = "Forum Screen";
	public static final String PROPERTY_LIST_SCREEN = "Property List Screen";
	public static final String HOTEL_DETAIL_SCREEN = "Hotel Detail Screen";
	public static final String SUGGEST_NEW_PROPERTY_SCREEN = "Suggest new Property Screen";
	public static final String DIRECTORY_LIST_SCREEN = "Directory List Screen";
	public static final String SEARCH_SCREEN = "Search Screen";
	public static final String FILTER_SCREEN = "Filter Screen";
	public static final String PREFERENCES_SCREEN = "Preferences Screen";
	public static final String TOS_SCREEN = "TOS Screen";
	public static final String PUSH_MESSAGES = "Push Messages";
	public static final String ABOUT_SCREEN = "About Screen";
	public static final String APP_START = "App Start";
	public static final String ACTION_OPENED_ACTIVITY = "Opened Activity";
	public static final String ACTION_CLICKED_ACTIVITY = "Clicked Activity";
	public static final String ACTION_ENABLED = "enabled";
	public static final String ACTION_DISABLED = "disabled";
	public static final String RECIPE_DETAIL_SCREEN = "Recipe Detail Screen - ";
	public static final String SHARE_RECIPE_SCREEN = "Share Recipe Screen";
	public static final String PAGE_DETAIL_SCREEN = "Page Detail Screen - ";
	public static final String SHARE_PAGE_SCREEN = "Share Page Screen";
	public static final String INTERESTS_SCREEN = "Interests Screen";
}
