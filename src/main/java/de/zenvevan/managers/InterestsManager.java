/*
 * InterestsManager is a lazily created singleton that holds two lists: every interest group, and
 * the user's chosen groups. Download and update requests go to WSInterests and DBInterests.
 * InterestsReceiver fills the two fields from the service broadcasts and re-sends each event under
 * an app-level action. When an update succeeds, the activities cache is cleared and reloaded
 * before that rebroadcast. deleteInterestsCache drops the stored etag, the saved place filter, the
 * database rows and both lists.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.zenvevan.data.Interest;
import de.zenvevan.data.InterestsGroup;
import de.zenvevan.services.database.managers.DBInterests;
import de.zenvevan.services.webservice.managers.WSInterests;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

public class InterestsManager extends BaseManager {

	private static InterestsManager			sInstance		= null;

	/**
	 * Null until a SERVICE_INTERESTS_LIST broadcast arrives, and again after deleteInterestsCache.
	 */
	private ArrayList<InterestsGroup>		mAllInterests	= null;
	/**
	 * Null until a SERVICE_USER_INTERESTS_GET broadcast arrives, and again after
	 * deleteInterestsCache.
	 */
	private ArrayList<InterestsGroup>		mUserInterests	= null;

	public static InterestsManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new InterestsManager();
		}

		return sInstance;
	}

	private InterestsManager()
	{
		registerBroadcast(new String[] { BroadcastConstants.SERVICE_INTERESTS_LIST,
				BroadcastConstants.SERVICE_USER_INTERESTS_GET,
				BroadcastConstants.SERVICE_USER_INTERESTS_UPDATE }, new InterestsReceiver());
	}

	@Override
	protected void finalize() throws Throwable
	{
		unRegisterBroadcast();
		super.finalize();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// METHODS
	// ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Download from service the list of all interests
	 */
	public void downloadAllInterests()
	{
		// Starts the web request and the database read together; the list reaches mAllInterests
		// only through the broadcast.
		new WSInterests().getInterestsList(PreferencesManager.instance().getUserLanguage(),
				UserManager.instance().getUser().getToken());
		new DBInterests().getAllInterests();
	}

	/**
	 * Download from service the interests selected by the user
	 */
	public void downloadUserInterests()
	{
		new WSInterests().getUserInterestsList(PreferencesManager.instance().getUserLanguage(),
				UserManager.instance().getUser().getToken());
	}

	public void deleteInterestsCache()
	{
		// The saved place filter is cleared along with the interests.
		PreferencesManager.instance().setInterestListEtag(null);
		PreferencesManager.instance().saveFilterPlaces(null);
		new DBInterests().deleteInterests();
		mAllInterests = null;
		mUserInterests = null;
	}

	/**
	 * Method used to update service with the current selected user interests, selection made from
	 * all available interests
	 */
	public void updateUserInterests(ArrayList<InterestsGroup> selectedInterests)
	{
		// Flattens the groups to the interests whose value is true. Example: G1{a=true,b=false}
		// and G2{c=true} give [a,c]. With nothing selected an empty list is sent, and a null
		// argument throws at the loop.
		ArrayList<Interest> allInterests = new ArrayList<Interest>();

		for (InterestsGroup group : selectedInterests)
		{
			for (Interest interest : group.getInterests())
			{
				if (interest.getValue())
				{
					allInterests.add(interest);
				}
			}
		}

		// Sends the list to the service and saves it to the database without waiting for the
		// service reply.
		new WSInterests()
				.updateInterestsList(PreferencesManager.instance().getUserLanguage(), UserManager
						.instance().getUser().getToken(), allInterests);
		new DBInterests().saveUserInterestsList(allInterests);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// GETTERS & SETTERS
	// ///////////////////////////////////////////////////////////////////////////////////

	public ArrayList<InterestsGroup> getAllInterests()
	{
		return mAllInterests;
	}

	public ArrayList<InterestsGroup> getUserInterests()
	{
		return mUserInterests;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// BROADCAST RECEIVER CLASS
	// ///////////////////////////////////////////////////////////////////////////////////

	private class InterestsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (!hasErrors(intent))
			{
				Intent broadcastIntent;

				if (intent.getAction().equals(BroadcastConstants.SERVICE_INTERESTS_LIST))
				{
					mAllInterests = intent.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE);
					broadcastIntent = new Intent(BroadcastConstants.INTERESTS_LIST);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);

				} else if (intent.getAction().equals(BroadcastConstants.SERVICE_USER_INTERESTS_GET))
				{
					mUserInterests = intent.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE);
					broadcastIntent = new Intent(BroadcastConstants.USER_INTERESTS_GET);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);

				} else if (intent.getAction().equals(BroadcastConstants.SERVICE_USER_INTERESTS_UPDATE))
				{
					// Clears and reloads the activities cache before the rebroadcast, so listeners
					// of USER_INTERESTS_UPDATE act after the reload has started.
					ActivitiesManager.instance().clearCache();
					ActivitiesManager.instance().loadActivities();

					broadcastIntent = new Intent(BroadcastConstants.USER_INTERESTS_UPDATE);
					ApplicationProvider.context().sendBroadcast(broadcastIntent);
				}
			}
		}
	}

}
