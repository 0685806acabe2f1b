/*
 * Reads the available interests and the user's chosen interests through GET requests with stored
 * etags. It replaces the chosen set with a PUT. The read and write calls use different path
 * prefixes, so keep the ANNOUNCE_BRAND choice in getInterestsList in mind when changing paths.
 */
package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import de.zenvevan.data.Interest;
import de.zenvevan.managers.PreferencesManager;

import java.util.ArrayList;

public class WSInterests extends WSBaseManager {
	/**
	 * get interests list via web service
	 * @param currentLanString
	 */
	public void getInterestsList(String currentLanString, String eventString){
		this.mWSType = WSRequestType.INTERESTS_GET;

		// With ANNOUNCE_BRAND set the prefix is events/{eventString}; without it the prefix is
		// users/{eventString}/hotel.
		String usersInterests = ANNOUNCE_BRAND ? (API_EVENTS + "/"+ eventString) : (API_USERS + "/"+ eventString + "/" + API_HOTEL);

		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(usersInterests).append("/").append(API_INTERESTS).append("?").append(API_KEY).toString();

		getDataAtUrl(url, PreferencesManager.instance().getInterestsListEtag());

	}

	/**
	 * update user interests on server
	 * @param currentLanString
	 * @param userToken
	 * @param interests
	 */
	public void updateInterestsList(String currentLanString, String userToken, ArrayList<Interest> interests){
		this.mWSType = WSRequestType.INTERESTS_PUT;

		// This URL has no query string. API_KEY starts the PUT body instead.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(userToken).append("/").append(API_INTERESTS).toString();

		// Interests with ids 4 and 9 give API_KEY&interests[]=4&interests[]=9. An empty list sends
		// only API_KEY, which is how the body expresses the set being replaced with nothing.
		StringBuilder postData = new StringBuilder(API_KEY);
		for (Interest interest : interests) {
			postData.append("&");
			postData.append(API_INTERESTS_PARAM);
			postData.append("=");
			postData.append(interest.getId());
		}

		putDataAtUrl(url, postData.toString());		
	}

	/**
	 * get user interests list via web service
	 * @param currentLanString
	 * @param eventString
	 */
	public void getUserInterestsList(String currentLanString, String eventString){
		this.mWSType = WSRequestType.INTERESTS_USER_GET;

		// Here eventString always fills the users/{...} segment, whatever ANNOUNCE_BRAND is set
		// to.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(eventString).append("/").append(API_INTERESTS).append("?").append(API_KEY).toString();

		getDataAtUrl(url, PreferencesManager.instance().getInterestsUserEtag());

	}
}
