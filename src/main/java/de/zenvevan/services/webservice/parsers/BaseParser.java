/*
 * Shared base for the response parsers: it decides whether a raw response is an error and
 * broadcasts results and error texts through the application context.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.R;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser
{
	public boolean hasError(String response)
	{
		// A null or empty response is reported with the default error text.
		if (response == null || response.length() < 1)
		{
			sendErrorMessage(null);
			return true;
		}

		try
		{
			JSONObject jsonObject = new JSONObject(response);

			// A response with "status":"error" counts as an error; its "message" field, or the
			// default message when it has none, is broadcast as the error text.
			if (jsonObject.getString("status").equals("error"))
			{
				sendErrorMessage(jsonObject.optString("message", null));
				return true;
			}

			return false;
		}
		catch (JSONException e)
		{
			// Text that is not a JSON object, such as an array, or an object without "status" is
			// treated as no error, so subclasses go on to parse it.
			return false;
		}
	}

	public void sendErrorMessage(String value)
	{
		Intent intent = new Intent(BroadcastConstants.SERVICE_RESPONSE_ERROR_MESSAGE_INTENT);

		// A null value falls back to the default_response_error string resource.
		if (value == null) intent.putExtra(BroadcastConstants.ERROR_VALUE, ApplicationProvider.context().getString(R.string.default_response_error));
		else intent.putExtra(BroadcastConstants.ERROR_VALUE, value);

		ApplicationProvider.context().sendBroadcast(intent);
	}

	public static String getStatus(String response)
	{
		String status = null;

		try
		{
			JSONObject jsonObject = new JSONObject(response);
			status = jsonObject.getString("status");
		}
		catch (JSONException e) { }

		// Stays null when the response is not an object or has no status key; getMessage below
		// behaves the same way.
		return status;
	}

	public static String getMessage(String response)
	{
		String message = null;

		try
		{
			JSONObject jsonObject = new JSONObject(response);
			message = jsonObject.getString("message");
		}
		catch (JSONException e) { }

		return message;
	}

	public void sendMessage(String response, String intentAction)
	{
		String value = getMessage(response);

		Intent intent = new Intent(intentAction);
		// The extra is null when the response carries no message.
		intent.putExtra(BroadcastConstants.EXTRA_VALUE, value);
		ApplicationProvider.context().sendBroadcast(intent);
	}
}
