/*
 * Keeps image lists per hotel in the HotelImages table and tracks which images still need a local
 * copy. Inserting replaces a hotel's rows with new ones whose cached_image is empty.
 * getImagesToDownload picks up those rows, and updateHotelCacheImage stores the cached path, keyed
 * by the image URL.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.database.Cursor;

import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;

import java.util.ArrayList;

public class DBHotelImages extends DBBaseManager {

    public ArrayList<Image> getHotelImages(int hotelId) {
        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append(" SELECT * FROM ")
                .append("HotelImages")
                .append(" WHERE ")
                .append("hotel_id")
                .append("=")
                .append(quoteNumber(hotelId));

        Cursor cursor = DataBaseManager.instance().select(selectQuery.toString());
        ArrayList<Image> images = null;

        // Returns null when the hotel has no rows, so callers get null rather than an empty list.
        if (hasData(cursor)) {
            images = new ArrayList<Image>();


            while (cursor.moveToNext()) {
                Image img = new Image();
                img.setImage(cursor.getString(cursor.getColumnIndex("image")));
                img.setCachedImage(cursor.getString(cursor.getColumnIndex("cached_image")));
                img.setImageType(FileManager.ImageType.HOTEL_IMAGES);
                images.add(img);
            }

            cursor.close();
        }

        return images;
    }

    public void insertHotelImages(ArrayList<Image> imageList, int hotelId) {
        if (imageList != null) {

            // Existing rows for the hotel are deleted first, so a second call replaces the images
            // instead of adding to them. A null list leaves the old rows in place.
            DataBaseManager.instance().delete("HotelImages", "hotel_id" + "=" + quoteNumber(hotelId));

            // One ContentValues is reused; each pass overwrites the same three keys, so every
            // insert carries only the current image.
            ContentValues values = new ContentValues();

            for (Image image : imageList) {
                values.put("hotel_id", hotelId);
                values.put("image", image.getImage());
                values.put("cached_image", "");

                DataBaseManager.instance().insert("HotelImages", values);

            }
        }

    }

    public void updateHotelCacheImage(Image image) {
        ContentValues values = new ContentValues();

        values.put("cached_image", image.getCachedImage());
        // Matches on the image URL alone, so every row with that URL gets the same cached path,
        // whichever hotel it belongs to.
        DataBaseManager.instance().update("HotelImages", values, "image" + "=" + quoteString(image.getImage()));
    }

    public ArrayList<Image> getImagesToDownload() {
        StringBuilder query = new StringBuilder();
        // Unlike the folder thumb query, this has no DISTINCT, so a URL stored for two hotels is
        // returned twice. Returns null when nothing is pending.
        query.append(" SELECT ")
                .append("*")
                .append(" FROM ")
                .append("HotelImages")
                .append(" WHERE ")
                .append("cached_image").append("=\"\"");

        Cursor cursor = DataBaseManager.instance().select(query.toString());
        ArrayList<Image> images = null;

        if (hasData(cursor)) {
            images = new ArrayList<Image>();

            while (cursor.moveToNext()) {
                Image image = new Image();
                image.setImage(cursor.getString(cursor.getColumnIndex("image")));
                image.setCachedImage(cursor.getString(cursor.getColumnIndex("cached_image")));
                image.setImageType(FileManager.ImageType.HOTEL_IMAGES);
                images.add(image);
            }

            cursor.close();
        }

        return images;
    }

    public void deleteHotelImages() {
        // Removes the images of all hotels at once.
        DataBaseManager.instance().delete("HotelImages", null);
    }


}
