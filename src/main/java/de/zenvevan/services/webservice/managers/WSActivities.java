/*
 * Builds the GET URL for a group's messages, with an optional filter by place. It passes that URL
 * and the stored activities etag to the inherited getDataAtUrl. The language segment is read from
 * PreferencesManager, not passed in.
 */
package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import de.zenvevan.managers.PreferencesManager;

public class WSActivities extends WSBaseManager {
	
	/**
	 * get activities via web service 
	 */
	public void getActivities(String groupToken, int[] placesId){
		this.mWSType = WSRequestType.ACTIVITIES_GET;
		
		// With ANNOUNCE_BRAND set the path is events/{groupToken}; without it the path is
		// users/{groupToken}/hotel. Both paths then end in /messages.
		String params = (ANNOUNCE_BRAND ? (API_EVENTS + "/"+ groupToken): (API_USERS + "/"+ groupToken + "/" + API_HOTEL));
		StringBuilder baseUrl = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(params).append("/").append(API_MESSAGES).append("?").append(API_KEY);
		
		// A null or empty array adds no filter. The array {3,7} adds &places[]=3&places[]=7, and
		// the last-index check keeps a trailing & off.
		if (placesId != null && placesId.length > 0 ){
			baseUrl.append("&");
			for (int i = 0; i < placesId.length; i++){
				int placeId = placesId[i];
				baseUrl.append(API_PLACE_ID).append("=").append(placeId);
				if (i != placesId.length -1)
					baseUrl.append("&");	
			}
		}
		
		String url = baseUrl.toString();
		getDataAtUrl(url, PreferencesManager.instance().getActivitiesEtag());
		
	}
}
