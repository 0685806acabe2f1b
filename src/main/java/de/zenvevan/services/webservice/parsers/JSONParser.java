/*
 * Wraps org.json getters so that a missing key, wrong type or unparsable text yields a fixed
 * default instead of a JSONException. The defaults are an empty string, -1 for int, long and
 * double, false for boolean, and a new empty JSONArray or JSONObject. This lets callers chain
 * lookups without null checks. Because a default can equal a real value, a caller cannot tell a
 * stored -1 or false from an absent one.
 */
package de.zenvevan.services.webservice.parsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Private so the class is only used through its static helpers.
     */
    private JSONParser() {
    }

    public static String getStringFromJSONObject(JSONObject object, String key) {

        String value = "";

        try {
            value = object.getString(key);
        } catch (JSONException e) {
        }

        return value;
    }

    /**
     * For {"id":"abc"} the conversion fails and -1 is returned, the same as for a missing key.
     */
    public static int getIntFromJSONObject(JSONObject object, String key) {

        int value = -1;
        try {
            value = object.getInt(key);
        } catch (JSONException e) {
        }

        return value;
    }

    public static boolean getBooleanFromJSONObject(JSONObject object, String key) {

        boolean value = false;
        try {
            value = object.getBoolean(key);
        } catch (JSONException e) {
        }

        return value;
    }

    public static double getDoubleFromJSONObject(JSONObject object, String key) {

        double value = -1.00;
        try {
            value = object.getDouble(key);
        } catch (JSONException e) {
        }

        return value;
    }

    public static long getLongFromJSONObject(JSONObject object, String key) {

        long value = -1;
        try {
            value = object.getLong(key);
        } catch (JSONException e) {
        }

        return value;
    }

    /**
     * Returning a new empty array means loops over the result simply run zero times when the key
     * is absent.
     */
    public static JSONArray getJSONArrayFromJSONObject(JSONObject object, String key) {

        JSONArray jsonArray = new JSONArray();

        try {
            jsonArray = object.getJSONArray(key);
        } catch (JSONException e) {
        }

        return jsonArray;
    }

    public static JSONArray getJSONArrayFromString(String string) {
        JSONArray jsonArray = new JSONArray();

        try {
            jsonArray = new JSONArray(string);
        } catch (JSONException e) {
        }

        return jsonArray;
    }

    public static JSONObject getJSONObjectFromString(String string) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Falls back to an empty object, so a chained lookup such as
     * getJSONObjectFromJSONObject(getJSONObjectFromString(text), "post") never returns null.
     */
    public static JSONObject getJSONObjectFromJSONObject(JSONObject jsonObject, String key) {
        JSONObject jObject = new JSONObject();

        try {
            jObject = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
        }
        return jObject;
    }

    public static JSONObject getJSONObjectAtIndex(JSONArray array, int i) {

        JSONObject jObject = new JSONObject();

        try {
            jObject = array.getJSONObject(i);
        } catch (JSONException e) {
        }
        return jObject;
    }

    /**
     * Returns true when the key is absent or unreadable and also when it holds an empty string,
     * since both give the same fallback text.
     */
    public static boolean isJsonObjectEmpty(JSONObject jsonObject, String key) {
        boolean isEmpty = false;

        String jsonField = getStringFromJSONObject(jsonObject, key);
        if (jsonField.equals("")) {
            isEmpty = true;
        }
        return isEmpty;
    }
}
