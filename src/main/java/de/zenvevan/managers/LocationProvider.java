/*
 * LocationProvider is a singleton LocationListener that gets one position fix, from the network
 * provider when enabled and otherwise from GPS. It passes the fix to a single OnLocationFound
 * listener. If no fix arrives within 10 seconds, a timer posts to the main thread and fixed
 * default coordinates are used. From its second call onward, instance() starts a new lookup with
 * no listener when there has been no poll yet or the last one is over an hour old, unless a lookup
 * is pending. The flags mHaveCoordinates and mLookupPending, the timer and the listener are shared
 * between loadLocation, the fix callback and the timeout.
 */
package de.zenvevan.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import de.zenvevan.R;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.Constants;
import de.zenvevan.utils.LogPrinter;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LocationProvider implements LocationListener {

	private static LocationProvider	sInstance				= null;

	/**
	 * Set to -1 when instance() restarts a stale lookup or when loadLocation finds no enabled
	 * provider.
	 */
	private double					mLatitude				= -1.0f;
	private double					mLongitude				= -1.0f;
	private boolean					mHaveCoordinates		= false;
	/**
	 * True when the current coordinates are the fallback values rather than a real fix.
	 */
	private boolean					mHasDefaultCoordinates	= false;
	/**
	 * True from the provider request until a fix arrives or the timeout runs, so instance() does
	 * not start a second lookup meanwhile.
	 */
	private boolean					mLookupPending			= false;
	private Timer					mTimer;
	/**
	 * Only one listener is held; each loadLocation call replaces it, and null means nobody is
	 * notified.
	 */
	private OnLocationFound			mLocationListener		= null;
	/**
	 * Time of the last real fix or fallback; still null after a failed lookup, so the next
	 * instance() call tries again.
	 */
	private Calendar				mLastLocationPoll;
	private LocationManager			mLocationManager;

	public static LocationProvider instance()
	{
		// The first call only constructs the provider and starts no lookup. Example: a last poll
		// 90 minutes old with no pending lookup resets the coordinates and calls
		// loadLocation(null), which also clears haveCoordinates and drops any earlier listener.
		if (sInstance == null)
		{
			sInstance = new LocationProvider();
		} else
		{
			// Reload the location when none was found yet or the last one is older than an hour,
			// unless a lookup is still waiting for its fix
			if (!sInstance.mLookupPending && (sInstance.getLastLocationPoll() == null
					|| Calendar.getInstance().getTimeInMillis()
							- sInstance.getLastLocationPoll().getTimeInMillis() > Constants.MILLISECONDS_IN_HOUR))
			{
				sInstance.setLatitude(-1.0f);
				sInstance.setLongitude(-1.0f);
				sInstance.loadLocation(null);
			}
		}

		return sInstance;
	}

	private LocationProvider()
	{

	}

	private static boolean isAirplaneModeOn(Context context)
	{

		// Reads the airplane-mode setting and treats a missing value as 0, meaning off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// GETTERS & SETTERS
	// ///////////////////////////////////////////////////////////////////////////////////

	public boolean haveCoordinates()
	{
		return mHaveCoordinates;
	}

	public void setHaveCoordinates(boolean haveCoordinates)
	{
		mHaveCoordinates = haveCoordinates;
	}

	public boolean hasDefaultCoordinates()
	{
		return mHasDefaultCoordinates;
	}

	public Calendar getLastLocationPoll()
	{
		return mLastLocationPoll;
	}

	/**
	 * The coordinate accessors are synchronized; the flags and the timer are read and written
	 * without a lock.
	 */
	public synchronized double getLatitude()
	{
		return mLatitude;
	}

	public synchronized void setLatitude(double latitude)
	{
		mLatitude = latitude;
	}

	public synchronized double getLongitude()
	{
		return mLongitude;
	}

	public synchronized void setLongitude(double longitude)
	{
		mLongitude = longitude;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// LOCATION
	// ///////////////////////////////////////////////////////////////////////////////////

	public void loadLocation(OnLocationFound listener)
	{
		// Cleared first, so haveCoordinates stays false until a fix or the fallback arrives.
		mHaveCoordinates = false;
		boolean activeProvider = false;

		// Reused between lookups; checkLocationAndSetDefault cancels it and puts a fresh one in
		// its place.
		if (mTimer == null)
			mTimer = new Timer();

		mLocationListener = listener;

		mLocationManager = (LocationManager) ApplicationProvider.context().getSystemService(
				Context.LOCATION_SERVICE);

		LogPrinter.print("NETWORK LOCATION PROVIDER", "Load location GPS"
				+ mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

		LogPrinter.print("NETWORK LOCATION PROVIDER", "Load location Network"
				+ mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			// Zero time and distance ask for updates as often as the provider gives them;
			// onLocationChanged removes the updates after the first one.
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0.0f, LocationProvider.this);
			activeProvider = true;
		}

		if (!activeProvider && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			// GPS is asked only when the network provider is disabled.
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0.0f, LocationProvider.this);
			activeProvider = true;
		}

		// The timeout is scheduled even if a fix arrives first; in that case it only clears the
		// pending flag and replaces the timer.
		if (activeProvider)
		{
			mLookupPending = true;
			// Fall back to the default location if none arrives within 10 seconds, on the main
			// thread where the fixes arrive too
			mTimer.schedule(new TimerTask() {
				public void run()
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run()
						{
							checkLocationAndSetDefault();
						}
					});
				}
			}, 10000L);
		}

		// With no enabled provider the coordinates become -1, no timer runs and the listener gets
		// the error string, while haveCoordinates stays false.
		if (!activeProvider)
		{
			mLatitude = -1.0f;
			mLongitude = -1.0f;
			if (mLocationListener != null)
			{
				LogPrinter.print("LOCATION PROVIDER ERROR", "NO PROVIDER ACTIVE");
				mLocationListener.error(ApplicationProvider.context().getString(
						R.string.error_location_unable_get));
			}
		}
	}

	/**
	 * Runs on the main thread 10 seconds after a lookup starts. Without a fix it stops updates,
	 * uses the fallback coordinates, stamps the poll time and notifies the listener; in every case
	 * it cancels the timer and creates a new one.
	 */
	public void checkLocationAndSetDefault()
	{
		mLookupPending = false;
		if (!mHaveCoordinates)
		{

			mLocationManager.removeUpdates(this);
			setLatitude(46.777493);
			setLongitude(23.620605);
			mLastLocationPoll = Calendar.getInstance();
			mHaveCoordinates = true;
			mHasDefaultCoordinates = true;

			if (mLocationListener != null)
			{
				LogPrinter.print("DEFAULT LOCATION", "send location");
				// Arguments follow the interface order: longitude first, then latitude.
				mLocationListener.locationFound(getLongitude(), getLatitude());
			}
		}

		mTimer.cancel();
		mTimer.purge();
		mTimer = new Timer();
	}

	private void setLocation(Location location)
	{
		LogPrinter.print("LOCATION FOUND", "has location?");

		// A null location is ignored, leaving the flags and the listener untouched.
		if (location != null)
		{
			LogPrinter.print("LOCATION FOUND", "have location");

			setLatitude(location.getLatitude());
			setLongitude(location.getLongitude());
			mLastLocationPoll = Calendar.getInstance();
			mHaveCoordinates = true;
			mHasDefaultCoordinates = false;

			if (mLocationListener != null)
			{
				LogPrinter.print("LOCATION FOUND", "send location");
				mLocationListener.locationFound(getLongitude(), getLatitude());
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// LOCATION CALLBACK INTERFACE
	// ///////////////////////////////////////////////////////////////////////////////////

	public interface OnLocationFound {
		/**
		 * Receives longitude before latitude; callers that pass coordinates on must swap them
		 * where latitude comes first.
		 */
		public void locationFound(double longitude, double latitude);

		public void error(String description);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// LOCATION LISTENER PROPERTY
	// ///////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onLocationChanged(Location location)
	{
		LogPrinter.print("NETWORK LOCATION PROVIDER", "LOCATION CHANGED " + location.getProvider());
		// Updates are removed at the first fix, so each lookup notifies the listener at most once
		// with a real position.
		mLocationManager.removeUpdates(this);
		mLookupPending = false;
		setLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		LogPrinter.print("NETWORK LOCATION PROVIDER", "PROVIDER DISABLED" + provider);
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		LogPrinter.print("NETWORK LOCATION PROVIDER", "PROVIDER ENABLED " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		LogPrinter.print("NETWORK LOCATION PROVIDER", "STATUS CHANGED " + provider);
	}

}
