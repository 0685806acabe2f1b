/*
 * Builds Post objects from pinboard responses and broadcasts them. parsePost maps one post and
 * calls itself for each entry of "answers", so a reply tree of any depth becomes nested Post
 * lists. The three handlers differ only in where the post data sits in the message and which
 * broadcast action they use. All reads go through JSONParser, so malformed input yields posts full
 * of defaults instead of an error; each handler first checks hasError.
 */
package de.zenvevan.services.webservice.parsers;

import android.content.Intent;

import de.zenvevan.data.Image;
import de.zenvevan.data.Post;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinboardParser extends BaseParser {

    /**
     * The caller chooses the broadcast action. An unparsable message or missing "posts" gives an
     * empty array, so an empty list is still broadcast.
     */
    public void parsePostList(String message, String broadcastIntentAction) {

        if (!hasError(message)) {

            JSONArray postsJson = JSONParser.getJSONArrayFromJSONObject(JSONParser.getJSONObjectFromString(message), "posts");

            ArrayList<Post> posts = new ArrayList<>();

            int postsJsonLength = postsJson.length();

            for (int i = 0; i < postsJsonLength; i++) {
                // A non-object entry becomes an empty JSONObject, so the list gets a Post holding
                // only defaults (id -1, empty title).
                posts.add(parsePost(JSONParser.getJSONObjectAtIndex(postsJson, i)));
            }

            Intent intent = new Intent(broadcastIntentAction);
            intent.putExtra(BroadcastConstants.EXTRA_VALUE, posts);
            ApplicationProvider.context().sendBroadcast(intent);
        }
    }

    public Post parsePost(JSONObject jsonObject) {
        Post post = new Post();
        post.setTitle(JSONParser.getStringFromJSONObject(jsonObject, "title"));
        post.setId(JSONParser.getIntFromJSONObject(jsonObject, "id"));
        post.setSubscribed(JSONParser.getBooleanFromJSONObject(jsonObject, "is_subscribed"));
        // The Image is built even when "image_url" is missing, with an empty URL and a null second
        // argument.
        post.setImage(new Image(JSONParser.getStringFromJSONObject(jsonObject, "image_url"), null,
                FileManager.ImageType.POST_IMAGE));
        post.setAnswersCount(JSONParser.getIntFromJSONObject(jsonObject, "answer_count"));
        post.setSubtitle(JSONParser.getStringFromJSONObject(jsonObject, "subtitle"));
        post.setIsOpen(JSONParser.getBooleanFromJSONObject(jsonObject, "is_open"));
        post.setText(JSONParser.getStringFromJSONObject(jsonObject, "text"));
        post.setIsReportable(JSONParser.getBooleanFromJSONObject(jsonObject, "is_reportable"));
        post.setIsClosable(JSONParser.getBooleanFromJSONObject(jsonObject, "is_closable"));

        JSONArray answersJsonArray = JSONParser.getJSONArrayFromJSONObject(jsonObject, "answers");

        // Without answers, setPostsAnswers is not called and the post keeps whatever answer list
        // Post starts with.
        if (answersJsonArray.length() > 0) {
            int jsonAnswersLength = answersJsonArray.length();
            ArrayList<Post> posts = new ArrayList<>();

            for (int i = 0; i < jsonAnswersLength; i++) {
                // The recursion ends at posts whose "answers" is missing or empty.
                posts.add(parsePost(JSONParser.getJSONObjectAtIndex(answersJsonArray, i)));
            }
            post.setPostsAnswers(posts);
        }

        return post;
    }

    public void showPost(String message) {

        if (!hasError(message)) {
            // Here the post sits under a "post" key; an unparsable message still yields a default
            // Post that is broadcast.
            JSONObject postJSON = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectFromString(message), "post");

            Post post = parsePost(postJSON);

            Intent intent = new Intent(BroadcastConstants.PINBOARD_SHOW_POST);
            intent.putExtra(BroadcastConstants.EXTRA_VALUE, post);
            ApplicationProvider.context().sendBroadcast(intent);
        }
    }

    public void newPost(String message) {

        if (!hasError(message)) {
            // Unlike showPost, the post fields are read from the top level of the message.
            JSONObject json = JSONParser.getJSONObjectFromString(message);

            Post post = parsePost(json);

            Intent intent = new Intent(BroadcastConstants.PINBOARD_NEW_POST);
            intent.putExtra(BroadcastConstants.EXTRA_VALUE, post);
            ApplicationProvider.context().sendBroadcast(intent);
        }
    }
}
