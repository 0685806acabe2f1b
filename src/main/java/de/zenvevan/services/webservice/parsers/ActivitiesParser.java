/*
 * Turns a JSON array of activity entries from the web service into Message objects and hands them
 * to DBActivities for storage, or broadcasts SERVICE_ACTIVITIES_GET when none are usable. The
 * inherited hasError runs first. It stops the work after broadcasting an empty response or one
 * whose status is error. An array body fails JSONObject parsing there, so it passes on to be
 * parsed here. Any JSONException while reading entries aborts the whole batch and sends the
 * default error text, because nothing is stored until the loop ends.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.data.Image;
import de.zenvevan.data.Message;
import de.zenvevan.services.database.managers.DBActivities;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesParser extends BaseParser
{
	public void parseActivities(String response)
	{
		if (!hasError(response))
		{
			try
			{
				// A body such as {"status":"ok"} passes hasError but is not an array, so this
				// throws and the catch broadcasts the default error.
				JSONArray jsonArray = new JSONArray(response);

				ArrayList<Message> activities = new ArrayList<>();

				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Each array element must wrap its data in a "message" object; an element
					// without one throws and ends the batch.
					JSONObject JSONMessage = jsonArray.getJSONObject(i).getJSONObject("message");

					int id = JSONParser.getIntFromJSONObject(JSONMessage, "id");
					// Entries whose id is zero or negative are skipped; the id is read again as a
					// long for storage.
					if (id > 0)
					{
						Message message = new Message();

						message.setMessageId(JSONParser.getLongFromJSONObject(JSONMessage, "id"));
						message.setText(JSONParser.getStringFromJSONObject(JSONMessage, "text"));
						message.setTitle(JSONParser.getStringFromJSONObject(JSONMessage, "title"));
						message.setPhone(JSONParser.getStringFromJSONObject(JSONMessage, "phone"));
						message.setEmail(JSONParser.getStringFromJSONObject(JSONMessage, "email"));
						message.setImageThumb(new Image(JSONParser.getStringFromJSONObject(JSONMessage, "thumb"), null, FileManager.ImageType.ACTIVITY_THUMB));
						message.setWebsite(JSONParser.getStringFromJSONObject(JSONMessage, "website"));
						message.setRelevantForUser(JSONParser.getBooleanFromJSONObject(JSONMessage, "relevant_for_user"));
						// Coordinates pass through Utils.formatDouble with the ".#######" pattern
						// before being stored.
						message.setLatitude(Utils.formatDouble(".#######", JSONParser.getDoubleFromJSONObject(JSONMessage, "lat")));
						message.setLongitude(Utils.formatDouble(".#######", JSONParser.getDoubleFromJSONObject(JSONMessage, "lng")));
						message.setLimit(JSONParser.getIntFromJSONObject(JSONMessage, "limit"));
						message.setDateStart(UtilsDate.parseStringToDateIgnoreTimezone(JSONParser.getStringFromJSONObject(JSONMessage, "start")));
						message.setDateEnd(UtilsDate.parseStringToDateIgnoreTimezone(JSONParser.getStringFromJSONObject(JSONMessage, "end")));
						message.setImageSet(new Image(JSONParser.getStringFromJSONObject(JSONMessage, "image"), null, FileManager.ImageType.PAGE_IMAGE));
						message.setShowEndTime(JSONParser.getBooleanFromJSONObject(JSONMessage, "show_end_time"));
						message.setShowStartTime(JSONParser.getBooleanFromJSONObject(JSONMessage, "show_start_time"));
						message.setDistance(JSONParser.getDoubleFromJSONObject(JSONMessage, "distance"));

						String place = JSONParser.getStringFromJSONObject(JSONMessage, "place");
						// The literal text "null" and the empty string both end up as an empty
						// place; place_name below is handled the same way.
						if (place.equals("null") || place.equals(""))
							place = "";
						message.setPlace(place);

						String placeName = JSONParser.getStringFromJSONObject(JSONMessage, "place_name");
						if (placeName.equals("null") || placeName.equals(""))
							placeName = "";
						message.setPlaceName(placeName);

						JSONArray jsonImages = JSONParser.getJSONArrayFromJSONObject(JSONMessage, "images");
						// The image list is only set when the array has entries, so a message
						// without images keeps the Message default.
						if (jsonImages.length() > 0)
						{
							ArrayList<Image> images = new ArrayList<Image>();
							for (int j = 0; j < jsonImages.length(); j++)
							{
								JSONObject JSONImage = jsonImages.getJSONObject(j);
								images.add(new Image(JSONParser.getStringFromJSONObject(JSONImage, "image"), null, FileManager.ImageType.ACTIVITY_IMAGES));
							}
							message.setImages(images);
						}

						activities.add(message);
					}
				}

				// With no usable entries, for example a response of "[]" or one where every id is
				// 0, this bare broadcast still tells listeners the request finished.
				if (activities.isEmpty())
				{
					Intent intent = new Intent(BroadcastConstants.SERVICE_ACTIVITIES_GET);
					ApplicationProvider.context().sendBroadcast(intent);
				}
				else new DBActivities().insertActivitiesAndLoad(activities);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				sendErrorMessage(null);
			}
		}
	}
}
