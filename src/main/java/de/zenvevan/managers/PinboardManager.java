/*
 * PinboardManager is a lazily created singleton that forwards pinboard actions to a new WSPinboard
 * for each call. Only the two list requests add the user token and language. The receiver is
 * registered for the all-posts service action; results are not stored here.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.zenvevan.services.webservice.managers.WSPinboard;
import de.zenvevan.utils.BroadcastConstants;

public class PinboardManager extends BaseManager {

	private static PinboardManager	sInstance	= null;

	public static PinboardManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new PinboardManager();
		}

		return sInstance;
	}

	private PinboardManager()
	{
		// Registered for the all-posts action only; no other pinboard replies reach this receiver.
		registerBroadcast(new String[] { BroadcastConstants.SERVICE_PINBOARD_ALL_POSTS }, new PinboardReceiver());
	}

	/**
	 * Requests all posts from WS
	 */
	public void loadAllPosts()
	{
		String userToken = UserManager.instance().getUser().getToken();
		String lang = PreferencesManager.instance().getUserLanguage();

		// WSPinboard takes the token before the language, the reverse of the order other managers
		// use for their web requests.
		new WSPinboard().loadAllPosts(userToken, lang);
	}

	/**
	 * Requests user posts from WS
	 */
	public void loadMyPosts()
	{
		String userToken = UserManager.instance().getUser().getToken();
		String lang = PreferencesManager.instance().getUserLanguage();

		new WSPinboard().loadMyPosts(userToken, lang);
	}

	/**
	 * Requests a specific post from WS.
	 */
	public void showPost(int postId)
	{
		// This and the calls below pass neither the user token nor the language.
		new WSPinboard().showPost(postId);
	}

	/**
	 * Send new post.
	 */
	public void newPost(String title, String parameters)
	{
		new WSPinboard().newPost(title, parameters);
	}

	/**
	 * NEW ANSWER to a post.
	 */
	public void newPostAnswer(int postId, String parameters)
	{
		new WSPinboard().newPostAnswer(postId, parameters);
	}

	/**
	 * Subscribe/Unsubscribe to a post.
	 */
	public void updateSubscription(boolean isSubscribed, int postId)
	{
		new WSPinboard().updateSubscription(isSubscribed, postId);
	}

	public void closePost(boolean isClosed, int postId)
	{
		// The flag is passed through unchanged along with the post id.
		new WSPinboard().closePost(isClosed, postId);
	}

	/**
	 * Report Post/Answer.
	 */
	public void reportPost(int answerId)
	{
		new WSPinboard().reportPost(answerId);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// //// BROADCAST RECEIVER CLASS
	// ///////////////////////////////////////////////////////////////////////////////////

	private class PinboardReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Errors are screened out by hasErrors, but a successful broadcast causes no state
			// change and no rebroadcast.
			if (!hasErrors(intent))
			{
			}
		}
	}
}
