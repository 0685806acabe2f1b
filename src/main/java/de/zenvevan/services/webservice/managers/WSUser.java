/*
 * Creates and activates the user, builds the weather URL, and fetches, updates or deletes the
 * profile. Most calls set mWSType and then hand a URL to an inherited get, post, put or delete
 * helper. weatherURLForUser only returns a string and leaves mWSType unchanged. Calls that take no
 * user arguments read the language and token from PreferencesManager.
 */
package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import android.net.Uri;

import com.dallerio.android.multipart.FilePart;
import com.dallerio.android.multipart.MultipartEntity;
import com.dallerio.android.multipart.StringPart;

import de.zenvevan.data.User;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.services.webservice.WSConstants;

import java.io.File;

public class WSUser extends WSBaseManager {

	/**
	 * create new user on the server
	 * @param currentLanString
	 */
	public void createUser(String currentLanString){
		this.mWSType = WSRequestType.CREATE_USER;
		// The create URL has no query string. API_KEY starts the POST body, and VENUE_ID is added
		// after & without changes when it is not null.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(API_NEW).toString();

		StringBuilder postData = new StringBuilder(API_KEY);
		if (VENUE_ID != null) {
			postData.append("&");
			postData.append(VENUE_ID);
		}

		postDataAtUrl(url, postData.toString(), null);
	}

	/**
	 * activate user via web service
	 * @param currentLanString
	 * @param user
	 */
	public void activateUser(String currentLanString, User user){
		this.mWSType = WSRequestType.ACTIVATE_USER;
		// The coordinates become path segments through StringBuilder.append(double), so 52.5 is
		// written as 52.5. The literal "layout" is the same as API_LAYOUT.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(user.getToken()).append("/").append(API_ACTIVATE).append("/").append(user.getLat()).append("/").append(user.getLong())
				.append("?").append(API_KEY).append("&").append("layout").append("=").append(API_ANDROID).toString()	;

		getDataAtUrl(url, null);
	}

	/**
	 * build the weather url for the user
	 * @param currentLanString
	 * @param user
	 */
	public String weatherURLForUser(String currentLanString, User user){
		// This builds the weather URL only; no request is sent here.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(user.getToken()).append("/").append(API_WEATHER).append("?").append(API_KEY).toString()	;
		return url;
	}

	/**
	 * get user profile
	 */
	public void showUserProfile(){
		this.mWSType = WSRequestType.SHOW_USER;

		StringBuilder baseUrl = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_USERS).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_SHOW);
		baseUrl.append("?");
		baseUrl.append(API_LAYOUT).append("=").append(API_ANDROID);
		baseUrl.append("&");
		baseUrl.append(API_KEY);

		String url = baseUrl.toString();
		getDataAtUrl(url, PreferencesManager.instance().getShowUserEtag());
	}

	/**
	 * update user profile
	 */
	public void updateUserProfile(String name, String email, Uri imageUri, String facebookId){
		this.mWSType = WSRequestType.UPDATE_USER_PROFILE;

		StringBuilder baseUrl = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_USERS).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_UPDATE);
		String url = baseUrl.toString();

		// MultipartEntity add parts
		MultipartEntity multipartEntity = new MultipartEntity();
		// The update URL has no query string, so the key travels as a multipart text field.
		multipartEntity.addPart(new StringPart(WSConstants.API_KEY, API_KEY_VALUE));
		multipartEntity.addPart(new StringPart(API_USER_NAME, name));
		multipartEntity.addPart(new StringPart(API_USER_EMAIL, email));
		// A null or empty Facebook id leaves that field out.
		if (facebookId != null && !facebookId.equals("")){
			multipartEntity.addPart(new StringPart(API_USER_FACEBOOK_ID, facebookId));
		}
		if ( imageUri != null ) {
			// The image is read from the Uri's path. It is attached as profile.jpg with type
			// image/jpg only if the file exists; otherwise the update goes out without an image.
			File image = new File(imageUri.getPath());

			if(image != null && image.exists()) {
				multipartEntity.addPart(new FilePart(API_USER_IMAGE, image, "profile.jpg", "image/jpg"));
			}
		}
		putDataAtUrl(url, multipartEntity);
	}

	/**
	 * delete user profile
	 */
	public void deleteUserProfile(){
		this.mWSType = WSRequestType.DELETE_USER_PROFILE;

		StringBuilder baseUrl = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(API_PINBOARD).append("/").append(PreferencesManager.instance().getUserToken()).append("/").append(API_PINBOARD_ALL).append("?").append(API_LAYOUT).append("=").append(API_ANDROID).append("&").append(API_FORMAT).append("=").append(API_JSON);
		String url = baseUrl.toString();
		deleteDataAtUrl(url);
	}
}
