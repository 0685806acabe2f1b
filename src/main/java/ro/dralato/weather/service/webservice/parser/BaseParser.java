/*
 * Decides whether a JSON service response reports a failure and, if it does, broadcasts an error
 * Intent through WeatherManager's application context. A null or empty string counts as a failure;
 * otherwise the method looks for an error object inside the top-level data object.
 */
package ro.dralato.weather.service.webservice.parser;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import ro.dralato.weather.managers.WeatherManager;
import ro.dralato.weather.utils.WeatherConstants;

public class BaseParser {

	public boolean hasError(String json) {
		if ((json == null) || (json.length() < 1)) {
			this.sendErrorMessage();
			return true;
		}
		// Check for errors
		try {
			JSONObject response = new JSONObject(json);
			JSONObject data = response.getJSONObject(JSONConstants.JSON_DATA);
			JSONObject error = JSONParser.getJSONObjectFromJSONObject(data, JSONConstants.JSON_ERROR);

			if (error != null) {
				String errorMessage = JSONParser.getStringFromJSONObject(error, JSONConstants.JSON_MESSAGE);

				if (errorMessage == null) {
					return true;
				}

				if (errorMessage != null) {
					this.sendErrorMessage();
					return true;
				}
			}

		} catch (JSONException e) {
		}

		return false;
	}

	/**
	 * Sends an error message
	 */
	public void sendErrorMessage() {
		// Subclasses call this from their own failure paths, so every error reaches listeners
		// under this one action with the default error value.
		Intent responseMessage = new Intent("ro.dralato.weather.service.response.error.code");
		responseMessage.putExtra("ro.dralato.weather.response.error.value", WeatherConstants.DEFAULT_ERROR);
		WeatherManager.instance().getApplicationContext().sendBroadcast(responseMessage);
	}

}
