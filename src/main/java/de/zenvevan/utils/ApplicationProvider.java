/*
 * Process-wide startup: onCreate starts crash reporting and the analytics tracker and logs an
 * app-start view. It then publishes the application context and package name through static
 * accessors, updates stored preferences, hands the context to the calendar and weather singletons,
 * and finally configures and starts push messaging. context() and appPackage() return null until
 * onCreate has stored them. BroadcastConstants reads appPackage() when its class loads, so it must
 * not load earlier. onTerminate closes the tracker opened here.
 */
package de.zenvevan.utils;

import android.app.Application;
import android.content.Context;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.Tracker;
import com.google.calendar.manager.business.CalendarEventManager;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import de.zenvevan.R;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.services.notifications.IntentReceiver;

import java.util.Calendar;

import ro.dralato.weather.managers.WeatherManager;

public class ApplicationProvider extends Application {

	public static boolean sMessageDisplayed;
	private static Context sContext;
	private static String sApplicationPackage = null;
	private static Tracker sGaTracker;
	
	public static Context context() {
		return sContext;
	}

	public static String appPackage() {
		return sApplicationPackage;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// This one flag picks every environment below: with false, the release GA tracking id, the
		// BugSense API key and Airship production mode are used, and LogPrinter is told debug is
		// off.
		boolean debugMode = false;
		LogPrinter.mDebugMode = debugMode;
		String gaId = debugMode ? getResources().getString(R.string.ga_debug_trackingId) : getResources().getString(R.string.ga_trackingId);
		if(debugMode) {
			BugSenseHandler.initAndStartSession(this, getResources().getString(R.string.bug_sense_dev_key));
		} else {
			BugSenseHandler.initAndStartSession(this, getResources().getString(R.string.bug_sense_api_key));
		}
		BugSenseHandler.flush(this);
		
		// Must come before trackPage, which sends through the tracker that startTracker stores.
		GAUtils.startTracker(this, gaId);
		GAUtils.trackPage(GAUtils.APP_START);
		
		// Stored only after analytics has started, so anything calling context() during the steps
		// above would get null.
		sContext = getApplicationContext();
		sApplicationPackage = getPackageName();

		PreferencesManager.instance().getMillisPassedFromLastActivity();
		PreferencesManager.instance().saveLastOpenedDate(Calendar.getInstance());
		CalendarEventManager.instance().setContext(getApplicationContext());

		WeatherManager.instance().setApplicationContext(sContext);

		// Create airshipConfigOptions
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		// Keys for both environments are filled in; inProduction, derived from debugMode, tells
		// Airship which pair to use.
		options.developmentAppSecret = getResources().getString(R.string.urban_airship_dev_app_secret);
		options.developmentAppKey = getResources().getString(R.string.urban_airship_dev_app_key);
        options.productionAppSecret = getResources().getString(R.string.urban_airship_production_app_secret);
        options.productionAppKey = getResources().getString(R.string.urban_airship_production_app_key);
        options.gcmSender = getResources().getString(R.string.urban_airship_gcm_project_id);
        options.transport = "gcm";
        options.inProduction = !debugMode;
		 
		 // Take off
		 UAirship.takeOff(this, options);

		 // Enable push on the first start; later starts keep the user's choice
		 if (PreferencesManager.instance().isFirstRun()) PushManager.enablePush();

		 // Set the intent receiver
		 PushManager.shared().setIntentReceiver(IntentReceiver.class);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Pairs with the startTracker call in onCreate.
		GAUtils.stopTracker();
	}
}
