/*
 * Handles the convention check-in, check-out and list responses, and each of them ends in a
 * broadcast. Check-in and check-out rely on hasError and broadcast a plain success intent only
 * when it finds no error. The list path skips hasError, and every failure there broadcasts
 * SERVICE_CONVENTION_USER without extras. On success it saves the parsed conventions through
 * DBConvention and broadcasts the same action with the list attached. Receivers tell the two apart
 * by whether EXTRA_VALUE is present.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.data.Convention;
import de.zenvevan.data.Image;
import de.zenvevan.services.database.managers.DBConvention;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConventionParser extends BaseParser
{
	public void parseConventionLogIn(String response)
	{
		if (!hasError(response))
		{
			// Carries no extras; the error case has already been broadcast by hasError.
			Intent intent = new Intent(BroadcastConstants.SERVICE_CONVENTION_CHECK_IN);
			ApplicationProvider.context().sendBroadcast(intent);
		}
	}

	public void parseConventionLogOut(String response)
	{
		if (!hasError(response))
		{
			Intent intent = new Intent(BroadcastConstants.SERVICE_CONVENTION_CHECK_OUT);
			ApplicationProvider.context().sendBroadcast(intent);
		}
	}

	public void parseConventionList(String response)
	{
		if (response == null || response.length() < 1) sendNullMessageForConventionList();
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(response);
				// An object whose status is anything else also reaches the list parser, where
				// array parsing fails and the extra-less broadcast goes out.
				if (jsonObject.getString("status").equals("error")) sendNullMessageForConventionList();
				else parseConventionListAndSendToManager(response);
			}
			catch (JSONException e)
			{
				// A body that is not a JSON object, or an object without "status", lands here; a
				// normal array response takes this path.
				parseConventionListAndSendToManager(response);
			}
		}
	}

	public void sendNullMessageForConventionList()
	{
		Intent nullIntent = new Intent(BroadcastConstants.SERVICE_CONVENTION_USER);
		ApplicationProvider.context().sendBroadcast(nullIntent);
	}

	public void parseConventionListAndSendToManager(String response)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(response);
			ArrayList<Convention> conventions = new ArrayList<Convention>();

			for (int i = 0; i < jsonArray.length(); i++)
			{
				Convention convention = new Convention();

				// Each element wraps its fields in a "convention" object; a missing one throws and
				// the whole list is dropped.
				JSONObject jsonConvention = jsonArray.getJSONObject(i).getJSONObject("convention");

				convention.setCode(JSONParser.getStringFromJSONObject(jsonConvention, "code"));
				convention.setTitle(JSONParser.getStringFromJSONObject(jsonConvention, "title"));

				// Dates use the ISO 8601 parser, unlike activities, and coordinates below are
				// stored as read without formatting.
				convention.setDateStart(UtilsDate.parseString8601ToDate(JSONParser.getStringFromJSONObject(jsonConvention, "start")));
				convention.setDateEnd(UtilsDate.parseString8601ToDate(JSONParser.getStringFromJSONObject(jsonConvention, "end")));

				convention.setImage(new Image(JSONParser.getStringFromJSONObject(jsonConvention, "image"), null, FileManager.ImageType.CONVENTION_IMAGE));
				convention.setPhone(JSONParser.getStringFromJSONObject(jsonConvention, "phone"));
				convention.setText(JSONParser.getStringFromJSONObject(jsonConvention, "text"));
				convention.setThumb(new Image(JSONParser.getStringFromJSONObject(jsonConvention, "thumb"), null, FileManager.ImageType.CONVENTION_THUMB));
				convention.setWebsite(JSONParser.getStringFromJSONObject(jsonConvention, "website"));

				convention.setLongitude(JSONParser.getDoubleFromJSONObject(jsonConvention, "lng"));
				convention.setLatitude(JSONParser.getDoubleFromJSONObject(jsonConvention, "lat"));

				convention.setDistance(JSONParser.getDoubleFromJSONObject(jsonConvention, "distance"));

				conventions.add(convention);
			}

			// The list is handed to DBConvention before the broadcast goes out with the same
			// objects attached.
			new DBConvention().saveConventionsList(conventions);

			Intent intent = new Intent(BroadcastConstants.SERVICE_CONVENTION_USER);
			intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, conventions);
			ApplicationProvider.context().sendBroadcast(intent);
		}
		catch (JSONException e) { e.printStackTrace(); sendNullMessageForConventionList(); }
	}
}
