/*
 * Saves and reads filter settings in the Filter table. Saving and deleting run on fresh threads
 * and return at once, while getFilter reads synchronously and always asks for the row with id 1.
 * The saved data is therefore read back only when the saved filter has that id. Dates are stored
 * as epoch milliseconds and the three flags as 1 or 0, so the two mapping methods must agree on
 * column names and encodings.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.database.Cursor;

import de.zenvevan.data.Filter;
import de.zenvevan.services.database.DataBaseManager;

import java.util.Date;

/**
 * Class is responsible to saving and reading filters from database.
 */
public class DBFilters extends DBBaseManager {

    public void saveFilter(final Filter filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = getContentValuesFromFilter(filter);
                // Update-then-insert: if no row has this id, update reports 0 changed rows and a
                // new row is inserted instead.
                int updated = DataBaseManager.instance().update("Filter", values, "id" + "=" + filter.getId());
                if (updated < 1) { // update nothing so insert new
                    DataBaseManager.instance().insert("Filter", values);
                }
            }
        }).start();
    }

    public Filter getFilter() {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" SELECT * FROM ")
                .append("Filter")
                .append(" WHERE ")
                .append("id")
                .append("=")
                .append(quoteNumber(1));


        Cursor cursor = DataBaseManager.instance().select(queryBuilder.toString());
        Filter filter = null;
        if (hasData(cursor)) {
            // If several rows match, each is parsed and the last one wins. With no data the method
            // returns null.
            while (cursor.moveToNext()) {

                filter = parseFilterFromCursor(cursor);
            }
            cursor.close();
        }

        return filter;
    }

    public void deleteAllFilters() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.instance().delete("Filter", null);
            }
        }).start();
    }

    public ContentValues getContentValuesFromFilter(Filter filter) {
        ContentValues values = new ContentValues();
        values.put("id", filter.getId());
        // getTime gives milliseconds since the epoch, which parseFilterFromCursor turns back into
        // Date objects. A null start or end date throws here.
        values.put("start", filter.getStartDate().getTime());
        values.put("end", filter.getEndDate().getTime());
        values.put("days", filter.getDays());
        values.put("distance", filter.getDistance());
        values.put("filter_days",
                filter.shouldFilterByDays() ? 1 : 0);
        values.put("filter_distance",
                filter.shouldFilterByDistance() ? 1 : 0);
        values.put("filter_hours",
                filter.isShouldFilterByHours() ? 1 : 0);

        return values;
    }

    public Filter parseFilterFromCursor(Cursor cursor) {
        Filter filter = new Filter();
        filter.setId(cursor.getInt(cursor.getColumnIndex("id")));
        filter.setStartDate(new Date(cursor.getLong(cursor.getColumnIndex("start"))));
        filter.setEndDate(new Date(cursor.getLong(cursor.getColumnIndex("end"))));
        filter.setDay(cursor.getInt(cursor.getColumnIndex("days")));
        filter.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));

        // Only a stored 1 reads as true; 0 or any other value gives false.
        filter.setShouldFilterByHours(cursor.getInt(cursor.getColumnIndex("filter_hours")) == 1);
        filter.setShouldFilterByDays(cursor.getInt(cursor.getColumnIndex("filter_days")) == 1);
        filter.setShouldFilterByDistance(cursor.getInt(cursor.getColumnIndex("filter_distance")) == 1);

        return filter;
    }

}
