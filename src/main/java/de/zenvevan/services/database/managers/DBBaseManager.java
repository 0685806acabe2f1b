/*
 * Shared helpers for the table managers: SQL fragments that subclasses concatenate into query
 * text, quoting of literal values, cursor checks, an error broadcast and a lookup of cached image
 * paths. The fragments carry their own spaces, so chaining Q_SELECT, Q_ALL, Q_FROM and a table
 * name gives " SELECT * FROM Activities".
 */
package de.zenvevan.services.database.managers;

import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

public class DBBaseManager {
    protected static final String Q_WHERE = " WHERE ";
    protected static final String Q_SELECT = " SELECT ";
    protected static final String Q_DISTINCT = " DISTINCT ";
    protected static final String Q_FROM = " FROM ";
    protected static final String Q_LESS = "<";
    protected static final String Q_GREATER = ">";
    protected static final String Q_EQUAL = "=";
    protected static final String Q_LIKE = " LIKE ";
    protected static final String Q_QUOTE = "'";
    protected static final String Q_PERCENT = "%";
    protected static final String Q_COMMA = ",";
    public static final String Q_OR = " OR ";
    protected static final String Q_AND = " AND ";
    protected static final String Q_ALL = "*";

    /**
     * Broadcasts the error text, falling back to the app's unknown-error string when error is
     * null.
     */
    public void sendErrorMessage(String error) {
        Intent intent = new Intent(BroadcastConstants.SERVICE_RESPONSE_ERROR_MESSAGE_INTENT);
        if (error == null) {
            intent.putExtra(BroadcastConstants.ERROR_VALUE, ApplicationProvider.context().getString(R.string.unknown_error_message));
        } else {
            intent.putExtra(BroadcastConstants.ERROR_VALUE, error);
        }
        ApplicationProvider.context().sendBroadcast(intent);
    }

    /**
     * Callers branch on this result. An empty cursor is closed here, so only a cursor with rows is
     * left for the caller to close.
     */
    public boolean hasData(Cursor cursor) {
        boolean hasData = cursor != null && cursor.getCount() > 0;
        if (!hasData && cursor != null) {
            cursor.close();
        }
        return hasData;
    }

    /**
     * Example: O'Neil becomes 'O''Neil'. A null text is concatenated as the four letters null, so
     * the result is 'null'.
     */
    public String quoteString(String text) {
        // single quotes are doubled so the value stays one SQL literal
        String escaped = text == null ? null : text.replace("'", "''");
        return Q_QUOTE + escaped + Q_QUOTE;
    }

    /**
     * Numbers are quoted as well, so 7 gives '7'. The long and double overloads work the same way.
     */
    public String quoteNumber(int number) {
        return Q_QUOTE + number + Q_QUOTE;
    }

    public String quoteNumber(double number) {
        return Q_QUOTE + number + Q_QUOTE;
    }

    public String quoteNumber(long number) {
        return Q_QUOTE + number + Q_QUOTE;
    }

    public String qMax(String colum) {
        return " MAX(" + colum + ") ";
    }

    /**
     * This method checks if a image is already cached and sets it in the image object. Second it returns if the
     * cached image is found (true / false)
     */
    public boolean existCachedImage(Image image, String inTable) {
        if (inTable == null || inTable.equals("")) {
            return false;
        }

        StringBuilder query = new StringBuilder(" SELECT ").append("cached_image").append(" FROM ").append(inTable)
                .append(" WHERE ").append("image").append("=").append(quoteString(image.getImage()));

        Cursor cursor = DataBaseManager.instance().select(query.toString());

        // With several matching rows, the last one's path wins. With none, the image keeps
        // whatever cached path it already had, and that value decides the result.
        if (hasData(cursor)) {
            while (cursor.moveToNext()) {
                image.setCachedImage(cursor.getString(cursor.getColumnIndex("cached_image")));
            }
            cursor.close();
        }

        if (image.getCachedImage() == null || image.getCachedImage().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Wraps a millisecond SQL expression for SQLite's time function, which takes seconds. For
     * example, timeQuery("start") gives time (start/1000, 'unixepoch'). dateQuery does the same
     * with date.
     */
    public String timeQuery(String millis) {
        return "time (" + millis + "/1000, 'unixepoch')";
    }

    public String dateQuery(String millis) {
        return "date (" + millis + "/1000, 'unixepoch')";
    }
}
