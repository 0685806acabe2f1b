/*
 * Stores the extra image URLs of each activity in the ActivityImages table, linked by activity_id,
 * and reads them back as Image objects. DBActivities calls insertActivityImages for each activity
 * while replacing its data, and getActivityImages while building each Message. It calls
 * deleteActivityImages when clearing the table. Rows start with an empty cached_image, which
 * getImagesToDownload looks for. updateActivityCacheImage later fills in the local path by URL.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.database.Cursor;

import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;

import java.util.ArrayList;

public class DBActivityImages extends DBBaseManager {

    /**
     * Returns null if no images found otherwise a List of Images
     *
     * @param activityId activity db id
     * @return null or List<Image>
     */
    public ArrayList<Image> getActivityImages(long activityId) {
        StringBuilder queryBuilder = new StringBuilder(Q_SELECT)
                .append(Q_ALL).append(Q_FROM)
                .append("ActivityImages")
                .append(Q_WHERE)
                .append("activity_id").append(Q_EQUAL).append(quoteNumber(activityId));

        Cursor imagesCursor = DataBaseManager.instance().select(queryBuilder.toString());

        // images stays null unless hasData found rows; an empty cursor has already been closed by
        // hasData.
        ArrayList<Image> images = null;
        if (hasData(imagesCursor)) {
            images = new ArrayList<Image>();
            while (imagesCursor.moveToNext()) {
                Image image = new Image();
                image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("image")));
                image.setCachedImage(imagesCursor.getString(imagesCursor.getColumnIndex("cached_image")));
                image.setImageType(FileManager.ImageType.ACTIVITY_IMAGES);
                images.add(image);
            }
            imagesCursor.close();
        }

        return images;
    }

    /**
     * Replaces the image rows of one activity: existing rows for activityId are deleted first,
     * then one row per image is inserted. A null list returns before the delete and keeps the old
     * rows. An empty list removes them all.
     */
    public void insertActivityImages(ArrayList<Image> images, long activityId) {
        if (images == null) {
            return;
        }

        DataBaseManager.instance().delete("ActivityImages", "activity_id" + Q_EQUAL + quoteNumber(activityId));

        // One ContentValues is reused, and each pass overwrites the same three keys before the
        // insert.
        ContentValues contentValues = new ContentValues();
        for (Image image : images) {
            contentValues.put("activity_id", activityId);
            contentValues.put("image", image.getImage());
            contentValues.put("cached_image", "");
            DataBaseManager.instance().insert("ActivityImages", contentValues);
        }
    }

    /**
     * Every row with this URL gets the path, across all activities that share the image.
     */
    public void updateActivityCacheImage(Image image) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cached_image", image.getCachedImage());

        String query = "image" + Q_EQUAL + quoteString(image.getImage());
        DataBaseManager.instance().update("ActivityImages", contentValues, query);
    }

    public ArrayList<Image> getImagesToDownload() {
        StringBuilder query = new StringBuilder(Q_SELECT)
                .append(Q_ALL)
                .append(Q_FROM).append("ActivityImages")
                .append(Q_WHERE).append("cached_image").append("=\"\"");

        Cursor imagesCursor = DataBaseManager.instance().select(query.toString());
        ArrayList<Image> images = null;
        if (hasData(imagesCursor)) {
            images = new ArrayList<Image>();
            while (imagesCursor.moveToNext()) {
                Image image = new Image();
                image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("image")));
                image.setCachedImage(imagesCursor.getString(imagesCursor.getColumnIndex("cached_image")));
                image.setImageType(FileManager.ImageType.ACTIVITY_IMAGES);
                images.add(image);
            }
            imagesCursor.close();
        }
        return images;
    }

    public void deleteActivityImages() {
        DataBaseManager.instance().delete("ActivityImages", null);
    }
}
