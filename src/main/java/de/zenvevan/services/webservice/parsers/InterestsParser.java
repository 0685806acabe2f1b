/*
 * Converts interest responses into Interest and InterestsGroup objects, saves them through
 * DBInterests and broadcasts the results. Unlike most parsers here it calls the throwing org.json
 * getters directly, so any missing key or wrong type ends the whole parse in a catch that only
 * prints the stack trace and sends nothing. Each handler does nothing when hasError reports an
 * error.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.data.Interest;
import de.zenvevan.data.InterestsGroup;
import de.zenvevan.services.database.managers.DBInterests;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestsParser extends BaseParser {

    /**
     * Expects an array of {"group": {"name", "interests": [{"id","name"}]}}; every Interest is
     * built with true as its third argument.
     */
    public void parseInterestsList(String message) {

        if (!hasError(message)) {
            try {
                JSONArray root = new JSONArray(message);
                ArrayList<InterestsGroup> interestGroups = new ArrayList<>();

                for (int indexGroup = 0; indexGroup < root.length(); indexGroup++) {
                    // A group without "interests" throws here and abandons every group, including
                    // those already parsed.
                    JSONArray interestsJSON = root.getJSONObject(indexGroup).getJSONObject("group").getJSONArray(
                            "interests");

                    ArrayList<Interest> interests = new ArrayList<>();

                    for (int index = 0; index < interestsJSON.length(); index++) {

                        interests.add(new Interest(interestsJSON.getJSONObject(index).getInt("id"),
                                interestsJSON.getJSONObject(index).getString("name"), true));

                    }

                    interestGroups.add(
                            new InterestsGroup(interests, root.getJSONObject(indexGroup).getJSONObject("group").getString("name")));
                }

                // Saving is skipped for an empty list, but the broadcast below is still sent,
                // carrying the empty list.
                if (interestGroups.size() > 0) {
                    DBInterests dbInterests = new DBInterests();
                    dbInterests.saveInterestsList(interestGroups);
                }
                Intent intent = new Intent(BroadcastConstants.SERVICE_INTERESTS_LIST);
                intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, interestGroups);
                ApplicationProvider.context().sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message body is not read; only hasError decides whether the broadcast goes out.
     */
    public void parseUpdateInterests(String message) {

        if (!hasError(message)) {

            Intent intent = new Intent(BroadcastConstants.SERVICE_USER_INTERESTS_UPDATE);
            ApplicationProvider.context().sendBroadcast(intent);
        }
    }

    /**
     * Stores the user's interests and sends them as one group; a malformed entry drops the whole
     * list, so nothing is saved.
     */
    public void parseUserInterests(String message) {

        if (!hasError(message)) {

            try {
                JSONArray root = new JSONArray(message);

                ArrayList<Interest> interests = new ArrayList<>();

                for (int index = 0; index < root.length(); index++) {

                    // Each element wraps its interest under "interest".
                    JSONObject interest = root.getJSONObject(index).getJSONObject("interest");

                    interests.add(new Interest(interest.getInt("id"), interest.getString("name"), true));
                }

                DBInterests dbInterests = new DBInterests();
                dbInterests.saveUserInterestsList(interests);
                ArrayList<InterestsGroup> userGroups = new ArrayList<>();
                // The user's interests travel as a single group with an empty name, unlike the
                // named groups from parseInterestsList.
                userGroups.add(new InterestsGroup(interests, ""));
                Intent intent = new Intent(BroadcastConstants.SERVICE_USER_INTERESTS_GET);
                intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, userGroups);
                ApplicationProvider.context().sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
