package com.google.calendar.manager.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.calendar.manager.business.CalendarEventManager;
import com.google.calendar.manager.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Manager that handles the sqlite database
 */
public class CalendarDataBaseManager extends SQLiteOpenHelper {
	private static final String CALENDAR_DATABASE_NAME = "calendar_db";
	private static final int CALENDAR_DATABASE_VERSION = 1;

	/**
	 * Shared monitor for every query and write; a String literal is interned, so any code locking
	 * on the same literal contends with this lock.
	 */
	public static final String sCalendarDBLock = "calendar_database_lock";
	private static CalendarDataBaseManager sInstance = null;

	private SQLiteDatabase mCalendarDataBase;

	/**
	 * Return a single instance of this database manager. Between all threads, in order to ensure that is just one connection with the db
	 *
	 * @return a CalendarDataBaseManager instance
	 */
	public static synchronized CalendarDataBaseManager instance() {
		if (sInstance == null) {
			sInstance = new CalendarDataBaseManager();
		}
		return sInstance;
	}

	/**
	 * Constructor that initializes the sqlite db and creates the db if needed
	 */
	private CalendarDataBaseManager() {
		super(CalendarEventManager.instance().appContext(), CALENDAR_DATABASE_NAME, null, CALENDAR_DATABASE_VERSION);

		try {
			createDataBase();
			openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with a db file that contains the db schema
	 *
	 * @throws IOException
	 */
	private void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();

		// Runs only when the file is missing, so an existing database is never overwritten by the
		// asset.
		if (!dbExist) {
			// Makes the helper create the databases directory and an empty file, which the copy
			// then overwrites.
			this.getReadableDatabase();

			try {
				copyDataBase();
			} catch (IOException e) {
				// A copy failure escapes as an Error rather than the declared IOException.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 *
	 * @return true if the database file exists
	 */
	private boolean checkDataBase() {
		File dbFile = new File(CalendarEventManager.instance().appContext().getDatabasePath(CALENDAR_DATABASE_NAME).getPath());
		return dbFile.exists();
	}

	/**
	 * Copies your databases from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled
	 * This is done by transferring ByteStream.
	 *
	 **/
	public void copyDataBase() throws IOException {
		try (InputStream myInput = CalendarEventManager.instance().appContext().getAssets().open(CALENDAR_DATABASE_NAME);
			OutputStream myOutput = new FileOutputStream(CalendarEventManager.instance().appContext().getDatabasePath(CALENDAR_DATABASE_NAME).getPath())) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		}
	}

	/**
	 * Open the database to query data on it
	 *
	 * @throws SQLException
	 */
	private void openDataBase() throws SQLException {
		mCalendarDataBase = SQLiteDatabase.openDatabase(CalendarEventManager.instance().appContext().getDatabasePath(CALENDAR_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// DON'T CREATE THE TABLES. THEY COME IN THE DATABASE
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

	/**
	 * Execute a select query in the database. Synchronized to avoid multi-threading problems
	 *
	 * @param querySQL
	 * @param selectionArgs values for the query's ? placeholders
	 * @return cursor with the result of the query
	 */
	public Cursor select(String querySQL, String... selectionArgs) {
		//select from the database and get a result

		Cursor cCursor;
		synchronized (sCalendarDBLock) {
			cCursor = mCalendarDataBase.rawQuery(querySQL, selectionArgs);
		}
		return cCursor;
	}

	/**
	 * Insert a row into a table in the database. Synchronized to avoid multi-threading problems
	 *
	 * @param tableName   name of the table to be insert
	 * @param valuesNames contentValues that contain the values to be inserted
	 */
	public void insert(String tableName, ContentValues valuesNames) {
		try {
			synchronized (sCalendarDBLock) {
				mCalendarDataBase.insert(tableName, null, valuesNames);
			}
		} catch (SQLiteFullException e) {
			Log.e(Constants.DEBUG_TAG, e.getMessage());
		} catch (SQLiteDiskIOException e) {
			Log.e(Constants.DEBUG_TAG, e.getMessage());
		}
	}

	/**
	 * Update a table in the database. Synchronized to avoid multi-threading problems
	 *
	 * @param tableName   name of the table to be updated
	 * @param valuesNames contentValues that contains the values to be updated
	 * @param condition   condition containing the data to be updated
	 */
	public void update(String tableName, ContentValues valuesNames, String condition) {
		try {
			synchronized (sCalendarDBLock) {
				mCalendarDataBase.update(tableName, valuesNames, condition, null);
			}
		} catch (SQLiteFullException e) {
			Log.e(Constants.DEBUG_TAG, e.getMessage());
		} catch (SQLiteDiskIOException e) {
			Log.e(Constants.DEBUG_TAG, e.getMessage());
		}
	}

	/**
	 * Delete rows from a table in the database. Synchronized to avoid multi-threading problems
	 *
	 * @param tableName name of the table to delete from
	 * @param condition condition containing the data that will be deleted
	 */
	public void delete(String tableName, String condition) {
		synchronized (sCalendarDBLock) {
			mCalendarDataBase.delete(tableName, condition, null);
		}
	}
}
