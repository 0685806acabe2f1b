/*
 * Stores places per hotel in the Places table, each row keyed by the pair hotel_id and id and
 * carrying a checked flag used as a filter. Reads build Place objects through getPlaceFromCursor,
 * and writes build their rows through getValuesFromPlace. The asynchronous methods each run on a
 * new thread and report by broadcast. Both list reads use SERVICE_PLACES_GET_LIST, and a flag
 * change sends SERVICE_UPDATE_PLACES with no data.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.Place;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

public class DBPlaces extends DBBaseManager
{

	public ArrayList<Place> getPlacesForHotel(int hotelId)
	{
		ArrayList<Place> placesList = null;
		
		// Ids below 1, such as 0, return null without running a query.
		if(hotelId<1)
			return placesList;
		
		StringBuffer sql = new StringBuffer(" SELECT ").append("*").append(" FROM ").append("Places").append(" WHERE ").append("hotel_id").append("=").append(hotelId);
		
		Cursor cursor = DataBaseManager.instance().select(sql.toString());
		if(hasData(cursor))
		{
			placesList = new ArrayList<Place>();
			while(cursor.moveToNext())
			{
				placesList.add(getPlaceFromCursor(cursor));
			}
			cursor.close();
		}
		
		return placesList;
	}
	
	
	private Place getPlaceFromCursor(Cursor c)
	{
		Place place = new Place();
		place.setHotelId(c.getInt(c.getColumnIndex("hotel_id")));
		place.setId(c.getInt(c.getColumnIndex("id")));
		// Only a stored value of 1 reads as checked; 0 or any other number reads as unchecked.
		place.setChecked(c.getInt(c.getColumnIndex("checked")) == 1);
		place.setName(c.getString(c.getColumnIndex("name")));
		place.setThumb(c.getString(c.getColumnIndex("thumb")));
		
		return place;
	}
	
	public void getPlacesForHotelAsync(final int hotelId)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Intent i = new Intent(BroadcastConstants.SERVICE_PLACES_GET_LIST);
				// The synchronous query runs on the worker thread, so the extra may be null for an
				// id below 1 or for a hotel without places.
				i.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, getPlacesForHotel(hotelId));
				ApplicationProvider.context().sendBroadcast(i);
			}
		}).start();
	}
	
	public void updateOrSavePlaces(final ArrayList<Place> placesToAdd)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				for (Place place : placesToAdd)
				{
					ContentValues values = getValuesFromPlace(place);
					// Updates by hotel_id and id first; when no row changed, the place is new and
					// is inserted, so repeated saves keep one row per pair.
					if (DataBaseManager.instance().update("Places", values, "hotel_id" + "=" + place.getHotelId() + " AND " + "id" + "=" + place.getId()) < 1)
					{
						DataBaseManager.instance().insert("Places", values);
					}
				}
					
			}
		}).start();
	}
	
	
	public void deletePlaces()
	{
		DataBaseManager.instance().delete("Places", null);
		
	}
	
	private ContentValues getValuesFromPlace(Place place)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", place.getId());
		cv.put("hotel_id", place.getHotelId());
		cv.put("name", place.getName());
		cv.put("thumb", place.getThumb());
		// The boolean goes in as it is; getPlaceFromCursor reads this column back as an int and
		// treats only 1 as checked.
		cv.put("checked", place.isChecked());
		return cv;
	}
	
	/**
	 * @param placeId
	 *            Id of checked place
	 * @param checked
	 *            The place is checked
	 * @param hotelId
	 *            Id of the hotel which this place belongs to
	 */

	public void setPlaceFilterChecked(final long placeId, final boolean checked, final int hotelId)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				// The flag is written explicitly as 1 or 0 to match the check in
				// getPlaceFromCursor.
				if (checked)
					cv.put("checked", 1);
				else
					cv.put("checked", 0);
				DataBaseManager.instance().update("Places", cv, "hotel_id" + "=" + quoteNumber(hotelId) + " AND " + "id" + "=" + quoteNumber(placeId));
				
				// The broadcast is sent after the update whether or not any row matched.
				Intent i = new Intent(BroadcastConstants.SERVICE_UPDATE_PLACES);
				ApplicationProvider.context().sendBroadcast(i);
			}
		}).start();
	}

	public void getHotelCheckedPlaces()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Place> places = null;
				// There is no hotel condition, so checked places of every hotel are returned; the
				// extra is null when none are checked.
				Cursor placesCursor = DataBaseManager.instance().select(" SELECT * FROM "  + "Places" + " WHERE " + "checked" + "=" + quoteNumber(1));

				if(hasData(placesCursor))
				{
					places = new ArrayList<Place>();
					while(placesCursor.moveToNext())
					{
						places.add(getPlaceFromCursor(placesCursor));	
					} 

					placesCursor.close();
				}

				Intent i = new Intent(BroadcastConstants.SERVICE_PLACES_GET_LIST);
				i.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, places);
				ApplicationProvider.context().sendBroadcast(i);
			}

		}).start();
	}
}
