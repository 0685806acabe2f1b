/*
 * Persists small app settings in one private SharedPreferences file and exposes them through a
 * single shared instance. Every key is the application package name plus a fixed suffix. Writes
 * use commit(), so each setter blocks until the value is on disk. Most string getters read the
 * stored value once and keep it in a field, and the matching setter refreshes both the file and
 * that field. The user token, the elapsed time since the last saved open and the user language are
 * held in memory the same way.
 */
package de.zenvevan.managers;

import android.content.Context;
import android.content.SharedPreferences;

import de.zenvevan.utils.ApplicationProvider;

import java.util.Calendar;
import java.util.Locale;

public class PreferencesManager {

	/**
	 * Built during class initialization, so ApplicationProvider.appPackage() must already return
	 * the package when this class is first touched; every key below depends on the same call.
	 */
	private final static String PREFERENCE_NAME = ApplicationProvider.appPackage() + ".preferences";
	private final static String PREFERENCE_USER_TOKEN = ApplicationProvider.appPackage() + ".pref.user.token";
	private final static String PREFERENCE_LAST_OPENED_DATE = ApplicationProvider.appPackage() + ".pref.app.last.opened";
	public final static String PREFERENCE_HOTEL_LIST = ApplicationProvider.appPackage() + ".etag.hotel.list";
	public final static String PREFERENCE_HOTELS_NEAR_USER = ApplicationProvider.appPackage() + ".etag.hotels.near.user";
	public final static String PREFERENCE_HOTEL_CHECKED = ApplicationProvider.appPackage() + ".etag.hotel.checked";
	public final static String PREFERENCE_INTERESTS_LIST = ApplicationProvider.appPackage() + ".etag.interests.list";
	public final static String PREFERENCE_INTERESTS_USER = ApplicationProvider.appPackage() + ".etag.interests.user";
	public final static String PREFERENCE_CONVENTIONS_USER = ApplicationProvider.appPackage() + ".etag.conventions.user";
	public final static String PREFERENCES_ACTIVITIES_GET = ApplicationProvider.appPackage() + ".etag.activities.get";
	public final static String PREFERENCE_DIRECTORY = ApplicationProvider.appPackage() + "etag.directory.get";
	public final static String PREFERENCE_PINBOARD_ALL_POSTS = ApplicationProvider.appPackage() + "etag.pinboard.all.posts";
	public final static String PREFERENCE_PINBOARD_MY_POSTS = ApplicationProvider.appPackage() + "etag.pinboard.my.posts";
	public final static String PREFERENCES_FACEBOOK_TOKEN = ApplicationProvider.appPackage() + ".facebook.token";
	public final static String PREFERENCES_FACEBOOK_EXPIRES = ApplicationProvider.appPackage() + ".facebook.expires";
	public final static String PREFERENCE_FILTER_INTERESTS = ApplicationProvider.appPackage() + ".preference.filter.interests";
	public final static String PREFERENCE_FILTER_PLACES = ApplicationProvider.appPackage() + ".preference.filter.places";
	public final static String PREFERENCE_FIRST_START = ApplicationProvider.appPackage() + ".preference.first.app.start";
	public final static String PREFERENCE_SHOW_USER = ApplicationProvider.appPackage() + "preference.show.user";

	/**
	 * In-memory copies of the stored strings; null means either not read yet or nothing stored,
	 * and the getters reread the file for as long as a field stays null.
	 */
	private String mEtagHotelsList = null;
	private String mEtagHotelChecked = null;
	private String mEtagInterestsList = null;
	private String mEtagInterestsUser = null;
	private String mEtagConventionsUser = null;
	private String mEtagActivitiesGet = null;
	private String mEtagDirectoryGet = null;
	private String mEtagPinboardAllPosts = null;
	private String mEtagPinboardMyPosts = null;
	private String mEtagShowUser = null;
	
	private static PreferencesManager sInstance = null;

	private SharedPreferences mPreferenceManager;
	private String mUserToken;
	private String mUserLanguage;

	/**
	 * Cached elapsed milliseconds since the saved last-opened time; a value of 0 or less makes the
	 * getter compute it again.
	 */
	private long mMillisPassed = 0;

	/**
	 * Opens the private preferences file through the application context, so this one file backs
	 * all reads and writes of the class.
	 */
	private PreferencesManager() {
		mPreferenceManager = ApplicationProvider.context().getSharedPreferences(PreferencesManager.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PreferencesManager instance() {
		if (sInstance == null)
			sInstance = new PreferencesManager();
		return sInstance;
	}

	/**
	 * Once a non-null token is cached, later calls return it without rereading the file.
	 */
	public String getUserToken() {
		if (mUserToken == null)
			mUserToken = mPreferenceManager.getString(PREFERENCE_USER_TOKEN, null);
		return mUserToken;
	}

	public void setUserToken(String pToken) {
		// A null token is ignored, so this method can clear neither the stored token nor the
		// cached one.
		if (pToken != null) {
			mPreferenceManager.edit().putString(PREFERENCE_USER_TOKEN, pToken).commit();
			mUserToken = pToken;
		}
	}

	public void saveLastOpenedDate(Calendar pCalendar) {
		// Stored as epoch milliseconds, which getMillisPassedFromLastActivity subtracts from the
		// current time.
		mPreferenceManager.edit().putLong(PREFERENCE_LAST_OPENED_DATE, pCalendar.getTimeInMillis()).commit();
	}
	
	public boolean isFirstStart(){
		// Defaults to true until setFirstStart has written false.
		return mPreferenceManager.getBoolean(PREFERENCE_FIRST_START, true);
	}
	
	public void setFirstStart(){
		mPreferenceManager.edit().putBoolean(PREFERENCE_FIRST_START, false).commit();
	}

	/**
	 * Resetting the cache makes the next getMillisPassedFromLastActivity call measure against the
	 * time just saved.
	 */
	public void saveLastDateAndResetTime() {
		saveLastOpenedDate(Calendar.getInstance());
		mMillisPassed = 0;
	}

	public long getMillisPassedFromLastActivity() {
		// The value is computed once and then returned unchanged until it is reset. Example: saved
		// 1,000,000 and now 1,060,000 give 60,000, and later calls keep returning 60,000 as time
		// moves on. With nothing saved, the default 0 yields 0, and the next call tries again.
		if (mMillisPassed <= 0) {
			long lastSavedDate = mPreferenceManager.getLong(PREFERENCE_LAST_OPENED_DATE, 0);
			if(lastSavedDate > 0) {
				long now = Calendar.getInstance().getTimeInMillis();
				mMillisPassed = now - lastSavedDate;
			} else
				mMillisPassed = 0;
				
		}
		return mMillisPassed;
	}

	public String getUserLanguage() {
		// The default locale's language is captured on first use; later locale changes are not
		// picked up by this instance.
		if (mUserLanguage == null) {
			mUserLanguage = Locale.getDefault().getLanguage();
		}
		return mUserLanguage;
	}
	
	/**
	 * True whenever getUserToken finds no token, either in memory or in the file.
	 */
	public boolean isFirstRun(){
		if(getUserToken() == null)
			return true;
		return false;
	}

	public void setHotelsListEtag(String pEtag) {
		// Android treats putString with null as removing the key; the cached field then becomes
		// null too, so the getter rereads the file and finds nothing.
		mPreferenceManager.edit().putString(PREFERENCE_HOTEL_LIST, pEtag).commit();
		mEtagHotelsList = pEtag;
	}

	public void setHotelsNearUserEtag(String pEtag) {
		// Unlike the other setters, this one keeps no in-memory copy; getHotelsNearUserEtag reads
		// the file on every call.
		mPreferenceManager.edit().putString(PREFERENCE_HOTELS_NEAR_USER, pEtag).commit();
	}

	public void setHotelCheckedEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_HOTEL_CHECKED, pEtag).commit();
		mEtagHotelChecked = pEtag;
	}

	public void setInterestListEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_INTERESTS_LIST, pEtag).commit();
		mEtagInterestsList = pEtag;
	}

	public void setUserConventionsEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_CONVENTIONS_USER, pEtag).commit();
		mEtagConventionsUser = pEtag;
	}

	public void setInterestUserEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_INTERESTS_USER, pEtag).commit();
		mEtagInterestsUser = pEtag;
	}

	public void setDirectoryGetEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_DIRECTORY, pEtag).commit();
		mEtagDirectoryGet = pEtag;
	}

	public void setPinboardGetAllPostsEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_PINBOARD_ALL_POSTS, pEtag).commit();
		mEtagPinboardAllPosts = pEtag;
	}
	
	public void setPinboardGetMyPostsEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_PINBOARD_MY_POSTS, pEtag).commit();
		mEtagPinboardMyPosts = pEtag;
	}

	public void setActivitiesGetEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCES_ACTIVITIES_GET, pEtag).commit();
		mEtagActivitiesGet = pEtag;
	}
	
	public void setShowUserEtag(String pEtag) {
		mPreferenceManager.edit().putString(PREFERENCE_SHOW_USER, pEtag).commit();
		mEtagShowUser = pEtag;
	}

	public String getHotelsListEtag() {
		// Cached on the first non-null read. Because each setter updates the field together with
		// the file, the cache stays in step as long as writes go through this class.
		if (mEtagHotelsList == null)
			mEtagHotelsList = mPreferenceManager.getString(PREFERENCE_HOTEL_LIST, null);
		return mEtagHotelsList;
	}

	public String getHotelsNearUserEtag() {
		return mPreferenceManager.getString(PREFERENCE_HOTELS_NEAR_USER, null);
	}

	public String getHotelCheckedEtag() {
		if (mEtagHotelChecked == null)
			mEtagHotelChecked = mPreferenceManager.getString(PREFERENCE_HOTEL_CHECKED, null);
		return mEtagHotelChecked;
	}

	public String getInterestsListEtag() {
		if (mEtagInterestsList == null)
			mEtagInterestsList = mPreferenceManager.getString(PREFERENCE_INTERESTS_LIST, null);
		return mEtagInterestsList;
	}

	public String getInterestsUserEtag() {
		if (mEtagInterestsUser == null)
			mEtagInterestsUser = mPreferenceManager.getString(PREFERENCE_INTERESTS_USER, null);
		return mEtagInterestsUser;
	}

	public String getUserConventionsEtag() {
		if (mEtagConventionsUser == null)
			mEtagConventionsUser = mPreferenceManager.getString(PREFERENCE_CONVENTIONS_USER, null);
		return mEtagConventionsUser;
	}

	public String getDirectoryEtag() {
		if (mEtagDirectoryGet == null)
			mEtagDirectoryGet = mPreferenceManager.getString(PREFERENCE_DIRECTORY, null);
		return mEtagDirectoryGet;
	}

	public String getPinboardGetAllPostsEtag() {
		if (mEtagPinboardAllPosts == null)
			mEtagPinboardAllPosts = mPreferenceManager.getString(PREFERENCE_PINBOARD_ALL_POSTS, null);
		return mEtagPinboardAllPosts;
	}
	
	public String getPinboardGetMyPostsEtag() {
		if (mEtagPinboardMyPosts == null)
			mEtagPinboardMyPosts = mPreferenceManager.getString(PREFERENCE_PINBOARD_MY_POSTS, null);
		return mEtagPinboardMyPosts;
	}

	public String getActivitiesEtag() {
		if (mEtagActivitiesGet == null)
			mEtagActivitiesGet = mPreferenceManager.getString(PREFERENCES_ACTIVITIES_GET, null);
		return mEtagActivitiesGet;
	}
	
	public String getShowUserEtag() {
		if(mEtagShowUser == null)
			mEtagShowUser = mPreferenceManager.getString(PREFERENCE_SHOW_USER, null);
		return mEtagShowUser;
	}
	
	public void saveFBToken(String pToken) {
		// Stored without caching; getFBToken returns null when nothing was saved.
		mPreferenceManager.edit().putString(PREFERENCES_FACEBOOK_TOKEN, pToken).commit();
	}
	
	public String getFBToken() {
		return mPreferenceManager.getString(PREFERENCES_FACEBOOK_TOKEN, null); 
	}
	
	public void saveFBExpires(long pExpires) {
		mPreferenceManager.edit().putLong(PREFERENCES_FACEBOOK_EXPIRES, pExpires).commit();
	}
	
	public long getFBExpires() {
		// Returns 0 when no expiry has been saved.
		return mPreferenceManager.getLong(PREFERENCES_FACEBOOK_EXPIRES, 0);
	}
	
	public void saveFilterInterests(String pFilter) {
		mPreferenceManager.edit().putString(PREFERENCE_FILTER_INTERESTS, pFilter).commit();
	}
	
	public String getFilterInterests() {
		// Falls back to the name of InterestFilter.INTEREST_FILTER_USER, so a missing filter reads
		// as that name rather than null.
		return mPreferenceManager.getString(PREFERENCE_FILTER_INTERESTS,
				FilterManager.InterestFilter.INTEREST_FILTER_USER.name());
	}
	
	public void saveFilterPlaces(String pFilter) {
		mPreferenceManager.edit().putString(PREFERENCE_FILTER_PLACES, pFilter).commit();
	}
	
	public String getFilterPlaces() {
		// Unlike the interests filter, a missing places filter returns null.
		return mPreferenceManager.getString(PREFERENCE_FILTER_PLACES, null);
	}
	
}
