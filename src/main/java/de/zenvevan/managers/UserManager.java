/*
 * Holds the current user in memory and drives account creation and profile calls through the
 * web-service and database helpers. The singleton constructor registers UserReceiver for three
 * service broadcasts and loads the stored user by the saved token. Creating a user is a chain:
 * createUser asks the web service for an account, and the receiver stores the returned id as the
 * token, attaches coordinates and requests activation. The activation reply is then rebroadcast to
 * the rest of the app.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.zenvevan.data.User;
import de.zenvevan.services.database.managers.DBUser;
import de.zenvevan.services.webservice.managers.WSUser;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

public class UserManager extends BaseManager {
	private static UserManager sInstance = null;

	private User mUser;
	private Context mContext;
	private boolean mFirstTime;

	private UserManager() {
		registerBroadcast(new String[] { BroadcastConstants.SERVICE_USER_CREATE, BroadcastConstants.SERVICE_USER_ACTIVATE,
				BroadcastConstants.SERVICE_SHOW_USER }, new UserReceiver());
		DBUser dbUser = new DBUser();
		String userId = PreferencesManager.instance().getUserToken();
		mUser = dbUser.loadUser(userId);
	}

	public static UserManager instance() {
		if (sInstance == null)
			sInstance = new UserManager();

		return sInstance;
	}

	@Override
	protected void finalize() throws Throwable {
		unRegisterBroadcast();
		super.finalize();
	}

	public void createUser(Context pContext) {
		// Kept for the error dialog shown if no location can be found during creation; the create
		// branch clears it once activation is sent or the error is shown.
		mContext = pContext;
		new WSUser().createUser(PreferencesManager.instance().getUserLanguage());
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User mUser) {
		this.mUser = mUser;
	}

	public boolean isFirstTime() {
		return mFirstTime;
	}

	public void setFirstTime(boolean mFirstTime) {
		this.mFirstTime = mFirstTime;
	}

	public void showUser() {
		// loadUserProfile runs right after the request is issued, without waiting for any reply.
		new WSUser().showUserProfile();
		loadUserProfile();
	}

	public void deleteProfile() {
		new WSUser().deleteUserProfile();
	}

	public void updateProfile(String pName, String pEmail, Uri pImageUri, String pFacebookId) {
		new WSUser().updateUserProfile(pName, pEmail, pImageUri, pFacebookId);
	}

	public void loadUserProfile() {
		new DBUser().showUserProfile(PreferencesManager.instance().getUserToken());
	}

	public void clearUserData() {
		// The local profile is removed before it is reloaded by the stored token, and the session
		// held by FacebookManager is cleared last.
		new DBUser().deleteUserProfile();
		loadUserProfile();
		FacebookManager.instance().clearFacebookSession();
	}

	private class UserReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			// Intents flagged by hasErrors are ignored entirely.
			if (!hasErrors(pIntent)) {
				if (pIntent.getAction().equals(BroadcastConstants.SERVICE_USER_CREATE)) {
					String userId = pIntent.getStringExtra(BroadcastConstants.EXTRA_VALUE);
					if (userId != null) {
						mUser = new User(userId);
						// The new id doubles as the stored user token, so isFirstRun reports false
						// from here on.
						PreferencesManager.instance().setUserToken(userId);
						// With known coordinates, activation is sent at once; otherwise it waits
						// for the location callback, whose parameters come longitude first.
						if (LocationProvider.instance().haveCoordinates()) {
							mUser.setLat(LocationProvider.instance().getLatitude());
							mUser.setLong(LocationProvider.instance().getLongitude());
							new WSUser().activateUser(PreferencesManager.instance().getUserLanguage(), mUser);
							mContext = null;
						} else {
							LocationProvider.instance().loadLocation(new LocationProvider.OnLocationFound() {
								public void locationFound(double pLongitude, double pLatitude) {
									mUser.setLat(pLatitude);
									mUser.setLong(pLongitude);
									new WSUser().activateUser(PreferencesManager.instance().getUserLanguage(), mUser);
									mContext = null;
								}

								public void error(String pMessage) {
									Utils.hideLoadingDialog();
									// Uses the context stored by createUser before it is cleared.
									Utils.showOkAlertDialog(mContext, null, pMessage, null);
									mContext = null;
								}
							});
						}

					}
				} else if (pIntent.getAction().equals(BroadcastConstants.SERVICE_USER_ACTIVATE)) {
					// A successful activation is passed on as the app-wide USER_CREATE broadcast.
					Intent intent = new Intent(BroadcastConstants.USER_CREATE);
					ApplicationProvider.context().sendBroadcast(intent);
				} else if (pIntent.getAction().equals(BroadcastConstants.SERVICE_SHOW_USER)) {
					// The parcelled user replaces the in-memory one before listeners are told
					// through SHOW_USER.
					mUser = pIntent.getParcelableExtra(BroadcastConstants.EXTRA_VALUE);
					Intent userIntent = new Intent(BroadcastConstants.SHOW_USER);
					ApplicationProvider.context().sendBroadcast(userIntent);
				}
			}
		}
	}
}
