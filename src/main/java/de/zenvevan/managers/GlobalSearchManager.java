/*
 * Singleton that runs a global search over activities and directory content and returns groups of
 * results. Activity messages are matched in memory on their text or title through
 * Utils.searchForText, and pages and recipes come from database searches. A group is added only
 * when it has hits, so the outer list holds zero, one or two groups. If no activity matches, the
 * directory group sits at index 0. The same mSearchResults list is cleared and reused on each
 * search, so a list returned earlier changes when the next search runs.
 */
package de.zenvevan.managers;

import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Directory;
import de.zenvevan.data.Message;
import de.zenvevan.services.database.managers.DBPage;
import de.zenvevan.services.database.managers.DBRecipe;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class GlobalSearchManager {

	private static GlobalSearchManager sInstance = null;

	private ArrayList<ArrayList<BaseObjects>> mSearchResults = new ArrayList<ArrayList<BaseObjects>>();

	private GlobalSearchManager() {

	}

	public static GlobalSearchManager instance() {

		if (sInstance == null) {

			sInstance = new GlobalSearchManager();
		}

		return sInstance;
	}

	/*** SEARCH ***/

	public ArrayList<ArrayList<BaseObjects>> searchFor(String stringToSearch) {

		// Null or empty text returns null rather than an empty list; a single character already
		// searches.
		if (stringToSearch == null || stringToSearch.length() < 1) {

			// no search text, no results
			return null;
		}

		mSearchResults.clear();

		// search in activities
		ArrayList<Message> messages = ActivitiesManager.instance().getActivitiesList();
		if (messages != null) {

			ArrayList<BaseObjects> filteredMessages = new ArrayList<BaseObjects>();
			for (Message activity : messages) {

				if (Utils.searchForText(stringToSearch, activity.getText()) || Utils.searchForText(stringToSearch, activity.getTitle())) {

					filteredMessages.add(activity);
				}
			}

			if (filteredMessages.size() > 0) {

				mSearchResults.add(filteredMessages);
			}
		}

		// search in directory
		ArrayList<BaseObjects> filteredDirectories = new ArrayList<BaseObjects>();

		ArrayList<BaseObjects> pages = new DBPage().searchFor(stringToSearch);
		if (pages != null) {

			filteredDirectories.addAll(pages);
		}

		ArrayList<BaseObjects> filteredRecipes = new DBRecipe().searchFor(stringToSearch);
		if (filteredRecipes != null) {

			filteredDirectories.addAll(filteredRecipes);
		}

		if (filteredDirectories.size() > 0) {

			mSearchResults.add(filteredDirectories);
		}

		return mSearchResults;
	}

	/**
	 * Builds a new outer list on each call: the activities list, then the top-level directory
	 * children, each added as returned without copying. Unlike searchFor, empty lists are kept,
	 * and only null ones are skipped.
	 */
	public ArrayList<ArrayList<BaseObjects>> getDefaultValues() {

		ArrayList<ArrayList<BaseObjects>> allBaseObjects = new ArrayList<ArrayList<BaseObjects>>();

		// ACTIVITIES
		ArrayList<? extends BaseObjects> temporaryList = ActivitiesManager.instance().getActivitiesList();
		if (temporaryList != null) {

			allBaseObjects.add((ArrayList<BaseObjects>) temporaryList);
		}

		// DIRECTORY
		Directory directory = DirectoryManager.instance().getDirectory();
		if (directory == null) {

			temporaryList = null;
		}
		else {

			temporaryList = directory.getChildren();
		}
		if (temporaryList != null) {

			allBaseObjects.add((ArrayList<BaseObjects>) temporaryList);
		}

		return allBaseObjects;
	}
}
