/*
 * Writes and reads the folder tree in the Folder table. Each row points to its parent through
 * parent_id and to its directory through directoryId. Saving walks a mixed child list: folders are
 * inserted with parent_id -1, their subfolders recursively with the parent's id, and each folder's
 * pages and recipes go to DBPage and DBRecipe. Reading starts from rows with parent_id -1 and
 * recurses through getSubFolders, so reading and writing must agree that -1 marks a top-level
 * folder. Every insert writes an empty cached_thumb, which is how getThumbsToDownload finds thumbs
 * that are not cached yet.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.database.Cursor;

import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Folder;
import de.zenvevan.data.Image;
import de.zenvevan.data.Page;
import de.zenvevan.data.Recipe;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;

import java.util.ArrayList;

public class DBFolder extends DBBaseManager {

    public void saveFolder(ArrayList<BaseObjects> folders) {

        // A null list saves nothing. Items of any other object type fall to default and are
        // skipped.
        if (folders != null) {

            // now again inset the folder
            for (BaseObjects objects : folders) {
                switch (objects.getObjectType()) {
                    case FOLDER:
                        Folder folder = (Folder) objects;

                        // -1 marks a top-level folder; getFoldersForDirectory selects exactly
                        // these rows when loading.
                        ContentValues values = getContentValuesFromFolder(folder, -1);

                        DataBaseManager.instance().insert("Folder", values);
                        if (folder.hasSubFolders()) {
                            // Subfolders get this folder's id as their parent_id, so the tree can
                            // be rebuilt from the flat table.
                            insertSubFolders(folder.getSubFolders(), objects.getId());
                        }
                        new DBPage().savePages(folder.getPages());
                        new DBRecipe().saveRecipes(folder.getRecipes());
                        break;
                    case PAGE:
                        // Pages and recipes that sit directly in the list are handed to DBPage or
                        // DBRecipe on their own, outside any folder row.
                        Page page = (Page) objects;
                        new DBPage().savePage(page);
                        break;
                    case RECIPE:
                        Recipe recipe = (Recipe) objects;
                        new DBRecipe().saveRecipe(recipe);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Recurses depth first and inserts each folder row before its children. For example, folder A
     * with id 5 under parent 2 is stored with parent_id 2, and then its child B with parent_id 5.
     */
    public void insertSubFolders(ArrayList<Folder> folderList, int parent) {
        ContentValues folderValues;

        for (Folder folder : folderList) {
            folderValues = getContentValuesFromFolder(folder, parent);

            DataBaseManager.instance().insert("Folder", folderValues);
            if (folder.hasSubFolders()) {
                insertSubFolders(folder.getSubFolders(), folder.getId());
            }
            new DBPage().savePages(folder.getPages());
            new DBRecipe().saveRecipes(folder.getRecipes());
        }
    }

    /**
     * Clears every folder and goes on to remove every page and recipe, matching how saveFolder
     * stores them.
     */
    public void deleteAllFolders() {
        DataBaseManager.instance().delete("Folder", null);
        new DBPage().deleteAllPages();
        new DBRecipe().deleteAllRecipes();
    }

    /**
     * Each top-level folder comes back with its full subtree, pages and recipes, which costs
     * further queries per folder. Returns null rather than an empty list when the directory has no
     * top-level folder.
     */
    public ArrayList<BaseObjects> getFoldersForDirectory(int directoryId) {
        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append(" SELECT * FROM ")
                .append("Folder")
                .append(" WHERE ")
                .append("directoryId")
                .append("=")
                .append(quoteNumber(directoryId))
                .append(" AND ")
                .append("parent_id")
                .append("=")
                .append(quoteNumber(-1));

        Cursor cursor = DataBaseManager.instance().select(selectQuery.toString());
        ArrayList<BaseObjects> folderList = null;

        if (hasData(cursor)) {
            folderList = new ArrayList<BaseObjects>();

            while (cursor.moveToNext()) {
                Folder folder = new Folder();
                folder.setId(cursor.getInt(cursor.getColumnIndex("id")));
                folder.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                // directoryId is taken from the argument, not read from the row, because the WHERE
                // clause already fixes it.
                folder.setDirectoryId(directoryId);
                folder.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
                folder.setImageThumb(new Image(cursor.getString(cursor.getColumnIndex("thumb")), cursor.getString(cursor.getColumnIndex("cached_thumb")), FileManager.ImageType.FOLDER_THUMB));

                /*
                If the parent id and the id are the same, loading the
                sub folders would never end.
                 */
                if (folder.getParentId() != folder.getId()) {
                    folder.setSubFolders(getSubFolders(folder.getId()));
                }
                folder.setPages(new DBPage().getPagesForFolder(folder.getId()));
                folder.setRecipes(new DBRecipe().getRecipesForFolder(folder.getId()));

                folderList.add(folder);
            }

            cursor.close();
        }

        return folderList;
    }

    /**
     * Builds one Folder. If more than one row matches, each row overwrites the fields and the last
     * one wins. Returns null when nothing matches; directoryId is not filled in here.
     */
    public Folder getFolderById(int folderId) {
        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append(" SELECT * FROM ")
                .append("Folder")
                .append(" WHERE ")
                .append("id")
                .append("=")
                .append(quoteNumber(folderId));

        Cursor cursor = DataBaseManager.instance().select(selectQuery.toString());
        Folder folder = null;

        if (hasData(cursor)) {

            folder = new Folder();

            while (cursor.moveToNext()) {
                folder.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                folder.setId(cursor.getInt(cursor.getColumnIndex("id")));
                folder.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
                folder.setImageThumb(new Image(cursor.getString(cursor.getColumnIndex("thumb")),
                        cursor.getString(cursor.getColumnIndex("cached_thumb")),
                        FileManager.ImageType.FOLDER_THUMB));

                /*
                If the parent id and the id are the same, loading the
                sub folders would never end.
                 */
                if (folder.getParentId() != folder.getId()) {
                    folder.setSubFolders(getSubFolders(folder.getId()));
                }
                folder.setPages(new DBPage().getPagesForFolder(folder.getId()));
                folder.setRecipes(new DBRecipe().getRecipesForFolder(folder.getId()));
            }

            cursor.close();

        }
        return folder;
    }

    /**
     * Called recursively: each child row runs another query for its own children, and the descent
     * stops at a level that returns null. That null is passed straight to setSubFolders.
     */
    public ArrayList<Folder> getSubFolders(int parentId) {
        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append(" SELECT * FROM ")
                .append("Folder")
                .append(" WHERE ")
                .append("parent_id")
                .append("=")
                .append(quoteNumber(parentId));

        Cursor cursor = DataBaseManager.instance().select(selectQuery.toString());
        ArrayList<Folder> folderList = null;

        if (hasData(cursor)) {
            folderList = new ArrayList<Folder>();

            while (cursor.moveToNext()) {
                Folder folder = new Folder();
                folder.setId(cursor.getInt(cursor.getColumnIndex("id")));
                folder.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                // Unlike the top-level loader, this reads directoryId from the row, since the
                // query filters only on parent_id.
                folder.setDirectoryId(cursor.getInt(cursor.getColumnIndex("directoryId")));
                folder.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
                folder.setImageThumb(new Image(cursor.getString(cursor.getColumnIndex("thumb")),
                        cursor.getString(cursor.getColumnIndex("cached_thumb")),
                        FileManager.ImageType.FOLDER_THUMB));


                /*
                If the parent id and the id are the same, loading the
                sub folders would never end.
                 */
                if (folder.getParentId() != folder.getId()) {
                    folder.setSubFolders(getSubFolders(folder.getId()));
                }
                folder.setPages(new DBPage().getPagesForFolder(folder.getId()));
                folder.setRecipes(new DBRecipe().getRecipesForFolder(folder.getId()));

                folderList.add(folder);
            }
            cursor.close();
        }

        return folderList;
    }

    public ContentValues getContentValuesFromFolder(Folder folder, int parentId) {
        ContentValues values = new ContentValues();
        values.put("id", folder.getId());
        values.put("directoryId", folder.getDirectoryId());
        values.put("name", folder.getTitle());
        // The folder's thumb Image is dereferenced, so a folder without one throws here.
        values.put("thumb", folder.getImageThumb().getImage());
        // Starts uncached: the empty string is what the download queries look for until a cached
        // path is written.
        values.put("cached_thumb", "");
        values.put("parent_id", parentId);

        return values;
    }

    /**
     * Runs the same query as DBDirectory.getThumbsToDownload: distinct thumbs whose cached_thumb
     * is still empty. Returns null when none remain.
     */
    public ArrayList<Image> getThumbsToDownload() {
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ")
                .append(" DISTINCT ")
                .append("thumb")
                .append(" FROM ")
                .append("Folder")
                .append(" WHERE ")
                .append("cached_thumb").append("=\"\"");

        Cursor cursor = DataBaseManager.instance().select(query.toString());
        ArrayList<Image> folderImages = null;

        if (hasData(cursor)) {
            folderImages = new ArrayList<Image>();

            while (cursor.moveToNext()) {
                Image image = new Image();
                image.setImage(cursor.getString(cursor.getColumnIndex("thumb")));
                image.setImageType(FileManager.ImageType.FOLDER_THUMB);
                folderImages.add(image);
            }

            cursor.close();
        }

        return folderImages;
    }
}
