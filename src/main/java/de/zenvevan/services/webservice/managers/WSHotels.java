package de.zenvevan.services.webservice.managers;

import static de.zenvevan.services.webservice.WSConstants.*;

import android.net.Uri;

import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;

/**
 * Hotel and venue lookups, check-in, and check-out, with paths chosen by ANNOUNCE_BRAND.
 */
public class WSHotels extends WSBaseManager {

	/**
	 * get participating hotels group via web service
	 */
	public void getParticipatingHotelsGroup(String currentLanString, double latitude, double longitude){
		this.mWSType = WSRequestType.HOTELS_GROUP;
		// Coordinates are appended in Java's double form, for example 52.52 or 1.0E-4, and become
		// path segments.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_VENUES).append("/").append(latitude).append("/").append(longitude).append("?").append(API_KEY).toString();
		// This shares the hotel-list ETag with getAllHotels, so the two requests can overwrite
		// each other's cache validator.
		getDataAtUrl(url, PreferencesManager.instance().getHotelsListEtag());
	}

	/**
	 * get list of hotels via web service
	 */
	public void getHotels(String currentLanString, double latitude, double longitude){
		this.mWSType = WSRequestType.HOTELS_NEAR_USER;
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_HOTELS).append("/").append(API_LOCATION).append("/").append(latitude).append("/").append(longitude).append("?").append(API_KEY).toString();
		getDataAtUrl(url, PreferencesManager.instance().getHotelsNearUserEtag());
	}

	/**
	 * get list of hotels via web service
	 */
	public void getAllHotels(String currentLanString, double latitude, double longitude){
		this.mWSType = WSRequestType.HOTELS_ALL;
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_HOTELS).append("/").append(latitude).append("/").append(longitude).append("?").append(API_KEY).toString();
		getDataAtUrl(url, PreferencesManager.instance().getHotelsListEtag());
	}

	/**
	 * suggest a hotel to server
	 * @param currentLanString
	 * @param hotel - hotel name
	 * @param city - hotel city
	 * @param country - hotel country
	 */
	public void suggestHotel(String currentLanString, String hotel, String city, String country){
		this.mWSType = WSRequestType.HOTEL_SUGGEST;
		// Name, city and country are encoded as path segments, so a "/", "?" or space in them
		// stays inside its segment.
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(API_HOTELS).append("/").append(API_SUGGEST)
				.append("/").append(Uri.encode(hotel)).append("/").append(Uri.encode(city)).append("/").append(Uri.encode(country)).append("?").append(API_KEY).toString();
		getDataAtUrl(url, null);
	}

	/**
	 * get user checked in hotel via web service
	 * @param currentLanString
	 * @param userToken 
	 */
	public void getUserCheckedHotel(String currentLanString, String userToken){
		this.mWSType = WSRequestType.HOTEL_GET_CHECKED;
		String params = API_USERS + "/"+ userToken + "/" + API_HOTEL;
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(params).append("?").append(API_KEY).toString();

		getDataAtUrl(url, PreferencesManager.instance().getHotelCheckedEtag());

	}

	/**
	 * checks in user to hotel
	 * @param currentLanString
	 * @param userToken
	 * @param hotelId
	 */
	public void checkInUserToHotel(String currentLanString, String userToken, String hotelId){
		this.mWSType = WSRequestType.HOTEL_CHECK_IN;
		String params = API_USERS + "/"+ userToken + "/" + API_CHECK_IN;
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(params).append("?").append(API_KEY).toString();

		// The hotel id is sent as an event token when ANNOUNCE_BRAND is set, and as a property id
		// otherwise.
		String paramName = ANNOUNCE_BRAND ? API_EVENT_TOKEN :API_PROPERTY_ID;
		// The position comes from the current user at call time and is read from UserManager, not
		// passed in.
		String postData =  paramName + "=" + hotelId + "&" + API_LATITUDE + "=" + UserManager.instance().getUser().getLat() + "&" + API_LONGITUDE + "=" + UserManager.instance().getUser().getLong();

		postDataAtUrl(url, postData, null);
	}

	/**
	 * check out user from hotel
	 * @param currentLanString
	 * @param token
	 */
	public void checkOutUserFromHotel(String currentLanString, String token){
		this.mWSType = WSRequestType.HOTEL_CHECK_OUT;
		// Without ANNOUNCE_BRAND, check-out is a DELETE on the same "checkin" path that check-in
		// posts to.
		String checkAction = ANNOUNCE_BRAND ? API_CHECK_OUT : API_CHECK_IN;
		String params = API_USERS + "/"+ token + "/" + checkAction;


		// The position is appended after the API key, so the query ends up as
		// "?api_key&lat=..&lng=..".
		String url = new StringBuilder(BASE_URL).append(currentLanString).append("/").append(params).append("?").append(API_KEY).toString()+ "&" + API_LATITUDE + "=" + UserManager.instance().getUser().getLat() + "&" + API_LONGITUDE + "=" + UserManager.instance().getUser().getLong();

		deleteDataAtUrl(url);
	}
}
