/*
 * Keeps the user's conventions in the Convention table, keyed by code, and hands them to the UI.
 * getConventions reads every row on a new thread and maps each through getConventionFromCursor. It
 * broadcasts the list under SERVICE_CONVENTION_USER, and sends the same action with no extra when
 * the table is empty. saveConventionsList, addConvention and removeConvention each write on their
 * own thread and send nothing back, so this code does not fix their order against a later
 * getConventions. Cached image paths start empty and are set by image URL through
 * updateCachedConventionImage.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.Convention;
import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;
import java.util.Date;

public class DBConvention extends DBBaseManager {

    public void getConventions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder(Q_SELECT)
                        .append(Q_ALL).append(Q_FROM).append("Convention");

                Cursor conventionsCursor = DataBaseManager.instance().select(query.toString());

                // hasData has already closed the empty cursor, so this branch only reports.
                // Receivers then see no EXTRA_VALUE rather than an empty list.
                if (!hasData(conventionsCursor)) {
                    Intent intent = new Intent(BroadcastConstants.SERVICE_CONVENTION_USER);
                    ApplicationProvider.context().sendBroadcast(intent);
                    return;
                }
                ArrayList<Convention> conventions = new ArrayList<Convention>();
                while (conventionsCursor.moveToNext()) {
                    Convention convention = getConventionFromCursor(conventionsCursor);
                    conventions.add(convention);
                }
                conventionsCursor.close();

                Intent intent = new Intent(BroadcastConstants.SERVICE_CONVENTION_USER);
                intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, conventions);
                ApplicationProvider.context().sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * Replaces the whole table: all rows are deleted, then each convention is inserted. The list
     * is read on the background thread after this method returns, so changing it meanwhile changes
     * what is stored. A null list returns without touching the table.
     */
    public void saveConventionsList(final ArrayList<Convention> conventions) {
        if (conventions == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.instance().delete("Convention", null);

                for (Convention convention : conventions) {
                    DataBaseManager.instance().insert("Convention", getValuesFromConvention(convention));
                }
            }
        }).start();
    }

    /**
     * A null convention is ignored. Otherwise one row, built by getValuesFromConvention, is
     * inserted on a new thread.
     */
    public void addConvention(final Convention convention) {
        if (convention == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.instance().insert("Convention", getValuesFromConvention(convention));
            }
        }).start();
    }

    /**
     * Deletes every row whose code equals conventionCode, escaped and quoted by quoteString.
     */
    public void removeConvention(final String conventionCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.instance().delete("Convention", "code" + "=" + quoteString(conventionCode));
            }
        }).start();
    }

    /**
     * Builds one row from a Convention. Image and thumb store their URLs, both cached paths start
     * as the empty string, and dates become millisecond timestamps. Image, thumb and both dates
     * are dereferenced, so none of them may be null.
     */
    public ContentValues getValuesFromConvention(Convention convention) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", convention.getCode());
        contentValues.put("title", convention.getTitle());
        contentValues.put("image", convention.getImage().getImage());
        contentValues.put("thumb", convention.getThumb().getImage());
        contentValues.put("cached_thumb", "");
        contentValues.put("cached_image", "");
        contentValues.put("start", convention.getDateStart().getTime());
        contentValues.put("end", convention.getDateEnd().getTime());
        contentValues.put("text", convention.getText());
        contentValues.put("website", convention.getWebsite());
        contentValues.put("latitude", convention.getLatitude());
        contentValues.put("longitude", convention.getLongitude());
        contentValues.put("phone", convention.getPhone());

        contentValues.put("distance", convention.getDistance());
        return contentValues;
    }

    /**
     * Updates every row that has this image URL.
     */
    public void updateCachedConventionImage(Image image) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cached_image", image.getCachedImage());

        String query = "image" + Q_EQUAL + quoteString(image.getImage());
        DataBaseManager.instance().update("Convention", contentValues, query);
    }


    /**
     * Clears the table on the calling thread, unlike the threaded writers above.
     */
    public void deleteConventions() {
        DataBaseManager.instance().delete("Convention", null);
    }

    /**
     * Reverses getValuesFromConvention, reading columns by name, so the cursor needs every column
     * read here. Start and end milliseconds become Dates. Each image URL is paired with its cached
     * path, which stays empty until one is stored.
     */
    public Convention getConventionFromCursor(Cursor conventionCursor) {
        Convention convention = new Convention();
        convention.setCode(conventionCursor.getString(conventionCursor.getColumnIndex("code")));
        convention.setTitle(conventionCursor.getString(conventionCursor.getColumnIndex("title")));
        convention.setImage(new Image(conventionCursor.getString(conventionCursor.getColumnIndex("image")),
                conventionCursor.getString(conventionCursor.getColumnIndex("cached_image")), FileManager.ImageType.CONVENTION_IMAGE));
        convention.setThumb(new Image(conventionCursor.getString(conventionCursor.getColumnIndex("thumb")),
                conventionCursor.getString(conventionCursor.getColumnIndex("cached_thumb")), FileManager.ImageType.CONVENTION_THUMB));
        convention.setDateStart(new Date(conventionCursor.getLong(conventionCursor.getColumnIndex("start"))));
        convention.setDateEnd(new Date(conventionCursor.getLong(conventionCursor.getColumnIndex("end"))));
        convention.setText(conventionCursor.getString(conventionCursor.getColumnIndex("text")));
        convention.setLatitude(conventionCursor.getDouble(conventionCursor.getColumnIndex("latitude")));
        convention.setLongitude(conventionCursor.getDouble(conventionCursor.getColumnIndex("longitude")));
        convention.setWebsite(conventionCursor.getString(conventionCursor.getColumnIndex("website")));
        convention.setPhone(conventionCursor.getString(conventionCursor.getColumnIndex("phone")));

        convention.setDistance(conventionCursor.getDouble(conventionCursor.getColumnIndex("distance")));
        return convention;
    }
}
