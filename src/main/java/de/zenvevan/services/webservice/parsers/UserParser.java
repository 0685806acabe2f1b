/*
 * Handles user-account responses: pulling the token out of a create response, signalling
 * activation, and copying profile fields into the current user held by UserManager before saving
 * and broadcasting it. Each handler does nothing once hasError reports an error.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.data.User;
import de.zenvevan.managers.UserManager;
import de.zenvevan.services.database.managers.DBUser;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseParser {

    public void parseCreateUser(String message) {

        if (!hasError(message)) {
            try {

                JSONObject root = new JSONObject(message);

                JSONObject userJson = root.getJSONObject("user");
                // A missing token makes getString throw, and the catch then sends the default
                // error message instead of SERVICE_USER_CREATE.
                String token = userJson.getString("token");

                Intent intent = new Intent(BroadcastConstants.SERVICE_USER_CREATE);
                // setPackage limits delivery to receivers in this app's own package, which the
                // activation broadcast below does not do.
                intent.setPackage(ApplicationProvider.context().getPackageName());
                intent.putExtra(BroadcastConstants.EXTRA_VALUE, token);
                ApplicationProvider.context().sendBroadcast(intent);

            } catch (JSONException e) {
                sendErrorMessage(null);
            }
        }
    }

    /**
     * The message body is not read; a response that passes hasError just triggers the broadcast.
     */
    public void parseActivateUser(String message) {

        if (!hasError(message)) {

            Intent intent = new Intent(BroadcastConstants.SERVICE_USER_ACTIVATE);
            ApplicationProvider.context().sendBroadcast(intent);

        }


    }

    /**
     * The caller chooses the broadcast action. Fields are written into the shared user from
     * UserManager rather than a new object, so a response without "email" overwrites the stored
     * email with "" before the user is saved.
     */
    public void parseUser(String message, String broadcastConstant) {

        if (!hasError(message)) {


            JSONObject json = JSONParser.getJSONObjectFromString(message);
            JSONObject userJSON = JSONParser.getJSONObjectFromJSONObject(json, "user");
            if (userJSON != null) {
                User user = UserManager.instance().getUser();

                user.setName(JSONParser.getStringFromJSONObject(userJSON, "name"));
                user.setEmail(JSONParser.getStringFromJSONObject(userJSON, "email"));
                user.setImageUrl(JSONParser.getStringFromJSONObject(userJSON, "image"));
                user.setIsRegistered(JSONParser.getBooleanFromJSONObject(userJSON, "is_registered"));
                user.setFacebookId(JSONParser.getStringFromJSONObject(userJSON, "facebook_id"));
                DBUser dbUser = new DBUser();
                dbUser.save(user);

                Intent intent = new Intent(broadcastConstant);
                intent.setPackage(ApplicationProvider.context().getPackageName());
                intent.putExtra(BroadcastConstants.EXTRA_VALUE, user);
                ApplicationProvider.context().sendBroadcast(intent);

            }
        }
    }
}
