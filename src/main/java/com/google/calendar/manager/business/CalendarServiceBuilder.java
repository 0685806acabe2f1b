package com.google.calendar.manager.business;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarRequestInitializer;
import com.google.calendar.manager.R;
import com.google.calendar.manager.utils.Constants;

/**
 * Builds the Calendar API client for an OAuth token. The root URL is a string setting, so the
 * client can be pointed at any server.
 */
public final class CalendarServiceBuilder {

	private CalendarServiceBuilder( ) {
	}

	/**
	 * Needs CalendarEventManager's context to be set, for the root URL setting.
	 * @param authToken OAuth 2 access token sent as a Bearer header
	 * @return Calendar client
	 */
	public static Calendar build( final String authToken ) {
		// This runs for every request and sends the same token each time. A new token needs a new
		// client.
		HttpRequestInitializer credentials = new HttpRequestInitializer( ) {
			@Override
			public void initialize( HttpRequest request ) {
				request.getHeaders().setAuthorization("Bearer " + authToken);
			}
		};
		// The root URL setting is read only when the client is built, so a later change needs a
		// new client.
		return new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credentials)
				.setRootUrl(CalendarEventManager.instance().appContext().getString(R.string.google_calendar_root_url))
				.setApplicationName(Constants.APP_NAME)
				.setGoogleClientRequestInitializer(new CalendarRequestInitializer(Constants.GOOGLE_API_KEY))
				.build();
	}
}
