/*
 * Turns hotel responses from the web service into Hotel objects and passes them on, either to
 * DBHotels or straight to listeners as broadcasts. The static parseHotel(JSONObject) does all
 * field mapping, and every instance handler reuses it after checking the message with hasError;
 * when hasError reports an error the handler does nothing more. Field reads go through JSONParser,
 * so missing keys become defaults rather than exceptions. The handlers' own JSONObject and
 * JSONArray calls do throw, and those failures end in a catch block.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.HotelsGroup;
import de.zenvevan.data.Image;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.data.Place;
import de.zenvevan.services.database.managers.DBHotels;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelsParser extends BaseParser {

    /**
     * Maps one hotel object field by field. A missing or unreadable key falls back to JSONParser's
     * default: "" for strings, -1 for ints and doubles, false for flags. For example, a hotel
     * without "zip" gets zip -1, and one without "lat" gets latitude -1.0, which cannot be told
     * apart from a real value of -1.0.
     */
    public static Hotel parseHotel(JSONObject hotelJSON) {

        Hotel hotel = new Hotel();

        hotel.setCity(JSONParser.getStringFromJSONObject(hotelJSON, "city"));
        hotel.setDescription(JSONParser.getStringFromJSONObject(hotelJSON, "description"));
        hotel.setId(JSONParser.getIntFromJSONObject(hotelJSON, "id"));
        // An Image is built even when the URL is missing, in which case its URL is the empty
        // string; the second argument here is "" while the gallery images below pass null.
        hotel.setImage(new Image(JSONParser.getStringFromJSONObject(hotelJSON, "image"), "", FileManager.ImageType.HOTEL_IMAGE));
        hotel.setLatitude(JSONParser.getDoubleFromJSONObject(hotelJSON, "lat"));
        hotel.setLongitude(JSONParser.getDoubleFromJSONObject(hotelJSON, "lng"));
        hotel.setName(JSONParser.getStringFromJSONObject(hotelJSON, "name"));
        hotel.setPhone(JSONParser.getStringFromJSONObject(hotelJSON, "phone"));
        hotel.setAddress1(JSONParser.getStringFromJSONObject(hotelJSON, "address1"));
        hotel.setAddress2(JSONParser.getStringFromJSONObject(hotelJSON, "address2"));
        hotel.setThumb(new Image(JSONParser.getStringFromJSONObject(hotelJSON, "thumb"), "", FileManager.ImageType.HOTEL_THUMB));
        hotel.setWebsite(JSONParser.getStringFromJSONObject(hotelJSON, "website"));
        hotel.setZip(JSONParser.getIntFromJSONObject(hotelJSON, "zip"));
        hotel.setPlacesEnabled(JSONParser.getBooleanFromJSONObject(hotelJSON, "places_enabled"));
        hotel.setDistance(JSONParser.getDoubleFromJSONObject(hotelJSON, "distance"));
        // Stores the phone numbers as a raw string. parsePhoneNumbers in this class can turn a
        // string of that form into PhoneNumber objects.
        hotel.setPhoneNumbersJSON(JSONParser.getStringFromJSONObject(hotelJSON, "phone_numbers"));
        hotel.setPinboardEnabled(JSONParser.getBooleanFromJSONObject(hotelJSON, "forum_enabled"));
        hotel.setHasInterests(JSONParser.getBooleanFromJSONObject(hotelJSON, "has_interests"));
        hotel.setHasInternalInterests(JSONParser.getBooleanFromJSONObject(hotelJSON, "has_internal_interests"));
        hotel.setCheckInIsInternal(JSONParser.getBooleanFromJSONObject(hotelJSON, "checkin_is_internal"));

        // A missing "images" key yields an empty array, so setImages is skipped and the hotel
        // keeps whatever image list Hotel starts with.
        JSONArray imagesJson = JSONParser.getJSONArrayFromJSONObject(hotelJSON, "images");
        if (imagesJson.length() > 0) {
            ArrayList<Image> images = new ArrayList<>();
            for (int i = 0; i < imagesJson.length(); i++) {
                JSONObject imageJson = JSONParser.getJSONObjectAtIndex(imagesJson, i);
                // An element that is not an object becomes an empty JSONObject, so the list still
                // gets an Image, with an empty URL.
                images.add(new Image(JSONParser.getStringFromJSONObject(imageJson, "image"), null, FileManager.ImageType.ACTIVITY_IMAGES));
            }
            hotel.setImages(images);
        }

        // Places are read only when places_enabled is true; a missing flag reads as false and
        // leaves places unset.
        if (hotel.isPlacesEnabled()) {
            JSONArray placesJSON = JSONParser.getJSONArrayFromJSONObject(hotelJSON, "places");

            ArrayList<Place> places = new ArrayList<>();
            for (int indexPlace = 0; indexPlace < placesJSON.length(); indexPlace++) {

                JSONObject containerPlaceJSON = JSONParser.getJSONObjectAtIndex(placesJSON, indexPlace);
                // Each array entry wraps its place under "place". The hotel's own id is passed as
                // the second Place argument, and a missing place id gives -1.
                JSONObject placeJSON = JSONParser.getJSONObjectFromJSONObject(containerPlaceJSON, "place");
                Place place = new Place(JSONParser.getIntFromJSONObject(placeJSON, "id"), hotel.getId(), JSONParser.getStringFromJSONObject(placeJSON, "name"),
                        JSONParser.getStringFromJSONObject(placeJSON, "thumb"), true);
                places.add(place);
            }
            hotel.setPlaces(places);
        }
        return hotel;
    }

    /**
     * Expects an array of {"label","number"} objects. A JSONException stops the loop and returns
     * what was parsed so far: for [{"label":"Desk","number":"1"}, 5] the second element throws, so
     * one entry comes back.
     */
    public static ArrayList<PhoneNumber> parsePhoneNumbers(String json) {
        ArrayList<PhoneNumber> numbers = new ArrayList<>();

        try {
            JSONArray phoneNumbers = new JSONArray(json);
            for (int i = 0; i < phoneNumbers.length(); i++) {
                PhoneNumber phoneNumber = new PhoneNumber();
                JSONObject phoneNumberJSON = phoneNumbers.getJSONObject(i);
                phoneNumber.label = JSONParser.getStringFromJSONObject(phoneNumberJSON, "label");
                phoneNumber.number = JSONParser.getStringFromJSONObject(phoneNumberJSON, "number");
                numbers.add(phoneNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return numbers;
    }

    /**
     * Expects a top-level array whose entries each wrap one hotel under "property".
     */
    public void parseHotelList(String message) {

        if (!hasError(message)) {
            try {

                JSONArray root = new JSONArray(message);

                ArrayList<Hotel> hotels = new ArrayList<>();
                for (int index = 0; index < root.length(); index++) {

                    JSONObject containerJSON = root.getJSONObject(index);


                    // The strict getJSONObject means a single entry without "property" sends the
                    // whole list to the catch, and no hotel is stored.
                    JSONObject hotelJSON = containerJSON.getJSONObject("property");

                    Hotel hotel = parseHotel(hotelJSON);

                    hotels.add(hotel);
                }

                // A non-empty list goes to insertHotelsAndLoad. An empty list is announced with a
                // bare HOTEL_LIST broadcast, so listeners still hear back when there are no
                // hotels.
                if (hotels.size() > 0) {
                    DBHotels dbHotels = new DBHotels();
                    dbHotels.insertHotelsAndLoad(hotels);
                } else {
                    Intent intent = new Intent(BroadcastConstants.HOTEL_LIST);
                    ApplicationProvider.context().sendBroadcast(intent);
                }

            } catch (JSONException e) {
                sendErrorMessage(null);
            }
        }
    }

    /**
     * Parses a single hotel and broadcasts it under SERVICE_HOTEL_CHECKED without storing it.
     */
    public void parseHotel(String message) {

        if (!hasError(message)) {

            try {
                JSONObject askedHotelJSON = new JSONObject(message);
                JSONObject hotelJSON = askedHotelJSON.getJSONObject("property");
                Hotel hotel = parseHotel(hotelJSON);

                Intent intent = new Intent(BroadcastConstants.SERVICE_HOTEL_CHECKED);
                intent.putExtra(BroadcastConstants.EXTRA_VALUE, hotel);

                ApplicationProvider.context().sendBroadcast(intent);

            } catch (JSONException e) {
                sendErrorMessage(null);
            }
        }
    }

    /**
     * The hotel is created before the try so the broadcast below always has an object to carry.
     */
    public void parseCheckedHotel(String message) {

        if (!hasError(message)) {

            Hotel hotel = new Hotel();

            try {
                /*Announce Brand*/
                String propertyKey = "property";
                // When the isAnnounceBrand resource flag is true, the hotel sits under "event"
                // instead of "property".
                if (ApplicationProvider.context().getResources().getBoolean(R.bool.isAnnounceBrand)) {
                    propertyKey = "event";
                }

                JSONObject containerObject = new JSONObject(message);
                JSONObject hotelJSON = containerObject.getJSONObject(propertyKey);
                hotel = parseHotel(hotelJSON);
                DBHotels dbHotels = new DBHotels();
                dbHotels.updateOrInsertCheckedHotel(hotel);
            } catch (JSONException e) {
                // On failure nothing reaches DBHotels, but execution continues and the broadcast
                // still carries the empty Hotel built above.
                e.printStackTrace();
            }

            // Uses the same action as parseCheckInHotel; only this handler attaches a hotel.
            Intent intent = new Intent(BroadcastConstants.SERVICE_HOTEL_CHECK_IN);
            intent.putExtra(BroadcastConstants.EXTRA_VALUE, hotel);

            ApplicationProvider.context().sendBroadcast(intent);
        }
    }

    /**
     * Only the hotel id is read; a missing "id" passes -1 to checkOnHotel.
     */
    public void parseCheckInHotel(String message) {

        if (!hasError(message)) {
            try {
                JSONObject containerObject = new JSONObject(message);
                JSONObject hotelJSON = containerObject.getJSONObject("property");

                Hotel hotel = new Hotel();

                hotel.setId(JSONParser.getIntFromJSONObject(hotelJSON, "id"));
                DBHotels dbHotels = new DBHotels();
                dbHotels.checkOnHotel(hotel.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent even when parsing failed, and carries no extras.
            Intent intent = new Intent(BroadcastConstants.SERVICE_HOTEL_CHECK_IN);
            ApplicationProvider.context().sendBroadcast(intent);
        }
    }

    /**
     * The message body is never parsed; only hasError is consulted.
     */
    public void parseCheckOutHotel(String message) {

        if (!hasError(message)) {
            DBHotels dbHotels = new DBHotels();
            dbHotels.checkOutFromHotelAsync();

            Intent intent = new Intent(BroadcastConstants.SERVICE_HOTEL_CHECK_OUT);
            ApplicationProvider.context().sendBroadcast(intent);
        }
    }

    /**
     * Expects {"venues": {"near": [...], "other": [...]}}, with groups added in that order. Every
     * read here goes through JSONParser, so an unparsable message gives no groups and ends in the
     * bare HOTELS_GROUP_LIST broadcast instead of an exception.
     */
    public void parseHotelsGroup(String message) {
        if (!hasError(message)) {
            ArrayList<HotelsGroup> hotelsGroupList = new ArrayList<HotelsGroup>();
			JSONObject jsonObject = JSONParser.getJSONObjectFromString(message);
			JSONObject jsonVenues = JSONParser.getJSONObjectFromJSONObject(jsonObject, "venues");
			// Group titles come from string resources, not from the response.
			addHotelsGroup(hotelsGroupList, parseGroupHotelsByName("near", ApplicationProvider.context().getString(R.string.hotels_nearby), jsonVenues));
			addHotelsGroup(hotelsGroupList, parseGroupHotelsByName("other", ApplicationProvider.context().getString(R.string.all_hotels), jsonVenues));

            if (hotelsGroupList.size() > 0) {
                DBHotels dbHotels = new DBHotels();
                dbHotels.insertHotelsGroupAndLoad(hotelsGroupList);
            } else {
                Intent intent = new Intent(BroadcastConstants.HOTELS_GROUP_LIST);
                ApplicationProvider.context().sendBroadcast(intent);
            }
        }
    }

    /**
     * Drops null groups, so an empty category leaves no entry in the list.
     */
    public void addHotelsGroup(ArrayList<HotelsGroup> hotelsGroupsList, HotelsGroup hotelsGroup) {
        if (hotelsGroup != null) {
            hotelsGroupsList.add(hotelsGroup);
        }
    }

    /**
     * Returns null when the array for groupNameKey is missing or empty; for example "near": []
     * yields null, which addHotelsGroup skips. An entry without "property" still produces a Hotel
     * holding only defaults, because the lookup falls back to an empty object.
     */
    public HotelsGroup parseGroupHotelsByName(String groupNameKey, String resourceString, JSONObject jsonVenues) {
        HotelsGroup group;
        JSONArray jsonGroupHotels = JSONParser.getJSONArrayFromJSONObject(jsonVenues, groupNameKey);

        if (jsonGroupHotels.length() == 0) {
            group = null;
        } else {
            ArrayList<Hotel> groupedHotels = new ArrayList<Hotel>();
            for (int i = 0; i < jsonGroupHotels.length(); i++) {
			    JSONObject containerJson = JSONParser.getJSONObjectAtIndex(jsonGroupHotels, i);
			    JSONObject hotelJSON = JSONParser.getJSONObjectFromJSONObject(containerJson, "property");
                Hotel hotel = parseHotel(hotelJSON);
                groupedHotels.add(hotel);
            }
            group = new HotelsGroup(resourceString, groupedHotels);
        }
        return group;
    }
}
