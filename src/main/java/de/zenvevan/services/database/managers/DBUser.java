package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.User;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

/**
 * Reads and writes the User table, one row per token. Values are bound as query arguments.
 */
public class DBUser extends DBBaseManager
{
	/**
	 * Never null: without a stored row (or without a token) a user holding just the token is
	 * returned, because the row is only written once the profile was shown or updated.
	 */
	public User loadUser(String token)
	{
		User user = null;
		if(token != null)
		{
			// The token is bound as an argument, so quotes in it need no escaping.
			Cursor cursor = DataBaseManager.instance().select(" SELECT * FROM " + "User" + " WHERE " + "token" + "=?", new String[]{token});
			if(hasData(cursor))
			{
				// If a token has more than one row, only the first one is used.
				if(cursor.moveToFirst())
					user = parseUserFromCursor(cursor);
				cursor.close();
			}
		}
		// A null token gives a user whose token is also null.
		return user != null ? user : new User(token);
	}

	/**
	 * Upsert on the token: updates the row, or inserts one when none matched.
	 */
	public void save(User user)
	{
		// Without a token there is no key for the update, so nothing is stored.
		if(user == null || user.getToken() == null)
			return;

		ContentValues values = getContentValuesFromUser(user);
		// When no row was updated, this token has no row yet, so the same values are inserted.
		if(DataBaseManager.instance().update("User", values, "token" + "=?", new String[]{user.getToken()}) < 1)
		{
			DataBaseManager.instance().insert("User", values);
		}
	}

	/**
	 * Runs on a new thread and always broadcasts a user, so the receiver never gets null.
	 */
	public void showUserProfile(final String token)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(BroadcastConstants.SERVICE_SHOW_USER);
				i.putExtra(BroadcastConstants.EXTRA_VALUE, loadUser(token));
				ApplicationProvider.context().sendBroadcast(i);
			}
		}).start();
	}

	public void deleteUserProfile()
	{
		// The where clause is null, so every stored user row is deleted.
		DataBaseManager.instance().delete("User", null);
	}

	private User parseUserFromCursor(Cursor cursor)
	{
		User user = new User(cursor.getString(cursor.getColumnIndex("token")));
		user.setName(cursor.getString(cursor.getColumnIndex("name")));
		user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		user.setImageUrl(cursor.getString(cursor.getColumnIndex("image")));
		user.setFacebookId(cursor.getString(cursor.getColumnIndex("facebook_id")));
		// The value is stored as 1 or 0 (see getContentValuesFromUser). Any other value reads as
		// not registered.
		user.setIsRegistered(cursor.getInt(cursor.getColumnIndex("is_registered")) == 1);
		return user;
	}

	private ContentValues getContentValuesFromUser(User user)
	{
		ContentValues values = new ContentValues();
		values.put("token", user.getToken());
		values.put("name", user.getName());
		values.put("email", user.getEmail());
		values.put("image", user.getImageUrl());
		values.put("facebook_id", user.getFacebookId());
		values.put("is_registered", user.isRegistered() ? 1 : 0);
		return values;
	}
}
