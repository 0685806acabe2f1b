/*
 * Tracks the user's conventions and sends sign-in, sign-out and list requests to the web service.
 * Replies arrive at ConventionReceiver. Check-in and check-out clear the directory and activities
 * caches before notifying the UI, and check-out also deletes the convention row. That row is found
 * by the code that the last sign-in or sign-out call saved in mConventionCode. Each service
 * request reads the current user's token, so a user must be present before any of them is called.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.zenvevan.data.Convention;
import de.zenvevan.data.Image;
import de.zenvevan.services.database.managers.DBConvention;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.services.webservice.managers.WSConvention;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

public class ConventionManager extends BaseManager
{
	private static ConventionManager sInstance = null;
	private Convention mSelectedConvention;
	/**
	 * Saved by each sign-in or sign-out call and read by the check-out handler. Two requests in
	 * flight share this one value.
	 */
	private String mConventionCode;
	/**
	 * Filled from the SERVICE_CONVENTION_USER reply or setConventions, and set back to null by
	 * clearCache.
	 */
	private ArrayList<Convention> mConventions = null;

	private ConventionManager()
	{
		registerBroadcast(new String[]
		{ BroadcastConstants.SERVICE_CONVENTION_CHECK_OUT, BroadcastConstants.SERVICE_CONVENTION_CHECK_IN, BroadcastConstants.SERVICE_CONVENTION_USER, BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_CONVENTION }, new ConventionReceiver());
	}

	public static ConventionManager instance() 
	{
		if (sInstance == null) 
		{
			sInstance = new ConventionManager() ;
		}
		return sInstance ;
	}

	@Override
	protected void finalize() throws Throwable 
	{
		unRegisterBroadcast() ;
		super.finalize() ;
	}
	
	//region SERVICE

	/**
	 * Signs-in the user to the selected convention.
	 */
	public void signInToConvention(String conventionCode)
	{
		this.mConventionCode = conventionCode;
		// UserManager must return a user here, because its token is read with no null check.
		new WSConvention().signInToConvention(UserManager.instance().getUser().getToken(), conventionCode);
	}

	/**
	 * Signs-out the user from the selected convention.
	 */
	public void signOutConvention(String conventionCode)
	{
		this.mConventionCode = conventionCode;
		new WSConvention().signOutConvention(UserManager.instance().getUser().getToken(), conventionCode);
	}

	/**
	 * Loads the user's conventions from the web service.
	 */
	public void loadUserConventions()
	{
		new WSConvention().getUserConventions(UserManager.instance().getUser().getToken());
	}

	//get the selected Convention Object
	public Convention getSelectedConvention()
	{
		return mSelectedConvention;
	}

	//set the selected convention
	public void setSelectedConvention(Convention pConvention)
	{
		mSelectedConvention = pConvention;
	}

	//endregion

	//region PUBLIC METHOD

	public void clearCache()
	{
		new DBConvention().deleteConventions();
		FileManager.instance().deleteCacheFor(FileManager.ImageType.CONVENTION_IMAGE);
		PreferencesManager.instance().setUserConventionsEtag(null);

		if (mConventions != null)
		{
			mConventions.clear();
		}
		// The list is emptied before the field is nulled, so references already handed out by
		// getConventions become empty too.
		mConventions = null;
	}

	public ArrayList<Image> getImagesToDownload(FileManager.ImageType imageType)
	{
		// Null means no conventions are loaded. Any image type other than CONVENTION_IMAGE gives
		// an empty list instead.
		if (mConventions == null)
			return null;

		ArrayList<Image> images = new ArrayList<Image>();

		if(imageType == FileManager.ImageType.CONVENTION_IMAGE)
		{
			for (Convention convention : mConventions)
			{
				// only images that are not cached yet
				if (convention.getImage() != null && "".equals(convention.getImage().getCachedImage()))
				{
					images.add(convention.getImage());
				}
			}
		}
		return images;
	}

	//endregion

	//region GETTER & SETTERS

	public ArrayList<Convention> getConventions()
	{
		return mConventions;
	}

	public void setConventions(ArrayList<Convention> pConventions)
	{
		this.mConventions = pConventions;
	}

	//endregion

	//region HANDLE BROADCAST

	private class ConventionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (hasErrors(intent))
			{
				return;
			}

			if (intent.getAction().equals(BroadcastConstants.SERVICE_CONVENTION_CHECK_IN))
			{
				// Activities and directory data belong to the convention the user was in, so both
				// caches are cleared before listeners hear of the change.
				DirectoryManager.instance().clearCache();
				ActivitiesManager.instance().clearCache();
				Intent i = new Intent(BroadcastConstants.CONVENTION_CHECK_IN);
				ApplicationProvider.context().sendBroadcast(i);
			}
			else if (intent.getAction().equals(BroadcastConstants.SERVICE_CONVENTION_CHECK_OUT))
			{
				DirectoryManager.instance().clearCache();
				ActivitiesManager.instance().clearCache();
				// Uses the code saved by the matching signOutConvention call, because this handler
				// has no other way to know which convention was left.
				new DBConvention().removeConvention(mConventionCode);
				Intent i = new Intent(BroadcastConstants.CONVENTION_CHECK_OUT);
				ApplicationProvider.context().sendBroadcast(i);
			}
			else if (intent.getAction().equals(BroadcastConstants.SERVICE_CONVENTION_USER))
			{
				//Get parceable convention list
				mConventions = intent.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE);
				Intent i = new Intent(BroadcastConstants.CONVENTION_USER);
				ApplicationProvider.context().sendBroadcast(i);

			}
			else if (intent.getAction().equals(BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_CONVENTION))
			{
				Intent i = new Intent(BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_CONVENTION);
				ApplicationProvider.context().sendBroadcast(i);
			}
		}
	}

	//endregion
}
