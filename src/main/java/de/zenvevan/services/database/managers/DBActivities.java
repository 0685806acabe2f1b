/*
 * Keeps the local Activities table in step with activity lists and turns its rows back into
 * Message objects. Readers build SELECT text from the DBBaseManager fragments and run it on a new
 * thread. They map each row through getMessageFromCursor and deliver the result as a broadcast
 * rather than a return value, with null when no row matches. insertActivities replaces the whole
 * table and each row's image list in DBActivityImages, carrying over favourite flags first. Cached
 * image paths are written as empty strings on insert; the updateCached methods later store local
 * paths, keyed by image URL.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.Filter;
import de.zenvevan.data.Image;
import de.zenvevan.data.Message;
import de.zenvevan.managers.FilterManager;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DBActivities extends DBBaseManager {

    /**
     * Lists activities on a background thread and broadcasts them under SERVICE_ACTIVITIES_GET.
     * When the user interest filter is active, only rows flagged relevant are kept, and the
     * current Filter narrows the list further.
     */
    public void getActivities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder(Q_SELECT)
                        .append(Q_ALL)
                        .append(Q_FROM).append("Activities");

                // isFiltered tells appendFilterQuery whether a WHERE clause already exists, so
                // that its next condition is joined with AND instead of starting a second WHERE.
                boolean isFiltered = false;
                if (FilterManager.instance().getInterestFilter() == FilterManager.InterestFilter.INTEREST_FILTER_USER) {
                    isFiltered = true;
                    query.append(Q_WHERE).append("relevant").append(Q_EQUAL).append(quoteNumber(1));
                }



                Filter filter = FilterManager.instance().getFilter();
                if (filter != null) {
                    appendFilterQuery(query, filter, isFiltered);
                }

                Cursor activitiesCursor = DataBaseManager.instance().select(query.toString());
                ArrayList<Message> messages = null;
                // hasData closes an empty cursor itself, so only the branch with rows closes it
                // here. With no rows, messages stays null and the broadcast carries null.
                if (hasData(activitiesCursor)) {
                    messages = new ArrayList<Message>();

                    while (activitiesCursor.moveToNext()) {
                        Message message = getMessageFromCursor(activitiesCursor);
                        messages.add(message);
                    }
                    activitiesCursor.close();
                }

                Intent intent = new Intent(BroadcastConstants.SERVICE_ACTIVITIES_GET);
                intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, messages);
                ApplicationProvider.context().sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Adds the day and distance limits to query. Example: with wasFiltered true and only the day
     * filter set, the text gains " AND end<=" plus the end date in milliseconds. With both filters
     * set, " AND distance<=" plus the distance follows, because prefix switches to AND after the
     * first condition. With neither set, query is left unchanged.
     */
    public void appendFilterQuery(StringBuilder query, Filter filter, boolean wasFiltered) {
        String prefix = wasFiltered ? Q_AND : Q_WHERE;

        if (filter.shouldFilterByDays()) {
            query.append(prefix).append("end").append(Q_LESS).append(Q_EQUAL).append(filter.getEndDate().getTime());
            prefix = Q_AND;
        }

        if (filter.shouldFilterByDistance()) {
            query.append(prefix).append("distance").append(Q_LESS).append(Q_EQUAL).append(filter.getDistance());
        }

    }

    /**
     * Stores the favourite flag as 1 or 0 on a background thread. Nothing is broadcast afterwards,
     * so a shown list is not refreshed by this call.
     */
    public void setActivityFavorite(final long messageId, final boolean isFavorite) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();

                if (isFavorite) {
                    contentValues.put("favorite", 1);
                } else {
                    contentValues.put("favorite", 0);
                }

                DataBaseManager.instance().update("Activities", contentValues, "id" + Q_EQUAL + quoteNumber(messageId));
            }
        }).start();
    }

    /**
     * Finds activities whose latitude and longitude equal those of message exactly, compared as
     * the quoted text of the doubles. The result goes out under SERVICE_ACTIVITIES_GROUPED, or
     * null when nothing matches.
     */
    public void getActivitiesFromSameLocation(final Message message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder(Q_SELECT)
                        .append(Q_ALL)
                        .append(Q_FROM).append("Activities")
                        .append(Q_WHERE).append("latitude")
                        .append(Q_EQUAL).append(quoteNumber(message.getLatitude()))
                        .append(Q_AND).append("longitude")
                        .append(Q_EQUAL).append(quoteNumber(message.getLongitude()));


                Cursor activitiesCursor = DataBaseManager.instance().select(query.toString());
                ArrayList<Message> messages = null;
                if (hasData(activitiesCursor)) {
                    messages = new ArrayList<Message>();

                    while (activitiesCursor.moveToNext()) {
                        Message message = getMessageFromCursor(activitiesCursor);
                        messages.add(message);
                    }
                    activitiesCursor.close();
                }

                Intent intent = new Intent(BroadcastConstants.SERVICE_ACTIVITIES_GROUPED);
                intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, messages);
                ApplicationProvider.context().sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Lists rows with favorite = 1 and broadcasts them under the same action as getActivities, so
     * receivers of that action cannot tell the two lists apart by action.
     */
    public void getFavoriteActivities() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuilder query = new StringBuilder(Q_SELECT)
                        .append(Q_ALL)
                        .append(Q_FROM).append("Activities")
                        .append(Q_WHERE).append("favorite").append(Q_EQUAL).append(quoteNumber(1));


                Cursor activitiesCursor = DataBaseManager.instance().select(query.toString());
                ArrayList<Message> messages = null;
                if (hasData(activitiesCursor)) {
                    messages = new ArrayList<Message>();

                    while (activitiesCursor.moveToNext()) {
                        Message message = getMessageFromCursor(activitiesCursor);
                        messages.add(message);
                    }
                    activitiesCursor.close();
                }

                Intent intent = new Intent(BroadcastConstants.SERVICE_ACTIVITIES_GET);
                intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, messages);
                ApplicationProvider.context().sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Loads one activity by id and broadcasts it as a Serializable extra under
     * SERVICE_GET_MESSAGE_DETAILS. When no row matches, the extra is null.
     */
    public void getActivityById(final long messageId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder(Q_SELECT)
                        .append(Q_ALL)
                        .append(Q_FROM).append("Activities")
                        .append(Q_WHERE).append("id").append(Q_EQUAL).append(quoteNumber(messageId));


                Cursor messageCursor = DataBaseManager.instance().select(query.toString());
                Message message = null;
                if (hasData(messageCursor)) {

                    // If several rows shared the id, the last one read would be the one sent.
                    while (messageCursor.moveToNext()) {
                        message = getMessageFromCursor(messageCursor);
                    }
                    messageCursor.close();
                }

                Intent intent = new Intent(BroadcastConstants.SERVICE_GET_MESSAGE_DETAILS);
                intent.putExtra(BroadcastConstants.EXTRA_VALUE, (Serializable) message);
                ApplicationProvider.context().sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Maps the current cursor row onto a Message by column name, so the cursor needs every column
     * read here, as a SELECT * on Activities gives. Start and end are millisecond timestamps, and
     * the 0/1 integer columns become booleans. Image URLs are paired with their cached local
     * paths.
     */
    public Message getMessageFromCursor(Cursor activitiesCursor) {
        Message message = new Message();
        message.setMessageId(activitiesCursor.getLong(activitiesCursor.getColumnIndex("id")));
        message.setTitle(activitiesCursor.getString(activitiesCursor.getColumnIndex("title")));
        message.setText(activitiesCursor.getString(activitiesCursor.getColumnIndex("description")));
        message.setDateStart(new Date(activitiesCursor.getLong(activitiesCursor.getColumnIndex("start"))));
        message.setDateEnd(new Date(activitiesCursor.getLong(activitiesCursor.getColumnIndex("end"))));
        message.setLatitude(activitiesCursor.getDouble(activitiesCursor.getColumnIndex("latitude")));
        message.setLongitude(activitiesCursor.getDouble(activitiesCursor.getColumnIndex("longitude")));
        // Runs a separate ActivityImages query for each row on the calling thread. The list is
        // null when the activity has no images.
        message.setImages(new DBActivityImages().getActivityImages(message.getMessageId()));

        message.setLimit(activitiesCursor.getInt(activitiesCursor.getColumnIndex("limitation")));
        message.setPhone(activitiesCursor.getString(activitiesCursor.getColumnIndex("phone")));
        message.setEmail(activitiesCursor.getString(activitiesCursor.getColumnIndex("email")));
        message.setWebsite(activitiesCursor.getString(activitiesCursor.getColumnIndex("website")));
        message.setRelevantForUser(activitiesCursor.getInt(activitiesCursor.getColumnIndex("relevant")) == 1);
        message.setFavorite(activitiesCursor.getInt(activitiesCursor.getColumnIndex("favorite")) == 1);

        message.setImageThumb(new Image(activitiesCursor.getString(activitiesCursor.getColumnIndex("thumb")),
                activitiesCursor.getString(activitiesCursor.getColumnIndex("cached_thumb")),
                FileManager.ImageType.ACTIVITY_THUMB));
        message.setImageSet(new Image(activitiesCursor.getString(activitiesCursor.getColumnIndex("image")),
                activitiesCursor.getString(activitiesCursor.getColumnIndex("cached_image")),
                FileManager.ImageType.ACTIVITY_IMAGE));

        message.setShowStartTime(activitiesCursor.getInt(activitiesCursor.getColumnIndex("show_start_time")) == 1);
        message.setShowEndTime(activitiesCursor.getInt(activitiesCursor.getColumnIndex("show_end_time")) == 1);
        message.setPlace(activitiesCursor.getString(activitiesCursor.getColumnIndex("place")));
        message.setPlaceName(activitiesCursor.getString(activitiesCursor.getColumnIndex("place_name")));
        message.setDistance(activitiesCursor.getDouble(activitiesCursor.getColumnIndex("distance")));

        return message;
    }

    /**
     * Stores the local path of a downloaded thumb in every activity row whose thumb URL matches,
     * so rows sharing one thumb are updated together. Runs on the calling thread.
     */
    public void updateCachedActivityThumb(Image image) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cached_thumb", image.getCachedImage());

        String query = "thumb" + Q_EQUAL + quoteString(image.getImage());
        DataBaseManager.instance().update("Activities", contentValues, query);
    }

    /**
     * Same as updateCachedActivityThumb, but for the full-size image column.
     */
    public void updateCachedActivityImage(Image image) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cached_image", image.getCachedImage());

        String query = "image" + Q_EQUAL + quoteString(image.getImage());
        DataBaseManager.instance().update("Activities", contentValues, query);
    }


    /**
     * Runs synchronously on the caller's thread. A null list leaves the table as it is, while an
     * empty list still empties it.
     */
    public void insertActivities(final ArrayList<Message> messages) {
        if (messages == null) {
            return;
        }

        // The server knows no favourites: the new rows keep those of the rows they replace.
        ArrayList<Long> favorites = new ArrayList<Long>();
        // The ids are read before deleteActivities, because that call removes the rows holding the
        // flags.
        Cursor favoritesCursor = DataBaseManager.instance().select("SELECT id FROM Activities WHERE favorite=?", new String[] { "1" });
        while (favoritesCursor.moveToNext()) {
            favorites.add(favoritesCursor.getLong(0));
        }
        favoritesCursor.close();

        deleteActivities();
        ContentValues contentValues;

        for (Message message : messages) {
            // contains compares boxed Long values, so each message costs a linear scan of the
            // saved ids.
            message.setFavorite(favorites.contains(message.getMessageId()));
            contentValues = getContentValuesFromActivity(message);
            DataBaseManager.instance().insert("Activities", contentValues);
            // Each call clears any ActivityImages rows for this id before inserting. A null image
            // list is skipped and leaves nothing behind, since deleteActivities already emptied
            // that table.
            new DBActivityImages().insertActivityImages(message.getImages(), message.getMessageId());
        }
    }

    /**
     * The cached paths are reset to "", which marks the images as not yet downloaded for
     * getThumbsToDownload and getImagesToDownload. Favourite comes from the Message.
     */
    public ContentValues getContentValuesFromActivity(Message message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", message.getMessageId());
        contentValues.put("title", message.getTitle());
        contentValues.put("description", message.getText());
        contentValues.put("image", message.getImageSet().getImage());
        contentValues.put("thumb", message.getImageThumb().getImage());
        contentValues.put("cached_thumb", "");
        contentValues.put("cached_image", "");
        contentValues.put("limitation", message.getLimit());
        contentValues.put("latitude", message.getLatitude());
        contentValues.put("longitude", message.getLongitude());
        contentValues.put("website", message.getWebsite());
        contentValues.put("relevant", message.isRelevantForUser() ? 1 : 0);
        contentValues.put("phone", message.getPhone());
        contentValues.put("email", message.getEmail());
        contentValues.put("start", message.getDateStart().getTime());
        contentValues.put("end", message.getDateEnd().getTime());
        contentValues.put("favorite", message.isFavorite() ? 1 : 0);

        contentValues.put("show_start_time", message.getShowStartTime() ? 1 : 0);
        contentValues.put("show_end_time", message.getShowEndTime() ? 1 : 0);
        contentValues.put("place", message.getPlace());
        contentValues.put("place_name", message.getPlaceName());
        contentValues.put("distance", message.getDistance());
        return contentValues;
    }

    /**
     * insertActivities finishes on the calling thread before getActivities starts its own thread,
     * so the broadcast list is read after the new rows are written.
     */
    public void insertActivitiesAndLoad(final ArrayList<Message> messages) {
        insertActivities(messages);
        getActivities();
    }

    /**
     * Both deletes have no WHERE clause, so ActivityImages and Activities both end up empty.
     */
    public void deleteActivities() {
        new DBActivityImages().deleteActivityImages();
        DataBaseManager.instance().delete("Activities", null);
    }

    /**
     * Lists distinct thumb URLs whose cached path is still the empty string written on insert. A
     * URL used by several activities is listed once. Returns null when none are pending.
     */
    public ArrayList<Image> getThumbsToDownload() {
        StringBuilder query = new StringBuilder(Q_SELECT).append(Q_DISTINCT).append("thumb")
                .append(Q_FROM).append("Activities")
                .append(Q_WHERE).append("cached_thumb").append("=\"\"");

        Cursor imagesCursor = DataBaseManager.instance().select(query.toString());
        ArrayList<Image> images = null;
        if (hasData(imagesCursor)) {
            images = new ArrayList<Image>();
            while (imagesCursor.moveToNext()) {
                Image image = new Image();
                image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("thumb")));
                image.setImageType(FileManager.ImageType.FOLDER_THUMB);
                images.add(image);
            }
            imagesCursor.close();
        }
        return images;
    }

    /**
     * Same as getThumbsToDownload, but for the full-size image column.
     */
    public ArrayList<Image> getImagesToDownload() {
        StringBuilder query = new StringBuilder(Q_SELECT).append(Q_DISTINCT).append("image")
                .append(Q_FROM).append("Activities")
                .append(Q_WHERE).append("cached_image").append("=\"\"");

        Cursor imagesCursor = DataBaseManager.instance().select(query.toString());
        ArrayList<Image> images = null;
        if (hasData(imagesCursor)) {
            images = new ArrayList<Image>();
            while (imagesCursor.moveToNext()) {
                Image image = new Image();
                image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("image")));
                image.setImageType(FileManager.ImageType.PAGE_IMAGE);
                images.add(image);
            }
            imagesCursor.close();
        }
        return images;
    }

}
