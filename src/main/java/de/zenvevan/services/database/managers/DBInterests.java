/*
 * Keeps interest groups and their interests in the InterestsGroup and Interests tables and
 * broadcasts them back as InterestsGroup objects. saveInterestsList replaces both tables on a new
 * thread, numbering groups from 1 and tagging each interest with its group's number.
 * getAllInterests reads the groups, then each group's interests, and broadcasts the result. A
 * value column holding 1 or 0 marks whether the user picked an interest, and saveUserInterestsList
 * sets it.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.Interest;
import de.zenvevan.data.InterestsGroup;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

public class DBInterests extends DBBaseManager
{
	public DBInterests()
	{
	}

	/**
	 * Groups are read and their cursor closed before the per-group queries run. A group without
	 * interests gets an empty list, and no broadcast is sent when no group is read.
	 */
	public void getAllInterests()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				Cursor cursor;
				String SELECT_STRING = " SELECT " +
						"*" +
						" FROM " + "InterestsGroup";

				cursor = DataBaseManager.instance().select(SELECT_STRING);

				if(hasData(cursor))
				{
					ArrayList<InterestsGroup> groups = new ArrayList<>();

					while(cursor.moveToNext())
					{
						InterestsGroup group = new InterestsGroup(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")));
						groups.add(group);
					}
					cursor.close();


					for(InterestsGroup group : groups)
					{
						String WHERE = " WHERE " + "group_id" + "=" + quoteString(String.valueOf(group.getId()));
						cursor = DataBaseManager.instance().select(" SELECT * FROM " + "Interests" + WHERE);

						ArrayList<Interest> interests = new ArrayList<>();
						group.setInterests(interests);

						if(hasData(cursor))
						{
							while(cursor.moveToNext())
							{
								Interest interest = new Interest(cursor.getInt(cursor.getColumnIndex("id")),
										cursor.getString(cursor.getColumnIndex("name")),
										cursor.getInt(cursor.getColumnIndex("value")) == 1);

								interests.add(interest);
							}

							cursor.close();
						}
					}

					if(groups.size() >= 1)
					{
						Intent intent = new Intent(BroadcastConstants.SERVICE_INTERESTS_LIST);
						intent.putParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE, groups);
						ApplicationProvider.context().sendBroadcast(intent);
					}
				}
			}
		}).start();
	}

	public void saveInterestsList(final ArrayList<InterestsGroup> interestsGroups)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null or empty list returns without deleting anything, so the stored interests
				// stay.
				if(interestsGroups != null && interestsGroups.size() >= 1)
				{
					DataBaseManager.instance().delete("InterestsGroup", null);
					DataBaseManager.instance().delete("Interests", null);

					// Ids restart at 1 on each save; for example, the third group becomes id 3 and
					// its interests get group_id 3, which getAllInterests then uses to rejoin
					// them.
					int id = 1;
					for(InterestsGroup group : interestsGroups)
					{
						group.setId(id);
						DataBaseManager.instance().insert("InterestsGroup", getValuesFromGroup(group));

						for(Interest interest : group.getInterests())
						{
							interest.setGroupId(id);
							DataBaseManager.instance().insert("Interests", getValuesFromInterest(interest));
						}
						id++;
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread. Every interest is first set to 0, then each listed id is set to
	 * 1; for example, ids 4 and 7 leave only those two rows at 1. An empty list leaves all rows at
	 * 0.
	 */
	public void saveUserInterestsList(ArrayList<Interest> interests)
	{
		//reset interests on on zero
		ContentValues values = new ContentValues();
		values.put("value", 0);
		DataBaseManager.instance().update("Interests", values, null);

		values.clear();
		values.put("value", 1);

		for(Interest interest : interests)
		{
			String WHERE = "id" + "=" + quoteString(String.valueOf(interest.getId()));
			DataBaseManager.instance().update("Interests", values, WHERE);
		}
	}

	private ContentValues getValuesFromGroup(InterestsGroup group)
	{
		ContentValues cv = new ContentValues();

		cv.put("id", group.getId());
		cv.put("name", group.getName());

		return cv;
	}

	private ContentValues getValuesFromInterest(Interest interest)
	{
		ContentValues cv = new ContentValues();

		cv.put("id", interest.getId());
		cv.put("group_id", interest.getGroupId());
		cv.put("name", interest.getName());
		// Stored as 1 or 0 to match the == 1 test in getAllInterests.
		cv.put("value", interest.getValue() ? 1 : 0);

		return cv;
	}

	public void deleteInterests()
	{
		DataBaseManager.instance().delete("InterestsGroup", null);
		DataBaseManager.instance().delete("Interests", null);
	}
}
