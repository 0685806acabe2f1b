/*
 * Keeps the in-memory list of activities (stored as Message objects) and starts loads from the
 * local database and the web service. Results come back through its own receiver, which is
 * registered for three service actions plus the two error actions that BaseManager adds. The
 * receiver filters web results by the saved hour filter, stores them in mMessages, tells the UI
 * with ACTIVITIES_GET and queues thumbnail downloads. Search, lookup and favorite updates all read
 * that shared list, so they see nothing until a SERVICE_ACTIVITIES_GET broadcast has arrived or
 * after clearCache.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.calendar.manager.access.service.CalendarSyncService;

import de.zenvevan.data.Filter;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.Message;
import de.zenvevan.services.database.managers.DBActivities;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.services.webservice.managers.WSActivities;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;

public class ActivitiesManager extends BaseManager
{
	/**
	 * Lazily created by instance() on its first call; creating it is what registers the receiver.
	 */
	private static ActivitiesManager sInstance = null;

	/**
	 * Holds the default 0 until set, and clearCache resets it to -1.
	 */
	private long mSelectedMessageId;

	/**
	 * Null before the first SERVICE_ACTIVITIES_GET broadcast, after clearCache, and when the hour
	 * filter leaves no match.
	 */
	private ArrayList<Message> mMessages;

	private ActivitiesManager()
	{
		registerBroadcast(new String[]
		{ BroadcastConstants.SERVICE_ACTIVITIES_GET, BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES, BroadcastConstants.SERVICE_ACTIVITIES_GROUPED }, new ActivitiesReceiver());
	}

	public static ActivitiesManager instance() 
	{
		if (sInstance == null) 
		{
			sInstance = new ActivitiesManager();
		}
		return sInstance;
	}

	@Override
	protected void finalize() throws Throwable 
	{
		unRegisterBroadcast();
		super.finalize();
	}

	//region SERVICE

	/**
	 * Load activities data from local storage, then from the web service.
	 */
	public void loadActivities()
	{
		// The database read runs first, then the web request, which is sent whatever the database
		// returns.
		new DBActivities().getActivities();
		loadActivitiesWithoutNotify();
	}
	
	public void loadFavoriteActivities()
	{
		new DBActivities().getFavoriteActivities();
	}

	/**
	 * loads activities from web service.
	 */
	public void loadActivitiesWithoutNotify()
	{
		Hotel hotel = HotelManager.instance().getCheckedHotel();
		// The saved places filter is sent only when a hotel is checked and has places enabled; in
		// every other case the request carries a null filter.
		if (hotel != null && hotel.isPlacesEnabled())
		{
			new WSActivities().getActivities(PreferencesManager.instance().getUserToken(),
					Utils.convertIntegers(FilterManager.instance().getSavedPlacesFilter()));
		}
		else
		{
			new WSActivities().getActivities(PreferencesManager.instance().getUserToken(),
					null);
		}
	}

	public void syncCalendarEvents()
	{
		new CalendarSyncService().syncCalendarEvents();
	}

	/**
	 * @return Activity based on activity id.
	 */
	public Message getActivityById(long pActivityId)
	{
		// Linear scan that returns the first entry with the same id, or null when the list is
		// missing or has no match.
		if (mMessages != null)
		{
			for (Message activity : mMessages)
			{
				if (activity.getMessageId() == pActivityId)
				{
					return activity;
				}
			}
		}

		return null;
	}
	
	public void getActivityForId(long id)
	{
		new DBActivities().getActivityById(id);
	}

	public void setActivityFavorite(long activityId, boolean isFavorite)
	{
		// Only an activity already in memory is updated, and then both the object and its database
		// row change; an id that is not in the list changes neither.
		if (mMessages!= null && getActivityById(activityId)!=null)
		{
			getActivityById(activityId).setFavorite(isFavorite);
			new DBActivities().setActivityFavorite(activityId, isFavorite);
		}
		
	}

	public long getSelectedMessageId()
	{
		return mSelectedMessageId;
	}

	public void setSelectedMessageId(long pSelectedMessageId)
	{
		mSelectedMessageId = pSelectedMessageId;
	}

	//endregion

	public void clearCache()
	{
		new DBActivities().deleteActivities();
		FileManager.instance().deleteCacheFor(FileManager.ImageType.ACTIVITY_THUMB);
		FileManager.instance().deleteCacheFor(FileManager.ImageType.ACTIVITY_IMAGES);
		FileManager.instance().deleteCacheFor(FileManager.ImageType.ACTIVITY_IMAGE);
		PreferencesManager.instance().setActivitiesGetEtag(null);

		// The list is emptied before the field is nulled, so callers still holding the old
		// reference returned by getActivitiesList see no stale entries.
		if (mMessages != null)
		{
			mMessages.clear();
		}

		mSelectedMessageId = -1;
		mMessages = null;
	}

	//region GETTER & SETTERS

	public ArrayList<Message> getActivitiesList()
	{
		return mMessages;
	}

	//endregion

	public void loadGroupedActivities(Message activity)
	{

		new DBActivities().getActivitiesFromSameLocation(activity);

	}

	/**
	 * @return array of all the activities that contain the text to be searched.
	 */
	public ArrayList<Message> searchFor(String text)
	{
		// Always returns a list, empty when nothing is loaded; an activity matches if either its
		// text or its title contains the search text.
		ArrayList<Message> allActivities = ActivitiesManager.instance().getActivitiesList();
		ArrayList<Message> activities = new ArrayList<Message>();
		if (allActivities != null)
		{
			for (Message activity : allActivities)
			{
				if (Utils.searchForText(text, activity.getText()) || Utils.searchForText(text, activity.getTitle()))
				{
					activities.add(activity);
				}
			}
		}
		return activities;
	}

	/**
	 * @return array of activities after applying the hour filter.
	 */
	public ArrayList<Message> filterActivitiesByHours(ArrayList<Message> messages)
	{
		// Only the HH:mm part of each date is compared, so the day is ignored. A message is kept
		// only when both its start and its end fall in the filter interval: with a 09:00–17:00
		// filter, 10:30–12:00 is kept and 16:00–18:00 is dropped.
		Filter filter = FilterManager.instance().getFilter();
		if (filter != null && messages != null)
		{
			ArrayList<Message> result = new ArrayList<Message>();
			for (Message message : messages)
			{
				String start = UtilsDate.parseDateToString(message.getDateStart(), UtilsDate.TIME_FORMAT_HH_MM);
				String filterStart = UtilsDate.parseDateToString(filter.getStartDate(), UtilsDate.TIME_FORMAT_HH_MM);
				String end = UtilsDate.parseDateToString(message.getDateEnd(), UtilsDate.TIME_FORMAT_HH_MM);
				String filterEnd = UtilsDate.parseDateToString(filter.getEndDate(), UtilsDate.TIME_FORMAT_HH_MM);

				if (UtilsDate.isHourInInterval(start, filterStart, filterEnd) && UtilsDate.isHourInInterval(end, filterStart, filterEnd))
				{
					result.add(message);
				}
			}

			// An empty result becomes null, so a filter that removes everything leaves mMessages
			// null rather than empty.
			if (result.isEmpty())
			{
				result = null;
			}

			return result;
		}

		// With no filter or no input, the messages pass through unchanged, and that includes a
		// null input.
		return messages;
	}
	
	//region HANDLE BROADCAST

	private class ActivitiesReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Error broadcasts are passed on as UI error broadcasts by hasErrors and handled no
			// further here.
			if (hasErrors(intent))
			{
				return;
			}

			if (intent.getAction().equals(BroadcastConstants.SERVICE_ACTIVITIES_GET))
			{
				//get parsed messages
				ArrayList<Message> messages = intent.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE);
				// filter messages by the hours of the selected filter.
				mMessages = filterActivitiesByHours(messages);
				// The broadcast carries no data; listeners are expected to read the list through
				// getActivitiesList, which is already updated at this point.
				Intent i = new Intent(BroadcastConstants.ACTIVITIES_GET);
				ApplicationProvider.context().sendBroadcast(i);

				FileManager.instance().saveImages(new DBActivities().getThumbsToDownload(), null, false);
			}
			else if(intent.getAction().equals(
					BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES))
			{
				Intent i = new Intent(BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES);
				ApplicationProvider.context().sendBroadcast(i);
			}
			else if (intent.getAction().equals(BroadcastConstants.SERVICE_ACTIVITIES_GROUPED))
			{
				// just send the broadcast received as it "intent" because it contains all the info needed.
				intent.setAction(BroadcastConstants.ACTIVITIES_GROUPED);
				// Reusing the incoming intent with only its action changed keeps all of its
				// extras.
				ApplicationProvider.context().sendBroadcast(intent);
			}
		}

	}

	//endregion

}
