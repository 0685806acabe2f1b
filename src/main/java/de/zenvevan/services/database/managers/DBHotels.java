/*
 * Stores hotels and their groups in the local Hotels and HotelsGroup tables, reads them back as
 * Hotel objects, and hands results to the rest of the app as broadcasts. The public getters start
 * a new Thread, query through DataBaseManager.instance(), build each object with
 * parseHotelFromCursor and send the list as a parcelable extra. The Sync and write methods run on
 * the caller's thread. Each hotel save also writes its places (when enabled) through DBPlaces and
 * its images through DBHotelImages, and each read pulls them back the same way. A checked column
 * in Hotels marks the current hotel and is set and cleared by the check-in methods.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.Hotel;
import de.zenvevan.data.HotelsGroup;
import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class DBHotels extends DBBaseManager
{
	public DBHotels()
	{

	}

	/**
	 * Reads all groups first and closes that cursor, then runs one Hotels query per group on
	 * group_id. A group with no hotel rows therefore still carries an empty list rather than null.
	 * Nothing is broadcast when hasData rejects the group cursor.
	 */
	public void getHotelsGroupList()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				String SELECT_STRING = " SELECT " +
						"*" +
						" FROM " + "HotelsGroup";

				Cursor cursor;
				cursor = DataBaseManager.instance().select(SELECT_STRING);

				if(hasData(cursor))
				{
					ArrayList<HotelsGroup> list = new ArrayList<>();

					while(cursor.moveToNext())
					{
						HotelsGroup group = new HotelsGroup(cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("id")));
						list.add(group);
					}

					cursor.close();

					for(HotelsGroup group : list)
					{
						String WHERE = " WHERE " + "group_id" + "=" + quoteString(String.valueOf(group.getGroupId()));
						cursor = DataBaseManager.instance().select(" SELECT * FROM " + "Hotels" + WHERE);

						ArrayList<Hotel> hotels = new ArrayList<>();
						// A group read while its hotels are still being saved gets an empty list
						group.setHotels(hotels);

						if(hasData(cursor))
						{
							while(cursor.moveToNext())
							{
								Hotel hotel = parseHotelFromCursor(cursor);
								hotels.add(hotel);
							}
							cursor.close();
						}

					}

					// Receivers hear nothing when no group was read, so every broadcast holds at
					// least one group.
					if(list.size() >= 1)
					{
						Intent intent = new Intent(BroadcastConstants.SERVICE_HOTELS_GROUP_LIST);
						intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, list);
						ApplicationProvider.context().sendBroadcast(intent);
					}
				}
			}
		}).start();
	}

	/**
	 * The insert finishes on the caller's thread before the background read starts, so the
	 * broadcast sees the new rows.
	 */
	public void insertHotelsGroupAndLoad(ArrayList<HotelsGroup> groups)
	{
		insertHotelsGroup(groups);
		getHotelsGroupList();
	}

	/**
	 * Replaces the whole group table but not Hotels. Groups get fresh ids 1, 2, 3 and so on in
	 * list order, and each hotel is upserted with its group's new id; for example, the second
	 * group's hotels get group_id 2. A null or empty list leaves both tables as they are.
	 */
	private void insertHotelsGroup(ArrayList<HotelsGroup> groups)
	{
		if(groups != null && groups.size() >= 1)
		{
			// The delete runs before the inserts so that rows from an earlier list with the same
			// ids don't remain beside the new ones.
			DataBaseManager.instance().delete("HotelsGroup", null);
			int id = 1;
			for(HotelsGroup group : groups)
			{
				group.setGroupId(id);
				DataBaseManager.instance().insert("HotelsGroup", getValuesFromGroup(group));

				for(Hotel hotel : group.getHotels())
				{
					hotel.setGroupId(id);


					updateOrInsertHotel(hotel);
				}
				id++;
			}
		}
	}

	/**
	 * Unlike getHotelsGroupList, this reads every hotel regardless of group and broadcasts them as
	 * one flat list. Each row costs extra image and place queries inside parseHotelFromCursor.
	 */
	public void getHotelsList()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String SELECT_STRING = " SELECT " +
						"*" +
						" FROM " + "Hotels";

				Cursor cursor;
				cursor = DataBaseManager.instance().select(SELECT_STRING);
				if(hasData(cursor))
				{
					ArrayList<Hotel> list = new ArrayList<>();
					while(cursor.moveToNext())
					{
						Hotel hotel = parseHotelFromCursor(cursor);
						list.add(hotel);
					}
					cursor.close();

					if(list.size() >= 1)
					{
						Intent intent = new Intent(BroadcastConstants.SERVICE_HOTEL_LIST);
						intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, list);
						ApplicationProvider.context().sendBroadcast(intent);
					}
				}
			}
		}).start();
	}

	/**
	 * Blocks on the query and returns the first row with checked = 1, or null when hasData rejects
	 * the cursor.
	 */
	public Hotel getCheckedHotelSync()
	{
		String SELECT_STRING = " SELECT " +
				"*" +
				" FROM " + "Hotels" + " WHERE " + "checked" + "=" + 1;

		Cursor cursor;
		cursor = DataBaseManager.instance().select(SELECT_STRING);
		Hotel hotel = null;
		if(hasData(cursor))
		{
			cursor.moveToFirst();

			hotel = parseHotelFromCursor(cursor);

			cursor.close();
		}

		return hotel;
	}

	public void getCheckedHotel()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				Intent intent = new Intent(BroadcastConstants.SERVICE_HOTEL_CHECKED);
				// The extra is null when no hotel is checked, so receivers must handle that case.
				intent.putExtra(BroadcastConstants.EXTRA_VALUE, getCheckedHotelSync());
				ApplicationProvider.context().sendBroadcast(intent);
			}
		}).start();
	}

	public void insertHotelsAndLoad(ArrayList<Hotel> list)
	{
		insertHotels(list);
		getHotelsList();
	}

	private void insertHotels(ArrayList<Hotel> list)
	{
		if(list != null && list.size() > 0)
		{
			for(Hotel hotel : list)
			{
				updateOrInsertHotel(hotel);
			}
		}
	}

	/**
	 * Upsert keyed on id: it updates the row and inserts only when the update touched none. The
	 * values leave out checked, so an update keeps the row's check-in state. They do reset
	 * cached_image and cached_thumb to empty, which puts the hotel's pictures back on the download
	 * lists.
	 */
	public void updateOrInsertHotel(Hotel hotel)
	{
		int updated = DataBaseManager.instance().update("Hotels", getValuesFromHotel(hotel), "id" + "=" + hotel.getId());
		if(updated < 1)
		{
			DataBaseManager.instance().insert("Hotels", getValuesFromHotel(hotel));
		}

		// save places to DB if places are enabled
		if(hotel.isPlacesEnabled())
		{
			DBPlaces dbPlaces = new DBPlaces();
			dbPlaces.updateOrSavePlaces(hotel.getPlaces());
		}

		DBHotelImages dbHotelImages = new DBHotelImages();
		// Images are stored under hotel.getId(), so the id must be set before this call.
		dbHotelImages.insertHotelImages(hotel.getImages(), hotel.getId());
	}

	/**
	 * Same upsert as updateOrInsertHotel, but it also sets checked to 1; a null hotel is ignored.
	 * Checked flags on other rows are not touched here.
	 */
	public void updateOrInsertCheckedHotel(Hotel hotel)
	{
		if(hotel != null)
		{
			ContentValues values = getValuesFromHotel(hotel);
			values.put("checked", 1);
			// The check-in reply knows no group: the row keeps the one its list gave it.
			values.remove("group_id");

			int updated = DataBaseManager.instance().update("Hotels", values, "id" + "=" + hotel.getId());
			if(updated < 1)
			{
				DataBaseManager.instance().insert("Hotels", values);
			}

			// save places to DB if places are enabled
			if(hotel.isPlacesEnabled())
			{
				DBPlaces dbPlaces = new DBPlaces();
				dbPlaces.updateOrSavePlaces(hotel.getPlaces());
			}

			DBHotelImages dbHotelImages = new DBHotelImages();
			dbHotelImages.insertHotelImages(hotel.getImages(), hotel.getId());
		}
	}


	/**
	 * Clears every checked flag before setting the given id, so after both updates the requested
	 * hotel is the one checked row. An id with no matching row leaves no hotel checked.
	 */
	public void checkOnHotel(final int hotelId)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// check out current hotel (if there is any)
				checkOutFromHotel();

				//check on requested hotel
				ContentValues values = new ContentValues();
				values.put("checked", 1);
				DataBaseManager.instance().update("Hotels", values, "id" + "=" + hotelId);
			}
		}).start();

	}

	/**
	 * A null where clause makes the update apply to every row in Hotels.
	 */
	public void checkOutFromHotel()
	{
		ContentValues values = new ContentValues();
		values.put("checked", 0);
		DataBaseManager.instance().update("Hotels", values, null);
	}

	/**
	 * Runs the check-out and then deletes all stored activities, both on a new thread.
	 */
	public void checkOutFromHotelAsync()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				checkOutFromHotel();

				DBActivities dbActivities = new DBActivities();
				dbActivities.deleteActivities();
			}
		}).start();
	}

	/**
	 * Matches on the remote thumb value, so every hotel sharing that thumb gets the same cached
	 * path in one update. Once a row is set, it drops out of getThumbsToDownload.
	 */
	public void updateCachedThumb(Image image)
	{
		ContentValues values = new ContentValues();
		values.put("cached_thumb", image.getCachedImage());
		DataBaseManager.instance().update("Hotels", values, "thumb" + "=" + quoteString(image.getImage()));
	}

	/**
	 * Writes the flag only to rows that are currently checked, so it changes nothing unless a
	 * hotel has already been checked in.
	 */
	public void markAsCheckedInternal(Hotel hotel)
	{
		ContentValues values = new ContentValues();
		values.put("checkin_is_internal", hotel.getCheckInIsInternal());
		DataBaseManager.instance().update("Hotels", values, "checked" + "=" + quoteNumber(1));
	}

	/**
	 * Same pattern as updateCachedThumb for the full image, keyed on the image column.
	 */
	public void updateCachedImage(Image image)
	{
		ContentValues values = new ContentValues();
		values.put("cached_image", image.getCachedImage());
		DataBaseManager.instance().update("Hotels", values, "image" + "=" + quoteString(image.getImage()));
	}

	/**
	 * Lists each distinct remote image whose cached_image is still empty, tagged HOTEL_IMAGE for
	 * FileManager. Because of DISTINCT, a picture shared by several hotels appears once. Returns
	 * null, not an empty list, when the query yields no data.
	 */
	public ArrayList<Image> getImagesToDownload()
	{
		String SELECT_STRING = " SELECT " +
				" DISTINCT " + "image" +
				" FROM " + "Hotels" +
				" WHERE " + "cached_image" + "=\"\"";

		Cursor cursor;
		cursor = DataBaseManager.instance().select(SELECT_STRING);
		ArrayList<Image> images = null;

		if(hasData(cursor))
		{
			images = new ArrayList<>();

			while(cursor.moveToNext())
			{
				Image image = new Image();

				image.setImage(cursor.getString(cursor.getColumnIndex("image")));
				image.setImageType(FileManager.ImageType.HOTEL_IMAGE);
				images.add(image);
			}
			cursor.close();
		}
		return images;
	}

	/**
	 * Thumb counterpart of getImagesToDownload, with the same null return when nothing is found.
	 */
	public ArrayList<Image> getThumbsToDownload()
	{
		String SELECT_STRING = " SELECT " +
				" DISTINCT " + "thumb" +
				" FROM " + "Hotels" +
				" WHERE " + "cached_thumb" + "=\"\"";

		Cursor cursor;
		cursor = DataBaseManager.instance().select(SELECT_STRING);
		ArrayList<Image> images = null;

		if(hasData(cursor))
		{
			images = new ArrayList<>();

			while(cursor.moveToNext())
			{
				Image image = new Image();

				image.setImage(cursor.getString(cursor.getColumnIndex("thumb")));
				image.setImageType(FileManager.ImageType.HOTEL_THUMB);
				images.add(image);
			}
			cursor.close();
		}
		return images;

	}

	/**
	 * Reads the cursor's current row by column name, so the caller must have positioned the cursor
	 * first. It also runs its own image query and, when places are enabled, a places query for
	 * this hotel id.
	 */
	public Hotel parseHotelFromCursor(Cursor cursor)
	{
		Hotel hotel = new Hotel();

		hotel.setName(cursor.getString(cursor.getColumnIndex("name")));
		hotel.setAddress1(cursor.getString(cursor.getColumnIndex("address1")));
		hotel.setAddress2(cursor.getString(cursor.getColumnIndex("address2")));
		hotel.setCity(cursor.getString(cursor.getColumnIndex("city")));
		hotel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		hotel.setId(cursor.getInt(cursor.getColumnIndex("id")));
		hotel.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
		// image
		Image image = new Image(cursor.getString(cursor.getColumnIndex("image")),
				cursor.getString(cursor.getColumnIndex("cached_image")),
				FileManager.ImageType.HOTEL_IMAGE);
		hotel.setImage(image);

		// thumb image
		Image thumb = new Image(cursor.getString(cursor.getColumnIndex("thumb")),
				cursor.getString(cursor.getColumnIndex("cached_thumb")),
				FileManager.ImageType.HOTEL_THUMB);
		hotel.setThumb(thumb);

		hotel.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
		hotel.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		hotel.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
		hotel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		hotel.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
		hotel.setZip(cursor.getInt(cursor.getColumnIndex("zip")));
		hotel.setPlacesEnabled(cursor.getInt(cursor.getColumnIndex("places_enabled")) == 1);

		// Distance is recomputed from the row's coordinates on every read; the stored distance
		// column is not read back.
		double distance = Utils.calculateDistance(hotel.getLatitude(), hotel.getLongitude());
		hotel.setDistance(distance);
		hotel.setPhoneNumbersJSON(cursor.getString(cursor.getColumnIndex("phone_numbers")));
		hotel.setPinboardEnabled(cursor.getInt(cursor.getColumnIndex("pinboard_enabled")) == 1);
		hotel.setHasInterests(cursor.getInt(cursor.getColumnIndex("has_interests")) == 1);

		// Images
		DBHotelImages dbHotelImages = new DBHotelImages();
		// Depends on the id set earlier in this method.
		hotel.setImages(dbHotelImages.getHotelImages(hotel.getId()));
		hotel.setHasInternalInterests(cursor.getInt(cursor.getColumnIndex("has_internal_interests")) == 1);
		hotel.setCheckInIsInternal(
				cursor.getInt(cursor.getColumnIndex("checkin_is_internal")) == 1);

		if(hotel.isPlacesEnabled())
		{
			DBPlaces dbPlaces = new DBPlaces();
			hotel.setPlaces(dbPlaces.getPlacesForHotel(hotel.getId()));
		}
		return hotel;
	}

	/**
	 * Maps a hotel to column values for insert and update. Boolean values are bound as 1 or 0,
	 * which is what the == 1 checks in parseHotelFromCursor read back.
	 */
	private ContentValues getValuesFromHotel(Hotel hotel)
	{
		ContentValues values = new ContentValues();

		values.put("id", hotel.getId());
		values.put("group_id", hotel.getGroupId());
		values.put("name", hotel.getName());
		values.put("address1", hotel.getAddress1());
		values.put("address2", hotel.getAddress2());
		values.put("city", hotel.getCity());
		values.put("description", hotel.getDescription());
		values.put("phone", hotel.getPhone());
		values.put("image", hotel.getImage().getImage());
		values.put("thumb", hotel.getThumb().getImage());
		values.put("logo", hotel.getLogo());
		values.put("website", hotel.getWebsite());
		values.put("latitude", hotel.getLatitude());
		values.put("longitude", hotel.getLongitude());
		values.put("places_enabled", hotel.isPlacesEnabled());
		values.put("distance", hotel.getDistance());
		values.put("zip", hotel.getZip());
		// Cached paths are blanked on every save so that the download queries pick the images up
		// again; updateCachedImage and updateCachedThumb fill them in afterwards.
		values.put("cached_image", "");
		values.put("cached_thumb", "");
		values.put("phone_numbers", hotel.getPhoneNumbersJSON());
		values.put("pinboard_enabled", hotel.isPinboardEnabled());
		values.put("has_interests", hotel.getHasInterests());
		values.put("has_internal_interests", hotel.getHasInternalInterests());
		values.put("checkin_is_internal", hotel.getCheckInIsInternal());

		return values;
	}

	/**
	 * Empties both hotel tables and the related places and hotel image data, all on the caller's
	 * thread.
	 */
	public void deleteHotels()
	{
		DataBaseManager.instance().delete("Hotels", null);
		DataBaseManager.instance().delete("HotelsGroup", null);

		// delete places
		new DBPlaces().deletePlaces();

		// delete hotel images
		new DBHotelImages().deleteHotelImages();
	}

	/**
	 * The id is the position-based one set in insertHotelsGroup, which Hotels rows reference
	 * through group_id.
	 */
	private ContentValues getValuesFromGroup(HotelsGroup group)
	{

		ContentValues values = new ContentValues();
		values.put("id", group.getGroupId());
		values.put("name", group.getName());

		return values;
	}
}
