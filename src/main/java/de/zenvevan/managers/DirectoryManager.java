/*
 * Lazily created singleton that drives directory content. It starts loads in the local database
 * and the web service, and it receives results asynchronously through a receiver registered in the
 * constructor. When a directory list arrives, the receiver caches it, re-broadcasts it as a public
 * event and downloads folder, page and recipe thumbnails one after another. Search and folder
 * browsing query DBPage, DBRecipe and DBFolder synchronously and wrap the hits in a new Directory.
 * The selected page and recipe are plain shared state, and clearCache resets them together with
 * the cached directory.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Directory;
import de.zenvevan.data.Folder;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.Page;
import de.zenvevan.data.Recipe;
import de.zenvevan.services.database.managers.DBDirectory;
import de.zenvevan.services.database.managers.DBFolder;
import de.zenvevan.services.database.managers.DBPage;
import de.zenvevan.services.database.managers.DBRecipe;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.services.webservice.managers.WSDirectory;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class DirectoryManager extends BaseManager implements Serializable {

	private static DirectoryManager sInstance = null;

	private Page mSelectedPage;
	private Recipe mSelectedRecipe;

	private Directory mDirectory;

	private DirectoryManager() {

		// Registration happens once, on the first instance() call, so broadcasts sent before any
		// caller touches the manager are not seen.
		registerBroadcast(new String[] {
				BroadcastConstants.SERVICE_DIRECTORY_GET_LIST,
				BroadcastConstants.SERVICE_FILE_MANAGER_IMAGES_UPLOADED_PAGE,
				BroadcastConstants.SERVICE_PAGES_GROUPED }, new DirectoryReceiver());
	}

	public static DirectoryManager instance() {

		if (sInstance == null) {

			sInstance = new DirectoryManager();
		}

		return sInstance;
	}

	@Override
	protected void finalize() throws Throwable {

		unRegisterBroadcast();

		super.finalize();
	}

	/*** LOAD DATA ***/

	public void loadDirectoryList() {

		// Neither call returns data here; whatever the loads produce has to come back through
		// broadcasts or other listeners. UserManager must already hold a user, because its token
		// is read unconditionally.
		new DBDirectory().loadDirectory();

		Hotel checkedHotel = HotelManager.instance().getCheckedHotel();
		// The saved place ids are sent only when the checked hotel has places enabled; with no
		// checked hotel, or places disabled, the filter argument is null.
		if (checkedHotel != null && checkedHotel.isPlacesEnabled()) {

			new WSDirectory().getDirectory(PreferencesManager.instance().getUserLanguage(),
					UserManager.instance().getUser().getToken(), Utils.convertIntegers(FilterManager.instance().getSavedPlacesFilter()));
		}
		else {

			new WSDirectory().getDirectory(PreferencesManager.instance().getUserLanguage(),
					UserManager.instance().getUser().getToken(), null);
		}
	}

	/**
	 * The page is not returned to the caller; DBPage is left to deliver the result.
	 */
	public void getPageForId(int pageId) {

		new DBPage().getPageById(pageId);
	}

	public void getRecipeForId(int recipeId) {

		new DBRecipe().getRecipeById(recipeId);
	}

	public Page getSelectedPage() {

		return mSelectedPage;
	}

	public void setSelectedPage(Page mSelectedPage) {

		this.mSelectedPage = mSelectedPage;
	}

	public Recipe getSelectedRecipe() {

		return mSelectedRecipe;
	}

	public void setSelectedRecipe(Recipe recipe) {

		this.mSelectedRecipe = recipe;
	}

	/**
	 * Only direct PAGE children of the cached directory are collected, and folders add nothing at
	 * any depth. For example, children [Page A, Folder F holding Page B, Page C] yield [A, C].
	 * With no directory or no children the result is null rather than an empty list.
	 */
	public ArrayList<Page> getListOfPagesForCurrentHotel() {
		ArrayList<Page> pages = new ArrayList<Page>();

		if (mDirectory != null && mDirectory.getChildren() != null) {

			ArrayList<BaseObjects> folders = mDirectory.getChildren();

			for (BaseObjects folder : folders) {

				if (folder.getObjectType() == BaseObjects.OBJECT_TYPE.PAGE) {

					pages.add((Page) folder);
				}
				else if (folder.getObjectType() == BaseObjects.OBJECT_TYPE.FOLDER) {

					if (((Folder) folder).hasSubFolders()) {

						if (folder instanceof Folder) {

							// TODO
							// puneti sub-folder in sub-folder
						}
					}
				}
			}
		}
		else {

			pages = null;
		}

		return pages;
	}

	/**
	 * Wipes the stored directories, the cached page images and thumbnails, and the saved ETag for
	 * the directory request. Selections are reset only when a directory was cached.
	 */
	public void clearCache() {

		new DBDirectory().deleteAllDirectories();

		FileManager.instance().deleteCacheFor(FileManager.ImageType.PAGE_IMAGE);
		FileManager.instance().deleteCacheFor(FileManager.ImageType.PAGE_THUMB);

		PreferencesManager.instance().setDirectoryGetEtag(null);

		if (mDirectory != null) {

			mSelectedPage = null;
			mSelectedRecipe = null;
			mDirectory = null;
		}
	}

	public Directory getDirectory() {

		return mDirectory;
	}

	/*** SEARCH ***/

	public Directory searchFor(String stringToSearch) {

		// Pages are listed before recipes. A null result from either search is skipped, so a
		// Directory, possibly with no children, is always returned.
		ArrayList<BaseObjects> filteredDirectories = new ArrayList<BaseObjects>();

		ArrayList<BaseObjects> pages = new DBPage().searchFor(stringToSearch);
		if (pages != null) {

			filteredDirectories.addAll(pages);
		}

		ArrayList<BaseObjects> filteredRecipes = new DBRecipe().searchFor(stringToSearch);
		if (filteredRecipes != null) {

			filteredDirectories.addAll(filteredRecipes);
		}

		Directory filteredDirectory = new Directory();
		filteredDirectory.addChildren(filteredDirectories);

		return filteredDirectory;
	}

	/*** OTHER ***/

	public void loadSameLocationPages(double latitude, double longitude) {

		new DBPage().loadSameLocationPages(latitude, longitude);
	}

	/**
	 * Gathers the folder's pages, then its recipes, then its subfolders. The Directory takes the
	 * folder's title but the folder's parent id: folder 7 inside folder 3 gives id 3. An unknown
	 * folder leaves the name and id at the Directory defaults.
	 */
	public Directory getChildParent(int parentId) {

		Directory directory = new Directory();
		ArrayList<BaseObjects> baseObjects = new ArrayList<BaseObjects>();

		ArrayList<? extends BaseObjects> temporaryBaseObjects = new DBPage().getPagesForFolder(parentId);
		if (temporaryBaseObjects != null) {

			baseObjects.addAll(temporaryBaseObjects);
		}
		temporaryBaseObjects = new DBRecipe().getRecipesForFolder(parentId);
		if (temporaryBaseObjects != null) {

			baseObjects.addAll(temporaryBaseObjects);
		}
		temporaryBaseObjects = new DBFolder().getSubFolders(parentId);
		if (temporaryBaseObjects != null) {

			baseObjects.addAll(temporaryBaseObjects);
		}

		directory.addChildren(baseObjects);

		Folder folder = new DBFolder().getFolderById(parentId);
		if (folder != null) {

			directory.setName(folder.getTitle());
			directory.setId(folder.getParentId());
		}

		return directory;
	}

	public void getDirectoryDetails(BaseObjects baseObjects) {

		// Only RECIPE and PAGE start a lookup; any other object type, such as a folder, does
		// nothing.
		switch (baseObjects.getObjectType()) {
		case RECIPE:
			getRecipeForId(baseObjects.getId());
			break;
		case PAGE:
			getPageForId(baseObjects.getId());
			break;
		}
	}

	private class DirectoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Intents that BaseManager's hasErrors flags are ignored for every action.
			if (!hasErrors(intent)) {

				if (intent.getAction().equals(BroadcastConstants.SERVICE_DIRECTORY_GET_LIST)) {

					// Replaces the cached directory with the broadcast payload before listeners
					// are told, so they can read it through getDirectory.
					DirectoryManager.this.mDirectory = (Directory) intent.getSerializableExtra(BroadcastConstants.EXTRA_VALUE);

					Intent intent2 = new Intent(BroadcastConstants.DIRECTORY_GET_LIST);
					ApplicationProvider.context().sendBroadcast(intent2);

					// Thumbnails download in sequence: folder thumbnails first, page thumbnails
					// once those finish, then recipe thumbnails with no listener.
					FileManager.instance().saveImages(new DBFolder().getThumbsToDownload(), new FileManager.OnDownloadFinishedListener() {

						@Override
						public void onDownloadFinished() {

							FileManager.instance().saveImages(new DBPage().getThumbsToDownload(), new FileManager.OnDownloadFinishedListener() {

								@Override
								public void onDownloadFinished() {

									FileManager.instance().saveImages(new DBRecipe().getThumbsToDownload(), null, false);
								}
							}, false);
						}
					}, false);
				}
				else if (intent.getAction().equals(BroadcastConstants.SERVICE_PAGES_GROUPED)) {

					// Relays the grouped pages unchanged under the public PAGES_GROUPED action.
					ArrayList<Page> pages = (ArrayList<Page>) intent.getSerializableExtra(BroadcastConstants.EXTRA_VALUE);

					final Intent intent2 = new Intent(BroadcastConstants.PAGES_GROUPED);
					intent2.putExtra(BroadcastConstants.EXTRA_VALUE, pages);

					ApplicationProvider.context().sendBroadcast(intent2);
				}
			}
		}
	}
}
