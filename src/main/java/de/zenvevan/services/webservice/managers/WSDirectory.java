/*
 * Builds the GET URL for the directory nodes at users/{eventToken}/nodes. Unlike the activities
 * call, the language here is a parameter. It sends the URL with the stored directory etag.
 */
package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import de.zenvevan.managers.PreferencesManager;

public class WSDirectory extends WSBaseManager {
	/**
	 * get directory via web service
	 */
	public void getDirectory(String currentLanString, String eventToken, int[] idPlaces){
		this.mWSType = WSRequestType.DIRECTORY_GET;
		
		StringBuilder baseUrl = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(eventToken).append("/").append(API_NODES).append("?").append(API_KEY);
		// The place filter matches the activities call: null or empty adds nothing, and {5} adds
		// &places[]=5.
		if (idPlaces != null && idPlaces.length > 0 ){
			baseUrl.append("&");
			for (int i = 0; i < idPlaces.length; i++){
				int placeId = idPlaces[i];
				baseUrl.append(API_PLACE_ID).append("=").append(placeId);
				if (i != idPlaces.length -1)
					baseUrl.append("&");	
			}
		}
		
		String url = baseUrl.toString();
		getDataAtUrl(url, PreferencesManager.instance().getDirectoryEtag());
		
	}
}
