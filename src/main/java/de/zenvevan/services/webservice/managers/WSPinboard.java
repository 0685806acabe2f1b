/*
 * Sends pinboard requests. Every URL has the form
 * {lang}/posts/{token}/{action}?layout=android&format=json. The two list loaders take the token
 * and language as arguments, while the other methods read them from PreferencesManager. Reads are
 * GETs sent without an etag. Writes POST form bodies that carry the post id, title, text or
 * action. Closing, subscription changes and reporting all set PINBOARD_UPDATE_POST, so the request
 * type alone does not tell these three writes apart.
 */
package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import android.net.Uri;

import de.zenvevan.managers.PreferencesManager;

public class WSPinboard extends WSBaseManager {

	// Get all visible posts for the user
	public void loadAllPosts(String token, String currentLanString) {
		mWSType = WSRequestType.PINBOARD_GET_ALL_POSTS;
		// all is the action segment that asks for every visible post.
		StringBuilder call = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_PINBOARD).append("/").append(token).append("/").append(API_PINBOARD_ALL).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);
		this.getDataAtUrl(call.toString(), null);
	}

	// Get all user's posts
	public void loadMyPosts(String token, String currentLanString) {
		mWSType = WSRequestType.PINBOARD_GET_MY_POSTS;
		StringBuilder call = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_PINBOARD).append("/").append(token).append("/").append(API_PINBOARD_MY).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);
		this.getDataAtUrl(call.toString(), null);
	}

	// Get a post and its answers
	public void showPost(int postId) {
		mWSType = WSRequestType.PINBOARD_SHOW_POST;
		// The post id becomes a path segment after show, so no request body is needed.
		StringBuilder call = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_SHOW).append("/").append(postId).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);
		this.getDataAtUrl(call.toString(), null);
	}

	// Create a new post
	public void newPost(String title, String text) {
		mWSType = WSRequestType.PINBOARD_NEW_POST;

		StringBuilder call = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_NEW).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);

		// Title and text are Uri-encoded, so an & or = inside them cannot split the form body.
		// Numeric ids are sent without encoding.
		String postData = API_POST_TITLE + "=" + Uri.encode(title) + "&" + API_POST_TEXT + "=" + Uri.encode(text);
		postDataAtUrl(call.toString(), postData, null);
	}

	// Create a post as an answer
	public void newPostAnswer(int parentId, String text) {
		mWSType = WSRequestType.PINBOARD_NEW_POST_ANSWER;
		// Answers go to the same new endpoint as new posts. They send post[parent_id] in place of
		// post[title].
		StringBuilder call = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_NEW).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);

		String postData = API_POST_PARENT_ID + "=" + parentId + "&" + API_POST_TEXT + "=" + Uri.encode(text);
		postDataAtUrl(call.toString(), postData, null);
	}

	// Closes or reopens a post
	public void closePost(boolean closePost, int postId) {
		mWSType = WSRequestType.PINBOARD_UPDATE_POST;
		// The action defaults to reopen, and only true selects close.
		String closeString = API_REOPEN;
		if (closePost) {
			closeString = API_CLOSE;
		}

		StringBuilder call = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(closeString).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);

		String postData = API_ID + "=" + postId ;
		postDataAtUrl(call.toString(), postData, null);
	}

	// Un/Subscribes to a post
	public void updateSubscription(boolean isSubscribed, int postId) {
		mWSType = WSRequestType.PINBOARD_UPDATE_POST;
		// The action is the opposite of the current state. true, meaning already subscribed, sends
		// unsubscribe; false sends subscribe.
		String actionString = API_SUBSCRIBE;
		if (isSubscribed) {
			actionString = API_UNSUBSCRIBE;
		}

		// The path ends in subscription, and the post id and action travel in the body.
		StringBuilder call = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_UPDATE_SUBSCRIPTION).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);

		String postData = API_ID + "=" + postId + "&" + API_ACTION + "=" + actionString;
		postDataAtUrl(call.toString(), postData, null);
	}

	// Reports a post
	public void reportPost(int postId) {
		mWSType = WSRequestType.PINBOARD_UPDATE_POST;

		StringBuilder call = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_REPORT).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);
		// Only the post id is sent. The report action comes from the path segment.
		String postData = API_ID + "=" + postId;
		postDataAtUrl(call.toString(), postData, null);
	}
}
