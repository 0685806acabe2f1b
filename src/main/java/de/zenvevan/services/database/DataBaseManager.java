/*
 * Owns the app's single SQLite database. A lazily built singleton opens it through
 * SQLiteOpenHelper, which creates or migrates the schema. It then keeps a second read-write handle
 * that the select, insert, update and delete helpers run raw SQL and table operations against.
 * onCreate builds the full current schema in one pass, while onUpgrade replays only the steps
 * after the stored version, so both paths must end with the same tables and columns. The
 * constructor's order matters: the helper must create or upgrade the file before openDataBase
 * opens it by path.
 */
package de.zenvevan.services.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.zenvevan.utils.ApplicationProvider;

import java.io.IOException;

public class DataBaseManager extends SQLiteOpenHelper {

	private static final String TAG = "DataBaseManager";

	/**
	 * File name used both by the helper and by openDataBase to find the path, so both refer to the
	 * same file.
	 */
	private static final String DATABASE_NAME = "database";

	/**
	 * Read-write handle used by the select, insert, update and delete methods; it is opened only
	 * after the helper has brought the schema up to date.
	 */
	private SQLiteDatabase mDataBase;

	private static DataBaseManager sInstance = null;

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion, so each new step needs a case for the previous version in onUpgrade and the same
	 * statements appended at the end of onCreate.
	 */
	private static final int DATABASE_VERSION = 9; 

	/**
	 * Synchronized so concurrent first calls build only one instance; the first call does all
	 * schema work on the calling thread.
	 */
	public static synchronized DataBaseManager instance() {
		if (sInstance == null) {
			sInstance = new DataBaseManager();
		}
		return sInstance;
	}

	private DataBaseManager() {
		super(ApplicationProvider.context(), DATABASE_NAME, null, DATABASE_VERSION);
		try {
			// getReadableDatabase inside createDataBase makes the helper run onCreate or
			// onUpgrade, so the schema exists and matches DATABASE_VERSION before the file is
			// opened directly in the next step.
			createDataBase();
			openDataBase();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	private void createDataBase() throws IOException {
		getReadableDatabase();
	}

	private void openDataBase() throws SQLException {
		// Opens a separate connection by absolute path with OPEN_READWRITE, apart from the
		// connection the helper caches for itself.
		mDataBase = SQLiteDatabase.openDatabase(ApplicationProvider.context().getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public Cursor select(String query) {
		// The caller owns the returned cursor and must close it; the query runs as given, so any
		// values written into it must already be escaped.
		return mDataBase.rawQuery(query, null);
	}

	/** Same as select, with the query's values bound as parameters. */
	public Cursor select(String query, String[] args) {
		// Each ? in the query takes the args entry at the same position.
		return mDataBase.rawQuery(query, args);
	}

	/** Same as update, with the where clause's values bound as parameters. */
	public int update(String table, ContentValues values, String where, String[] args) {
		// Unlike the three-argument update, no disk-full or I/O exception is caught here, so those
		// reach the caller; the result is the number of rows changed.
		return mDataBase.update(table, values, where, args);
	}

	public void insert(String table, ContentValues values) {
		try {
			// The row id returned by insert is not passed back, and only a full disk or an I/O
			// failure is caught and logged, so other SQL errors still reach the caller.
			mDataBase.insert(table, null, values);
		} catch (SQLiteFullException e) {
			Log.e("Custom calendar Manager", e.getMessage());
		} catch (SQLiteDiskIOException e) {
			Log.e("Custom calendar Manager", e.getMessage());
		}
	}

	public int update(String table, ContentValues values, String where) {
		// Holds the count of changed rows; it stays 0 when either caught exception is thrown, so
		// callers cannot tell a failure from an update that matched nothing.
		int rowId = 0;

		try {
			rowId = mDataBase.update(table, values, where, null);
		} catch (SQLiteFullException e) {
			Log.e("Custom calendar Manager", e.getMessage());
		} catch (SQLiteDiskIOException e) {
			Log.e("Custom calendar Manager", e.getMessage());
		}

		return rowId;
	}

	public void delete(String table, String where) {
		// With a null where every row in the table is removed; no arguments are bound, so values
		// must be written into the where string itself.
		mDataBase.delete(table, where, null);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Log.d(TAG, "onCreate");
		// Creates the tables as first shipped, then runs the same ALTER and CREATE steps as
		// onUpgrade in the same order, so a fresh install ends with the same columns, in the same
		// order, as a device that upgraded step by step.
		sqLiteDatabase
				.execSQL("CREATE TABLE Activities (cached_image TEXT, cached_thumb TEXT, favorite NUMERIC, image TEXT, id NUMERIC, title TEXT, description TEXT, longitude NUMERIC, latitude NUMERIC, phone TEXT, website TEXT, start NUMERIC, end NUMERIC, limitation NUMERIC, thumb TEXT, relevant NUMERIC, show_start_time NUMERIC, show_end_time NUMERIC)");
		sqLiteDatabase.execSQL("CREATE TABLE ActivityImages (cached_image TEXT, activity_id NUMERIC, image TEXT)");
		sqLiteDatabase
				.execSQL("CREATE TABLE Convention (cached_thumb TEXT, cached_image TEXT, website TEXT, text TEXT, phone TEXT, longitude NUMERIC, latitude NUMERIC, title TEXT, start NUMERIC, end NUMERIC, code TEXT, image TEXT, thumb TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE Directory (id NUMERIC)");
		sqLiteDatabase.execSQL("CREATE TABLE Folder (id NUMERIC, name TEXT, directoryId NUMERIC)");
		sqLiteDatabase
				.execSQL("CREATE TABLE Hotels (cached_image TEXT, cached_thumb TEXT, checked NUMERIC, id NUMERIC, name TEXT, address1 TEXT, address2 TEXT, zip NUMERIC, city TEXT, longitude NUMERIC, latitude NUMERIC, description TEXT, phone TEXT, website TEXT, image TEXT, thumb TEXT, logo TEXT, places_enabled NUMERIC, distance NUMERIC, phone_numbers TEXT, pinboard_enabled NUMERIC)");
		sqLiteDatabase.execSQL("CREATE TABLE Interests (group_id NUMERIC, name TEXT, id NUMERIC, value NUMERIC)");
		sqLiteDatabase.execSQL("CREATE TABLE InterestsGroup (name TEXT, id INTEGER PRIMARY KEY)");
		sqLiteDatabase
				.execSQL("CREATE TABLE Page (id NUMERIC, directoryId NUMERIC, folderId NUMERIC, title TEXT, text TEXT, latitude NUMERIC, longitude NUMERIC, phone TEXT, website TEXT, image TEXT, thumb TEXT, cached_thumb TEXT, cached_image TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE Places (hotel_id NUMERIC, id NUMERIC, name TEXT, thumb TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE User (token TEXT, name TEXT, email TEXT, image TEXT, facebook_id TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE Pinboard (id NUMERIC, html TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE Posts (id NUMERIC, html TEXT, is_subscribed INTEGER)");
		sqLiteDatabase.execSQL("CREATE TABLE HotelImages (cached_image TEXT, hotel_id NUMERIC, image TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE PageImages (cached_image TEXT, page_id NUMERIC, image TEXT)");
		sqLiteDatabase.execSQL("ALTER TABLE Activities ADD COLUMN email TEXT");
		sqLiteDatabase.execSQL("ALTER TABLE Page ADD COLUMN email TEXT;");
		sqLiteDatabase.execSQL("CREATE TABLE HotelsGroup (name TEXT, id INTEGER PRIMARY KEY)");
		sqLiteDatabase.execSQL("ALTER TABLE Hotels ADD COLUMN group_id NUMERIC;");
		sqLiteDatabase.execSQL("ALTER TABLE Activities ADD COLUMN place TEXT");
		sqLiteDatabase.execSQL("ALTER TABLE Page ADD COLUMN place TEXT;");
		sqLiteDatabase.execSQL("ALTER TABLE Activities ADD COLUMN place_name TEXT");
		sqLiteDatabase.execSQL("ALTER TABLE Page ADD COLUMN place_name TEXT;");
		sqLiteDatabase.execSQL("ALTER TABLE Folder ADD COLUMN parent_id NUMERIC;");
		sqLiteDatabase.execSQL("ALTER TABLE Folder ADD COLUMN thumb TEXT;");
		sqLiteDatabase.execSQL("ALTER TABLE Folder ADD COLUMN cached_thumb TEXT;");
		sqLiteDatabase
				.execSQL("CREATE TABLE Recipe (id NUMERIC, directoryId NUMERIC, folderId NUMERIC, name TEXT, pdf_url TEXT, template TEXT, html TEXT, thumb TEXT, cached_thumb TEXT )");
		sqLiteDatabase.execSQL("ALTER TABLE Hotels ADD COLUMN has_interests NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE User ADD COLUMN is_registered NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Hotels ADD COLUMN has_internal_interests NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Hotels ADD COLUMN checkin_is_internal NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Activities ADD COLUMN distance NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Page ADD COLUMN distance NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Recipe ADD COLUMN distance NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Convention ADD COLUMN distance NUMERIC");
		sqLiteDatabase.execSQL("ALTER TABLE Places ADD COLUMN checked NUMERIC");
		// This last step matches case 8 of onUpgrade; statements for a new version go after it.
		sqLiteDatabase
				.execSQL("CREATE TABLE Filter (id NUMERIC, distance NUMERIC, start NUMERIC, end NUMERIC, days NUMERIC, filter_hours NUMERIC, filter_days NUMERIC, filter_distance NUMERIC)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");

		// Only a rising version is migrated; an equal or lower one goes to the else branch.
		if (newVersion > oldVersion) {
			// Cases fall through so that every later migration step is applied as well
			switch (oldVersion) {
			// Example: a stored version of 6 enters at case 6 and adds has_interests. It falls
			// into case 7 for three more columns, then case 8 for five distance and checked
			// columns and the Filter table, and stops at the break.
			case 1:
				db.execSQL("CREATE TABLE HotelImages (cached_image TEXT, hotel_id NUMERIC, image TEXT)");
				db.execSQL("CREATE TABLE PageImages (cached_image TEXT, page_id NUMERIC, image TEXT)");
			case 2:
				db.execSQL("ALTER TABLE Activities ADD COLUMN email TEXT;");
				db.execSQL("ALTER TABLE Page ADD COLUMN email TEXT;");
			case 3:
				db.execSQL("CREATE TABLE HotelsGroup (name TEXT, id INTEGER PRIMARY KEY)");
				db.execSQL("ALTER TABLE Hotels ADD COLUMN group_id NUMERIC;");
			case 4:
				db.execSQL("ALTER TABLE Activities ADD COLUMN place TEXT");
				db.execSQL("ALTER TABLE Page ADD COLUMN place TEXT;");
				db.execSQL("ALTER TABLE Activities ADD COLUMN place_name TEXT");
				db.execSQL("ALTER TABLE Page ADD COLUMN place_name TEXT;");
				db.execSQL("ALTER TABLE Folder ADD COLUMN parent_id NUMERIC;");
				db.execSQL("ALTER TABLE Folder ADD COLUMN thumb TEXT;");
				db.execSQL("ALTER TABLE Folder ADD COLUMN cached_thumb TEXT;");
			case 5:
				db.execSQL("CREATE TABLE Recipe (id NUMERIC, directoryId NUMERIC, folderId NUMERIC, name TEXT, pdf_url TEXT, template TEXT, html TEXT, thumb TEXT, cached_thumb TEXT )");
			case 6:
				db.execSQL("ALTER TABLE Hotels ADD COLUMN has_interests NUMERIC");
			case 7:
                db.execSQL("ALTER TABLE User ADD COLUMN is_registered NUMERIC");
                db.execSQL("ALTER TABLE Hotels ADD COLUMN has_internal_interests NUMERIC");
                db.execSQL("ALTER TABLE Hotels ADD COLUMN checkin_is_internal NUMERIC");
            case 8:
                db.execSQL("ALTER TABLE Activities ADD COLUMN distance NUMERIC");
                db.execSQL("ALTER TABLE Page ADD COLUMN distance NUMERIC");
                db.execSQL("ALTER TABLE Recipe ADD COLUMN distance NUMERIC");
                db.execSQL("ALTER TABLE Convention ADD COLUMN distance NUMERIC");
                db.execSQL("ALTER TABLE Places ADD COLUMN checked NUMERIC");
                db.execSQL("CREATE TABLE Filter (id NUMERIC, distance NUMERIC, start NUMERIC, end NUMERIC, days NUMERIC, filter_hours NUMERIC, filter_days NUMERIC, filter_distance NUMERIC)");
				// This break is the only one that ends the chain, so a new step belongs above it
				// as a new case for the previous version.
				break;
			default:
				// Any old version outside 1 to 8, such as 0, loses the dropped tables and gets the
				// current schema rebuilt by onCreate.
				Log.d(TAG, "Unknown version " + oldVersion + ". Creating new database.");
				deleteTablesFromDataBase(db);
				onCreate(db);
			}
		} else {
			// The schema is left exactly as stored.
			Log.d(TAG, "Don't know how to downgrade. Will not touch database and hope they are compatible.");
		}
	}

	public void deleteTablesFromDataBase(SQLiteDatabase db) {
		// IF EXISTS lets this run on a schema that lacks some of these tables, as an older version
		// may.
		db.execSQL("DROP TABLE IF EXISTS Activities");
		db.execSQL("DROP TABLE IF EXISTS ActivityImages");
		db.execSQL("DROP TABLE IF EXISTS Convention");
		db.execSQL("DROP TABLE IF EXISTS Directory");
		db.execSQL("DROP TABLE IF EXISTS Folder");
		db.execSQL("DROP TABLE IF EXISTS Hotels");
		db.execSQL("DROP TABLE IF EXISTS Interests");
		db.execSQL("DROP TABLE IF EXISTS InterestsGroup");
		db.execSQL("DROP TABLE IF EXISTS Page");
		db.execSQL("DROP TABLE IF EXISTS Places");
		db.execSQL("DROP TABLE IF EXISTS User");
		db.execSQL("DROP TABLE IF EXISTS Pinboard");
		db.execSQL("DROP TABLE IF EXISTS Posts");
		db.execSQL("DROP TABLE IF EXISTS HotelsGroup");
		db.execSQL("DROP TABLE IF EXISTS Recipe");
        db.execSQL("DROP TABLE IF EXISTS Filter");
	}
}
