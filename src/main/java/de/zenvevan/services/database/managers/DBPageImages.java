/*
 * Keeps the gallery images of each page in the PageImages table, keyed by page_id, and tracks for
 * each row whether a local cached copy exists; an empty cached_image marks a row still to be
 * downloaded.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.database.Cursor;

import de.zenvevan.data.Image;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;

import java.util.ArrayList;

public class DBPageImages extends DBBaseManager
{
	public ArrayList<Image> getPageImages(int pageId)
	{
		Cursor imagesCursor = DataBaseManager.instance().select(" SELECT * FROM "+"PageImages"+" WHERE "+"page_id"+"="+quoteNumber(pageId));
		// Null, not an empty list, when the page has no image rows.
		ArrayList<Image> images = null;
		if(hasData(imagesCursor))
		{
			images = new ArrayList<Image>();
			while(imagesCursor.moveToNext())
			{
				de.zenvevan.data.Image image = new Image();
				image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("image")));
				image.setCachedImage(imagesCursor.getString(imagesCursor.getColumnIndex("cached_image")));
				image.setImageType(FileManager.ImageType.PAGE_IMAGES);
				images.add(image);
			}
			imagesCursor.close();
		}
		return images;
	}
	
	/**
	 * Insert images for page specified by pageId 
	 * @param imagesList
	 * @param pageId
	 */
	public void insertPageImages(ArrayList<Image> imagesList, int pageId)
	{
		if(imagesList!=null)
		{
			// Existing rows for the page are deleted first, so saving replaces the whole set; an
			// empty list clears it, while a null list skips both steps.
			DataBaseManager.instance().delete("PageImages", "page_id"+"="+quoteNumber(pageId));
			// One ContentValues is reused, but each pass overwrites all three keys, so no value
			// from the previous image carries over.
			ContentValues values = new ContentValues();
			for(Image image : imagesList)
			{
				values.put("page_id",pageId);
				values.put("image", image.getImage());
				// An empty cached_image puts the new row in the getImagesToDownload set.
				values.put("cached_image","");
				DataBaseManager.instance().insert("PageImages", values);	
			}
		}
	}

	public void updatePageCacheImage(Image image)
	{
		ContentValues values = new ContentValues();
		values.put("cached_image",image.getCachedImage());
		// Updates every row with that image URL across all pages, since the condition does not
		// include page_id.
		DataBaseManager.instance().update("PageImages", values, "image"+"="+quoteString(image.getImage()));
	}
	
	public ArrayList<Image> getImagesToDownload()
	{
		// Unlike the download queries in DBPage this one has no DISTINCT, so a URL used by two
		// pages is returned twice.
		Cursor imagesCursor = DataBaseManager.instance().select(" SELECT " +"*"+" FROM "+"PageImages" +" WHERE "+"cached_image"+"=\"\"");
		ArrayList<Image> images = null;
		if(hasData(imagesCursor))
		{
			images = new ArrayList<Image>();
			while(imagesCursor.moveToNext())
			{
				de.zenvevan.data.Image image = new Image();
				image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("image")));
				image.setCachedImage(imagesCursor.getString(imagesCursor.getColumnIndex("cached_image")));
				image.setImageType(FileManager.ImageType.PAGE_IMAGES);
				images.add(image);
			} 

			imagesCursor.close();
		}
		return images;
	}
	
	public void deletePageImages()
	{
		DataBaseManager.instance().delete("PageImages", null);
	}
}
