package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import de.zenvevan.managers.PreferencesManager;

/**
 * Loads directory nodes for an event token, with an optional filter by place.
 */
public class WSDirectory extends WSBaseManager {
	/**
	 * get directory via web service
	 */
	public void getDirectory(String currentLanString, String eventToken, int[] idPlaces){
		this.mWSType = WSRequestType.DIRECTORY_GET;
		
		StringBuilder baseUrl = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_USERS).append("/").append(eventToken).append("/").append(API_NODES).append("?").append(API_KEY);
		if (idPlaces != null && idPlaces.length > 0 ){
			baseUrl.append("&");
			for (int i = 0; i < idPlaces.length; i++){
				int first = idPlaces[i];
				baseUrl.append(API_PLACE_ID).append("=").append(first);
				// The separator is left out whenever the current id equals the last id, not only
				// on the last pass. With [5, 2, 5], the first 5 is written with no "&" after it.
				if (idPlaces[idPlaces.length -1] != first)
					baseUrl.append("&");	
			}
		}
		
		String url = baseUrl.toString();
		getDataAtUrl(url, PreferencesManager.instance().getDirectoryEtag());
		
	}
}
