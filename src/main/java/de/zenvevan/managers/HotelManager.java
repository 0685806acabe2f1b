/*
 * HotelManager is a lazily created singleton that keeps hotel groups, the checked-in hotel and the
 * selected hotel in memory. Callers start work through methods that call WSHotels and DBHotels.
 * Several of those calls first wait for a location from LocationProvider. HotelReceiver handles
 * the four registered service broadcasts: it copies any payload into the fields, then re-sends the
 * event under an app-level action, so screens read the fresh values through the getters.
 * filterHotelList builds a name-filtered copy of the groups, and clearCache wipes stored rows,
 * hotel image caches, etags and the in-memory hotel state.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.zenvevan.data.Hotel;
import de.zenvevan.data.HotelsGroup;
import de.zenvevan.data.Image;
import de.zenvevan.data.Place;
import de.zenvevan.services.database.managers.DBHotels;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.services.webservice.managers.WSHotels;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import ro.dralato.weather.managers.WeatherManager;

public class HotelManager extends BaseManager {

	/**
	 * Single shared instance, built on the first instance() call; that construction also registers
	 * the receiver.
	 */
	private static HotelManager							sInstance			= null;

	private ArrayList<HotelsGroup>						mHotelsGroupsList;
	/**
	 * Reused across calls: filterHotelList clears and refills it, so a list returned by an earlier
	 * call changes on the next filtered call.
	 */
	private ArrayList<HotelsGroup>						mFilteredList		= null;
	/**
	 * Cached checked-in hotel, filled by loadCheckedHotelSync from the database, by the check-in
	 * and checked broadcasts, or by setCheckedHotel, and reset by clearCache.
	 */
	private Hotel										mCheckedHotel;
	/**
	 * Only stored and returned through its setter and getter here.
	 */
	private Hotel										mSelectedHotel;

	public static HotelManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new HotelManager();
		}

		return sInstance;
	}

	private HotelManager()
	{
		mFilteredList = new ArrayList<HotelsGroup>();
		mHotelsGroupsList = new ArrayList<HotelsGroup>();

		// One receiver handles all four service actions; the mapping to app-level actions is in
		// HotelReceiver.onReceive.
		registerBroadcast(new String[] { BroadcastConstants.SERVICE_HOTELS_GROUP_LIST,
				BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_HOTEL,
				BroadcastConstants.SERVICE_HOTEL_CHECKED, BroadcastConstants.SERVICE_HOTEL_CHECK_IN },
				new HotelReceiver());
	}

	/**
	 * Unregisters only when the singleton is garbage collected, so the receiver normally stays
	 * registered for the life of the process.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		unRegisterBroadcast();
		super.finalize();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// M E T H O D S
	// ///////////////////////////////////////////////////////////////////////////////////

	public void getParticipatingHotelsList(final Context context)
	{
		// Used only when no coordinates are cached; the callback gets longitude first, while
		// WSHotels takes latitude before longitude.
		LocationProvider.OnLocationFound location = new LocationProvider.OnLocationFound()
		{
			@Override
			public void locationFound(double longitude, double latitude)
			{
				// Starts a web request and a database read; nothing is returned here, and the
				// group list reaches mHotelsGroupsList through the SERVICE_HOTELS_GROUP_LIST
				// broadcast.
				new WSHotels().getParticipatingHotelsGroup(
						PreferencesManager.instance().getUserLanguage(), latitude, longitude);
				new DBHotels().getHotelsGroupList();
			}

			@Override
			public void error(String description)
			{
				Utils.hideLoadingDialog();
				Utils.showOkAlertDialog(context, null, description, null);
			}
		};

		// LocationProvider.instance() can itself restart a lookup when the last fix is over an
		// hour old, which clears haveCoordinates, so this check then takes the else branch.
		if (LocationProvider.instance().haveCoordinates())
		{
			new WSHotels().getParticipatingHotelsGroup(
					PreferencesManager.instance().getUserLanguage(),
					LocationProvider.instance().getLatitude(),
					LocationProvider.instance().getLongitude());
			new DBHotels().getHotelsGroupList();
		} else
		{
			// Replaces whatever listener LocationProvider held; with no active provider the error
			// callback fires at once, hiding the loading dialog and showing the message.
			LocationProvider.instance().loadLocation(location);
		}
	}

	/**
	 * loadAllHotels is unboxed, so passing null throws.
	 */
	public void downloadNearByHotels(final Context context, final Boolean loadAllHotels)
	{
		LocationProvider.OnLocationFound location = new LocationProvider.OnLocationFound()
		{
			@Override
			public void locationFound(double longitude, double latitude)
			{
				// After a fresh location lookup the same list is requested as with known coordinates.
				if (loadAllHotels)
				{
					new WSHotels().getAllHotels(PreferencesManager.instance().getUserLanguage(), latitude,
							longitude);
				} else
				{
					new WSHotels().getHotels(PreferencesManager.instance().getUserLanguage(), latitude,
							longitude);
				}
				new DBHotels().getHotelsList();
			}

			@Override
			public void error(String description)
			{
				Utils.hideLoadingDialog();
				Utils.showOkAlertDialog(context, null, description, null);
			}
		};

		// Same choice as the callback above, using the cached coordinates directly.
		if (LocationProvider.instance().haveCoordinates())
		{
			// True asks for every hotel, false for the regular list; both requests take the same
			// language and coordinates.
			if (loadAllHotels)
			{
				new WSHotels().getAllHotels(PreferencesManager.instance().getUserLanguage(),
						LocationProvider.instance().getLatitude(),
						LocationProvider.instance().getLongitude());
			} else
			{
				new WSHotels().getHotels(PreferencesManager.instance().getUserLanguage(),
						LocationProvider.instance().getLatitude(),
						LocationProvider.instance().getLongitude());

			}
			new DBHotels().getHotelsList();
		} else
		{
			LocationProvider.instance().loadLocation(location);
		}
	}

	/**
	 * Method used to retrieve the checked hotel from application model or database
	 * 
	 * @return True if current working hotel could be retrieved
	 */
	public boolean loadCheckedHotelSync()
	{
		// Runs synchronously, reading the database on the calling thread
		// when nothing is cached.
		boolean result = true;
		// A cached hotel wins; the database is read only while the cache is null, so a missing
		// checked hotel causes a database read on every call.
		if (mCheckedHotel == null)
		{
			mCheckedHotel = new DBHotels().getCheckedHotelSync();

			if (mCheckedHotel == null)
			{
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns null when no checked hotel can be found in memory or in the database.
	 */
	public ArrayList<Place> getPlaces()
	{
		ArrayList<Place> result = null;
		if (loadCheckedHotelSync())
		{
			result = mCheckedHotel.getPlaces();
		}
		return (result);
	}

	public void downloadCheckedInHotel()
	{
		new WSHotels().getUserCheckedHotel(PreferencesManager.instance().getUserLanguage(),
				UserManager.instance().getUser().getToken());
	}

	public void checkInUser(String hotelId)
	{
		new WSHotels().checkInUserToHotel(PreferencesManager.instance().getUserLanguage(),
				UserManager.instance().getUser().getToken(), hotelId);
	}

	/**
	 * Resets the analytics dimension and the weather data before sending the request;
	 * mCheckedHotel itself is left unchanged here.
	 */
	public void checkOutUserFromHotel()
	{
		GAUtils.setCustomDimension("");
		WeatherManager.instance().setWeatherData(null);
		new WSHotels().checkOutUserFromHotel(PreferencesManager.instance().getUserLanguage(),
				UserManager.instance().getUser().getToken());
	}

	/**
	 * Returns the live list, not a copy; it is null after clearCache until the next group-list
	 * broadcast arrives.
	 */
	public ArrayList<HotelsGroup> getHotelsGroupsList()
	{
		return mHotelsGroupsList;
	}

	public void setHotelsGroupsList(ArrayList<HotelsGroup> hotels)
	{
		mHotelsGroupsList = hotels;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// RETRIEVE
	// ///////////////////////////////////////////////////////////////////////////////////

	public void loadCheckedHotel()
	{
		// Unlike loadCheckedHotelSync, this does not assign mCheckedHotel here.
		new DBHotels().getCheckedHotel();
	}

	/**
	 * May read the database on the calling thread through loadCheckedHotelSync; returns null when
	 * no hotel is found.
	 */
	public Hotel getCheckedHotel()
	{
		Hotel result = null;
		if (loadCheckedHotelSync())
		{
			result = mCheckedHotel;
		}

		return result;
	}

	public void setCheckedHotel(Hotel hotel)
	{
		mCheckedHotel = hotel;
	}

	public Hotel getSelectedHotel()
	{
		return mSelectedHotel;
	}

	public void setSelectedHotel(Hotel selectedHotel)
	{
		mSelectedHotel = selectedHotel;
	}

	public void sendHotelSuggestion(String name, String city, String country)
	{
		new WSHotels().suggestHotel(PreferencesManager.instance().getUserLanguage(), name, city,
				country);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// FILTER
	// ///////////////////////////////////////////////////////////////////////////////////

	public ArrayList<HotelsGroup> filterHotelList(String filterWord)
	{
		// With a null or empty filter word, or no groups, the stored list is returned unchanged.
		// Example: groups A{"Hotel Sun","Moon Inn"} and B{"Star Lodge"} with filter "SUN" give
		// A{"Hotel Sun"} and B{} in mFilteredList.
		ArrayList<HotelsGroup> result = mHotelsGroupsList;
		if ((filterWord != null && filterWord.length() >= 1)
				&& (mHotelsGroupsList != null && mHotelsGroupsList.size() > 0))
		{
			mFilteredList.clear();
			for (HotelsGroup group : mHotelsGroupsList)
			{
				ArrayList<Hotel> hotelList = group.getHotels();
				ArrayList<Hotel> filteredList = new ArrayList<Hotel>();

				for (Hotel object : hotelList)
				{
					// Compile and use regular expression
					Pattern pattern = Pattern.compile(Pattern.quote(filterWord),
							Pattern.CASE_INSENSITIVE);
					// The word is quoted, so characters such as "." or "*" match literally, and
					// find() accepts it anywhere in the name, ignoring case.
					java.util.regex.Matcher matcher = pattern.matcher(object.getName());
					boolean matchFound = matcher.find();
					if (matchFound)
					{
						filteredList.add(object);
					}
				}
				// Each group is kept even when none of its hotels match, so the result has as many
				// groups as the source.
				HotelsGroup hotelsGroup = new HotelsGroup(group.getName(), filteredList);
				mFilteredList.add(hotelsGroup);
			}
			result = mFilteredList;
		}

		return result;
	}

	/**
	 * Clears the database rows, then the three hotel image caches, then the etags for both hotel
	 * lists.
	 */
	public void clearCache()
	{
		new DBHotels().deleteHotels();
		FileManager.instance().deleteCacheFor(FileManager.ImageType.HOTEL_IMAGE);
		FileManager.instance().deleteCacheFor(FileManager.ImageType.HOTEL_IMAGES);
		FileManager.instance().deleteCacheFor(FileManager.ImageType.HOTEL_THUMB);
		PreferencesManager.instance().setHotelsListEtag(null);
		PreferencesManager.instance().setHotelsNearUserEtag(null);

		if (mHotelsGroupsList != null)
		{
			// Clearing before dropping the reference also empties any list a caller got earlier
			// from getHotelsGroupsList.
			mHotelsGroupsList.clear();
		}

		mHotelsGroupsList = null;
		mCheckedHotel = null;
	}

	/**
	 * Mark user as checkedInInternal
	 */
	public void markAsCheckedInternal()
	{
		// Throws NullPointerException if no hotel is checked in; call loadCheckedHotelSync first.
		mCheckedHotel.setCheckInIsInternal(true);
		// Stores the flag that was set on the cached hotel in the database.
		new DBHotels().markAsCheckedInternal(mCheckedHotel);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// HOTEL BROADCAST RECEIVER CLASS
	// ///////////////////////////////////////////////////////////////////////////////////

	private class HotelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts that carry errors are dropped, so no app-level action is sent and no
			// field changes.
			if (!hasErrors(intent))
			{
				Intent broadcastIntent;

				if (intent.getAction().equals(BroadcastConstants.SERVICE_HOTELS_GROUP_LIST))
				{
					// The field is set before the rebroadcast, so receivers of HOTELS_GROUP_LIST
					// already see the new groups.
					mHotelsGroupsList = intent
							.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE);
					broadcastIntent = new Intent(BroadcastConstants.HOTELS_GROUP_LIST);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);

					// After each group list, the database supplies the thumbnails still to fetch,
					// and FileManager saves them.
					ArrayList<Image> images = new DBHotels().getThumbsToDownload();
					FileManager.instance().saveImages(images, null, false);
				} else if (intent.getAction().equals(BroadcastConstants.SERVICE_HOTEL_CHECK_IN))
				{
					// Check-in and checked responses both replace the cached hotel; they differ
					// only in the action they rebroadcast.
					mCheckedHotel = intent.getParcelableExtra(BroadcastConstants.EXTRA_VALUE);
					broadcastIntent = new Intent(BroadcastConstants.HOTEL_CHECK_IN);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);
				} else if (intent.getAction().equals(BroadcastConstants.SERVICE_HOTEL_CHECKED))
				{
					mCheckedHotel = intent.getParcelableExtra(BroadcastConstants.EXTRA_VALUE);
					broadcastIntent = new Intent(BroadcastConstants.HOTEL_CHECKED);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);
				}
				else if (intent.getAction().equals(
						BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_HOTEL))
				{
					// Carries no data; it only relays the upload event under the app-level action.
					broadcastIntent = new Intent(BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_HOTEL);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);
				}
			}
		}
	}
}
