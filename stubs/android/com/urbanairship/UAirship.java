// Stand-in for the Urban Airship push library's UAirship (com.urbanairship), which no registry
// serves. takeOff keeps the application and options; no push service is contacted.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

	private static final UAirship sInstance = new UAirship();
	private Application mApplication;
	private AirshipConfigOptions mOptions;

	/**
	 * A repeat takeOff overwrites here; the library ignores it.
	 */
	public static void takeOff(Application application, AirshipConfigOptions options) {
		sInstance.mApplication = application;
		sInstance.mOptions = options;
	}

	public static UAirship shared() {
		return sInstance;
	}

	public Context getApplicationContext() {
		return mApplication;
	}
}
