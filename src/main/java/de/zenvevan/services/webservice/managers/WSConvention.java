/*
 * Joins, leaves and lists a user's conventions. All three calls build
 * users/{userToken}/conventions under the language stored in PreferencesManager. Joining POSTs the
 * code as a form field, and leaving puts the code in the path and issues a DELETE. Listing GETs
 * with the stored conventions etag.
 */
package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import de.zenvevan.managers.PreferencesManager;

public class WSConvention extends WSBaseManager {

	public void signInToConvention(String userToken, String conventionCode){

		this.mWSType = WSRequestType.CONVENTION_LOG_IN;
		String params = API_USERS + "/"+ userToken + "/" + API_CONVENTIONS;
		String url = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(params).append("?").append(API_KEY).toString();

		// conventionCode is not encoded, so it reaches the body exactly as given.
		String postData = API_CONVENTION_CODE+ "=" + conventionCode;

		postDataAtUrl(url, postData, null);
	}

	public void signOutConvention(String userToken, String conventionCode){
		this.mWSType = WSRequestType.CONVENTION_LOG_OUT;

		// The code becomes its own path segment here, so the DELETE targets that one convention
		// instead of the collection.
		String params = API_USERS + "/"+ userToken + "/" + API_CONVENTIONS+"/"+conventionCode;
		String url = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(params).append("?").append(API_KEY).toString();

		deleteDataAtUrl(url);
	}
	
	public void getUserConventions(String userToken){

		this.mWSType = WSRequestType.CONVENTION_USER;
		String params = API_USERS + "/"+ userToken + "/" + API_CONVENTIONS;
		String url = new StringBuilder(BASE_URL).append(PreferencesManager.instance().getUserLanguage()).append("/").append(params).append("?").append(API_KEY).toString();

		getDataAtUrl(url, PreferencesManager.instance().getUserConventionsEtag());
	}
}
