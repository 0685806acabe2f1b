/*
 * ObjectsManager is a lazily created singleton with no state of its own. It clears caches across
 * the other managers: a current set (activities, directory, convention) or everything, which adds
 * hotels, interests and filters. It also turns a list into a TreeSet sorted by
 * BaseObjectsComparator.
 */
package de.zenvevan.managers;

import de.zenvevan.data.BaseObjects;
import de.zenvevan.utils.BaseObjectsComparator;

import java.util.ArrayList;
import java.util.TreeSet;

public class ObjectsManager {

	private static ObjectsManager	sInstance	= null;

	public static ObjectsManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new ObjectsManager();
		}

		return sInstance;
	}

	private ObjectsManager()
	{
	}

	/**
	 * Leaves hotel, interest and filter data in place; clearAllCache covers those too.
	 */
	public void clearCurrentCache()
	{
		ActivitiesManager.instance().clearCache();
		DirectoryManager.instance().clearCache();
		ConventionManager.instance().clearCache();
	}

	public void clearAllCache()
	{
		ActivitiesManager.instance().clearCache();
		DirectoryManager.instance().clearCache();
		ConventionManager.instance().clearCache();
		HotelManager.instance().clearCache();
		InterestsManager.instance().deleteInterestsCache();
		FilterManager.instance().clearFiltersCache();
	}

	/**
	 * Method used to retrieve the list from parameters as a set ordered by BaseObjectsComparator
	 */
	public TreeSet<BaseObjects> getGroupedObjects(ArrayList<? extends BaseObjects> allObjectsList)
	{
		// A null list gives null and an empty list gives an empty set. Elements the comparator
		// ranks equal are kept only once, so the set can be smaller than the list.
		TreeSet<BaseObjects> groupedObjects = allObjectsList == null ? null : new TreeSet<BaseObjects>(
				new BaseObjectsComparator());
		if (groupedObjects != null)
		{
			groupedObjects.addAll(allObjectsList);
		}

		return groupedObjects;
	}
}
