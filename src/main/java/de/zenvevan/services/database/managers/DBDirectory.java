/*
 * Persists one directory tree and rebuilds it for the app. Saving first wipes the directory,
 * folder, page, recipe and page image data, then stores the directory id and hands the children to
 * DBFolder, which recurses through folders, pages and recipes. Loading runs on a new thread and
 * rebuilds the tree from the stored id. It returns nothing and delivers the result only as a
 * SERVICE_DIRECTORY_GET_LIST broadcast.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.Directory;
import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

public class DBDirectory extends DBBaseManager {

    /**
     * simple save the Directory structure in db
     *
     * @param directory
     */
    public void saveDirectory(Directory directory) {
        // A null directory leaves the stored data untouched; nothing is deleted.
        if (directory != null) {
            // the stored structure is always replaced completely
            deleteAllDirectories();

            ContentValues values = getContentValuesFromDirectory(directory);

            DataBaseManager.instance().insert("Directory", values);
            // DBFolder sorts the children by type: folders are stored as top-level rows with their
            // subtrees, while pages and recipes are saved on their own.
            new DBFolder().saveFolder(directory.getChildren());
        }
    }

    /**
     * call the save method and send in separat Thread an Intent to the application
     *
     * @param directory
     */
    public void saveDirectoryAndSend(Directory directory) {
        saveDirectory(directory);
        // The reload reads back what was just written, so the broadcast carries the tree as
        // stored. It runs on its own thread and may finish after this method returns.
        loadDirectory();
    }

    /**
     * folder thumbs which are not cached yet
     */
    public ArrayList<Image> getThumbsToDownload() {
        // Selects folder thumbs whose cached_thumb is still the empty string written on insert;
        // DISTINCT lists a thumb shared by several folders once. Returns null, not an empty list,
        // when hasData rejects the cursor.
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
                Image thumb = new Image();
                thumb.setImage(cursor.getString(cursor.getColumnIndex("thumb")));
                thumb.setImageType(FileManager.ImageType.FOLDER_THUMB);
                folderImages.add(thumb);
            }

            cursor.close();
        }

        return folderImages;
    }

    public void deleteAllDirectories() {
        DataBaseManager.instance().delete("Directory", null);
        // Deleting folders also clears all pages and recipes through DBFolder, so together these
        // calls empty the whole tree.
        new DBFolder().deleteAllFolders();
        new DBPageImages().deletePageImages();
    }

    /**
     * do the main work on a separate thread an send Broadcast to main
     */
    public void loadDirectory() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder query = new StringBuilder();
                query.append(" SELECT ")
                        .append("*")
                        .append(" FROM ")
                        .append("Directory");

                Cursor cursor = DataBaseManager.instance().select(query.toString());

                if (hasData(cursor)) {
                    cursor.moveToFirst();
                    Directory directory = new Directory();
                    // Column 0 is taken as the directory id. Only the first row is read, and the
                    // cursor is closed before the child queries run.
                    directory.setId(cursor.getInt(0));
                    cursor.close();
                    directory.addChildren(new DBFolder().getFoldersForDirectory(directory.getId()));
                    // Pages and recipes at directory level are queried without an id.
                    directory.addChildren(new DBPage().getPagesForDirectory());
                    directory.addChildren(new DBRecipe().getRecipesForDirectory());

                    // If no Directory row exists, no broadcast is sent at all.
                    Intent intent = new Intent(BroadcastConstants.SERVICE_DIRECTORY_GET_LIST);
                    intent.putExtra(BroadcastConstants.EXTRA_VALUE, directory);
                    ApplicationProvider.context().sendBroadcast(intent);
                }
            }
        });
        thread.start();
    }

    public ContentValues getContentValuesFromDirectory(Directory directory) {
        ContentValues values = new ContentValues();
        // Only the id is stored for a directory; its children live in their own tables.
        values.put("id", directory.getId());

        return values;
    }

}
