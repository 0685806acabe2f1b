/*
 * Stores Page rows and reads them back as Page objects, with each page's gallery images kept in a
 * separate table through DBPageImages. Saving goes through getContentValuesFromPage, which clears
 * both cached-path columns. Saved pages therefore show up in getThumbsToDownload and
 * getImagesToDownload until updateCachedPageThumb or updateCachedPageImage fills the cached path
 * in. The synchronous queries return a list or null. getPageById and loadSameLocationPages instead
 * run on a new thread and deliver their result as a broadcast through the application context.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Image;
import de.zenvevan.data.Page;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

public class DBPage extends DBBaseManager
{
	public void savePages(ArrayList<Page> pages)
	{
		// A null list saves nothing; otherwise each page is saved on its own through savePage.
		if(pages!=null)
		{
			for(Page page : pages)
				savePage(page);
		}
	}

	public void savePage(Page page)
	{
		if(page!=null)
		{
			ContentValues values = getContentValuesFromPage(page);
			DataBaseManager.instance().insert("Page", values);
			// The page row is inserted first, then its images replace any stored for the same id;
			// a null image list leaves the existing image rows untouched.
			new DBPageImages().insertPageImages(page.getImages(),page.getId());
		}
	}
	
	public void deleteAllPages()
	{
		// A null condition removes every page row; image rows in PageImages are not touched here
		// and are cleared by DBPageImages.deletePageImages.
		DataBaseManager.instance().delete("Page",null);
	}
	
	public ArrayList<Page> getPagesForFolder(int folderId)
	{
		Cursor pagesCursor = DataBaseManager.instance().select(" SELECT * FROM "+"Page"+" WHERE folderId="+quoteNumber(folderId));
		// Stays null unless hasData accepts the cursor, so callers get null rather than an empty
		// list when the folder has no pages.
		ArrayList<Page> pages=null;
		if(hasData(pagesCursor))
		{
			pages = new ArrayList<Page>();
			while(pagesCursor.moveToNext())
			{
				// Each parse also runs a PageImages query for that page id, so a folder of ten
				// pages costs eleven queries.
				Page page = parsePageFromCursor(pagesCursor);
				pages.add(page);
			} 

			pagesCursor.close();
		}

		return pages;
	}

	/**
	 * Looks the page up on a new thread and broadcasts it under DIRECTORY_GET_DETAILS. When the
	 * query finds nothing, no broadcast is sent. If several rows share the id, the last one parsed
	 * is sent.
	 */
	public void getPageById(final int pageId)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor pagesCursor = DataBaseManager.instance().select(" SELECT * FROM "+"Page"+" WHERE id="+quoteNumber(pageId));

				if(hasData(pagesCursor))
				{
					Page page =null;
					while(pagesCursor.moveToNext())
					{
						page = parsePageFromCursor(pagesCursor);
					}
					pagesCursor.close();

					Intent i = new Intent(BroadcastConstants.DIRECTORY_GET_DETAILS);
					i.putExtra(BroadcastConstants.EXTRA_VALUE, page);
					ApplicationProvider.context().sendBroadcast(i);

				} 
			}

		}).start();
	}

	public ArrayList<BaseObjects> getPagesForDirectory()
	{
		// Selects pages whose folderId is negative, for example -1, whereas getPagesForFolder
		// matches one exact folder id.
		Cursor pagesCursor = DataBaseManager.instance().select(" SELECT * FROM "+"Page"+" WHERE folderId<"+quoteNumber(0));
		ArrayList<BaseObjects> pages=null;
		if(hasData(pagesCursor))
		{
			pages = new ArrayList<BaseObjects>();
			while(pagesCursor.moveToNext())
			{
				Page page = parsePageFromCursor(pagesCursor);
				pages.add(page);	
			} 

			pagesCursor.close();
		}
		
		return pages;
	}

	public void loadSameLocationPages(final double latitude, final double longitude)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts from an empty list, so the SERVICE_PAGES_GROUPED broadcast is always
				// sent, carrying an empty list rather than null when no page matches.
				ArrayList<Page> pages = new ArrayList<Page>();
				// Coordinates are matched by exact equality, so 52.5 and 52.50001 count as
				// different locations.
				Cursor pagesCursor = DataBaseManager.instance().select(" SELECT * FROM "+"Page"+" WHERE latitude="+quoteNumber(latitude)+" AND longitude="+quoteNumber(longitude));

				if(hasData(pagesCursor))
				{
					while(pagesCursor.moveToNext())
					{
						pages.add(parsePageFromCursor(pagesCursor));
					} 


					pagesCursor.close();
				}
				Intent i = new Intent(BroadcastConstants.SERVICE_PAGES_GROUPED);
				i.putExtra(BroadcastConstants.EXTRA_VALUE, pages);
				ApplicationProvider.context().sendBroadcast(i);
			}

		}).start();
	}

	public ArrayList<BaseObjects> searchFor(String stringToSearch)
	{
		// The search text is wrapped in % on both sides, so "cafe" matches any title or text that
		// contains it anywhere.
		Cursor pagesCursor = DataBaseManager.instance().select(" SELECT * FROM "+"Page"+" WHERE title LIKE "+quoteString("%"+stringToSearch+"%")+" OR text LIKE "+quoteString("%"+stringToSearch+"%"));

		ArrayList<BaseObjects> pages=null;
		if(hasData(pagesCursor))
		{
			pages = new ArrayList<BaseObjects>();
			while(pagesCursor.moveToNext())
			{
				pages.add(parsePageFromCursor(pagesCursor));
			} 

			pagesCursor.close();
		}

		return pages;
	}

	public void updateCachedPageThumb(Image image)
	{
		ContentValues values = new ContentValues();
		values.put("cached_thumb",image.getCachedImage());
		// Every page row whose thumb URL equals this image's URL gets the cached path, which fits
		// getThumbsToDownload returning each URL only once through DISTINCT.
		DataBaseManager.instance().update("Page", values, "thumb"+"="+quoteString(image.getImage()));
	}
	
	public void updateCachedPageImage(Image image)
	{
		ContentValues values = new ContentValues();
		values.put("cached_image",image.getCachedImage());
		// As with thumbs, all pages sharing this image URL receive the same cached path.
		DataBaseManager.instance().update("Page", values, "image"+"="+quoteString(image.getImage()));
	}
	
	public ArrayList<Image> getThumbsToDownload()
	{
		// DISTINCT yields one Image per thumb URL still marked with an empty cached_thumb, even
		// when several pages share it; the result is null when there are none.
		Cursor imagesCursor = DataBaseManager.instance().select(" SELECT " +" DISTINCT "+"thumb"+" FROM "+"Page" +" WHERE "+"cached_thumb"+"=\"\"");
		ArrayList<Image> images = null;
		if(hasData(imagesCursor))
		{
			images = new ArrayList<Image>();
			while(imagesCursor.moveToNext())
			{
				de.zenvevan.data.Image image = new Image();
				image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("thumb")));
				image.setImageType(FileManager.ImageType.PAGE_THUMB);
				images.add(image);
			} 
			imagesCursor.close();
		}
		return images;
	}
	public ArrayList<Image> getImagesToDownload()
	{
		Cursor imagesCursor = DataBaseManager.instance().select(" SELECT " +" DISTINCT "+"image"+" FROM "+"Page" +" WHERE "+"cached_image"+"=\"\"");
		ArrayList<Image> images = null;
		if(hasData(imagesCursor))
		{
			images = new ArrayList<Image>();
			while(imagesCursor.moveToNext())
			{
				de.zenvevan.data.Image image = new Image();
				image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("image")));
				image.setImageType(FileManager.ImageType.PAGE_IMAGE);
				images.add(image);
			} 

			imagesCursor.close();
		}
		return images;
	}

	/**
	 * Maps the row the cursor is currently on onto a new Page; the text column becomes the
	 * description and folderId becomes the parent id.
	 */
	public Page parsePageFromCursor(Cursor pagesCursor)
	{
		Page page = new Page();

		page.setId(pagesCursor.getInt(pagesCursor.getColumnIndex("id")));
		page.setPhone(pagesCursor.getString(pagesCursor.getColumnIndex("phone")));
		page.setEmail(pagesCursor.getString(pagesCursor.getColumnIndex("email")));
		page.setDescription(pagesCursor.getString(pagesCursor.getColumnIndex("text")));
		page.setTitle(pagesCursor.getString(pagesCursor.getColumnIndex("title")));
		page.setWebsite(pagesCursor.getString(pagesCursor.getColumnIndex("website")));
		page.setDirectoryId(pagesCursor.getInt(pagesCursor.getColumnIndex("directoryId")));
		page.setParentId(pagesCursor.getInt(pagesCursor.getColumnIndex("folderId")));
		page.setLatitude(pagesCursor.getDouble(pagesCursor.getColumnIndex("latitude")));
		page.setLongitude(pagesCursor.getDouble(pagesCursor.getColumnIndex("longitude")));
		// The thumb and the main image each pair the remote path with its cached path, and carry
		// an image type that tells them apart.
		page.setImageThumb(new de.zenvevan.data.Image(pagesCursor.getString(pagesCursor.getColumnIndex("thumb")),pagesCursor.getString(pagesCursor.getColumnIndex("cached_thumb")), FileManager.ImageType.PAGE_THUMB));
		page.setImageSet(new de.zenvevan.data.Image(pagesCursor.getString(pagesCursor.getColumnIndex("image")),pagesCursor.getString(pagesCursor.getColumnIndex("cached_image")), FileManager.ImageType.PAGE_IMAGE));
	    // Gallery images come from PageImages by page id; the list is null when the page has none.
	    page.setImages(new DBPageImages().getPageImages(page.getId()));
	    page.setPlace(pagesCursor.getString(pagesCursor.getColumnIndex("place")));
	    page.setPlaceName(pagesCursor.getString(pagesCursor.getColumnIndex("place_name")));
	    page.setDistance(pagesCursor.getDouble(pagesCursor.getColumnIndex("distance")));
	    
		return page;
	}
	
	public ContentValues getContentValuesFromPage(Page page)
	{
		ContentValues pageValues = new ContentValues();
		pageValues.put("id",page.getId());
		pageValues.put("directoryId",page.getDirectoryId());
		pageValues.put("folderId",page.getParentId());
		pageValues.put("title", page.getTitle());
		pageValues.put("text", page.getDescription());
		pageValues.put("latitude",page.getLatitude());
		pageValues.put("longitude",page.getLongitude());
		pageValues.put("phone",page.getPhone());
		pageValues.put("email",page.getEmail());
		pageValues.put("website",page.getWebsite());
		pageValues.put("image",page.getImageSet().getImage());
		pageValues.put("thumb",page.getImageThumb().getImage());
		// Both cached paths are reset to the empty string the download queries look for, so
		// re-saving a page queues its images again.
		pageValues.put("cached_image","");
		pageValues.put("cached_thumb","");
		pageValues.put("place",page.getPlace());
		pageValues.put("place_name",page.getPlaceName());
		pageValues.put("distance", page.getDistance());
		return pageValues;
	}
}
