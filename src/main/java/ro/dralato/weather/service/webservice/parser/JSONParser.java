/*
 * Wraps org.json lookups so that a missing or mistyped value gives a fallback instead of passing a
 * JSONException to the caller. Each getter tries one lookup, swallows any exception and returns
 * what its local variable held before the attempt. The fallbacks are an empty string, -1 for int,
 * long and double, false for boolean, and an empty array or object for the array and parse
 * helpers. A real -1 or false therefore looks the same as a missing key.
 */
package ro.dralato.weather.service.webservice.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Private Constructor.
	 */
	private JSONParser() {

	}

	public static String getStringFromJSONObject(JSONObject data,
			String attribute) {
		String attributeToReturn = "";
		try {
			attributeToReturn = data.getString(attribute);
		} catch (JSONException e) {
		}

		return attributeToReturn;

	}

	public static int getIntFromJSONObject(JSONObject data, String attribute) {
		int attributeToReturn = -1;
		try {
			attributeToReturn = data.getInt(attribute);
		} catch (JSONException e) {
		}

		return attributeToReturn;

	}

	public static boolean getBooleanFromJSONObject(JSONObject data,
			String attribute) {
		boolean attributeToReturn = false;
		try {
			attributeToReturn = data.getBoolean(attribute);
		} catch (JSONException e) {
		}

		return attributeToReturn;

	}

	public static double getDoubleFromJSONObject(JSONObject data,
			String attribute) {
		double attributeToReturn = -1;
		try {
			attributeToReturn = data.getDouble(attribute);
		} catch (JSONException e) {
		}

		return attributeToReturn;

	}

	public static long getLongFromJSONObject(JSONObject data, String attribute) {
		long attributeToReturn = -1;
		try {
			attributeToReturn = data.getLong(attribute);
		} catch (JSONException e) {
		}

		return attributeToReturn;
	}

	/**
	 * Get JSONArray from JSONObject.
	 * 
	 * @param data
	 *            : Contains JSONArray as object.
	 * @param key
	 *            : key which maps to JSONArray.
	 * @return : JSONArray
	 */
	public static JSONArray getJSONArrayFromJSONObject(JSONObject data,
			String key) {
		JSONArray jsonArray;
		try {
			jsonArray = data.getJSONArray(key);
		} catch (JSONException e) {
			jsonArray = new JSONArray();
		}

		return jsonArray;
	}

	public static JSONArray getJSONArrayFromString(String json) {
		JSONArray jArray;
		try {
			jArray = new JSONArray(json);
		} catch (JSONException e) {
			jArray = new JSONArray();
		}

		return jArray;

	}

	public static JSONObject getJSONObjectFromString(String json) {
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			jObject = new JSONObject();
		}

		return jObject;

	}

	/**
	 * Unlike the other object helpers, this returns null rather than an empty object when the key
	 * is absent or not an object. BaseParser.hasError relies on that null to mean that no error
	 * was reported.
	 */
	public static JSONObject getJSONObjectFromJSONObject(JSONObject json,
			String key) {
		JSONObject jObject = null;
		try {
			jObject = json.getJSONObject(key);
		} catch (JSONException e) {
		}

		return jObject;

	}

	/**
	 * An index out of range, or an element that is not an object, gives an empty JSONObject, so
	 * any later lookup on it falls back to its default.
	 */
	public static JSONObject getJSONObjectAtIndex(JSONArray jsonArray, int i) {
		JSONObject jsonObjToReturn;
		try {
			jsonObjToReturn = jsonArray.getJSONObject(i);
		} catch (JSONException e) {
			jsonObjToReturn = new JSONObject();
		}

		return jsonObjToReturn;
	}

}
