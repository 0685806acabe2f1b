/*
 * Builds a directory tree from a JSON array of nodes and passes it to DBDirectory once it is
 * complete. Every node is checked in a fixed order, recipe first, then page, then folder. A node
 * carrying both a recipe and a page therefore becomes a recipe, and a node matching none is
 * dropped. Folders recurse through parseFolder and childrenParser, which call each other, so the
 * tree is as deep as the JSON. The root always gets directory id 1, and every page, recipe and
 * folder is tagged with that same id.
 */
package de.zenvevan.services.webservice.parsers;

import de.zenvevan.data.Directory;
import de.zenvevan.data.Folder;
import de.zenvevan.data.Image;
import de.zenvevan.data.Page;
import de.zenvevan.data.Recipe;
import de.zenvevan.services.database.managers.DBDirectory;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectoryParser extends BaseParser
{
	public void parseDirectoryNodes(String response)
	{
		// An error or empty response stops here after hasError broadcasts it, so nothing is saved.
		if (!hasError(response))
		{
			Directory directory = new Directory();
			int directoryId = 1;

			JSONArray jsonChildren = JSONParser.getJSONArrayFromString(response);
			directory.setId(directoryId);
			for (int i = 0; i < jsonChildren.length(); i++)
			{
				JSONObject jsonPage;
				JSONObject jsonRecipe;
				JSONObject jsonFolder;
				// top-level items get negative placeholder parent ids
				int folderId = -(i + 1);

				// For the third top-level node i is 2, so a page or recipe found there gets parent
				// id -3; folders ignore this value.
				jsonPage = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectAtIndex(jsonChildren, i), "page");
				jsonRecipe = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectAtIndex(jsonChildren, i), "recipe");
				if (jsonRecipe.length() > 0)
				{
					Recipe recipe = parseRecipe(jsonRecipe, directoryId, folderId);
					directory.addChild(recipe);
				}
				else if (jsonPage.length() > 0)
				{
					Page page = parsePage(jsonPage, directoryId, folderId);
					directory.addChild(page);
				}
				else
				{
					jsonFolder = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectAtIndex(jsonChildren, i), "folder");
					// A folder is kept only when the object exists and
					// JSONParser.isJsonObjectEmpty does not report its "id" as empty.
					if (jsonFolder != null && !JSONParser.isJsonObjectEmpty(jsonFolder, "id"))
					{
						Folder folder = parseFolder(jsonFolder);
						directory.addChild(folder);
					}
				}
			}

			// Called once, after the whole tree including nested folders has been built.
			new DBDirectory().saveDirectoryAndSend(directory);
		}
	}

	public Folder parseFolder(JSONObject jsonFolder)
	{
		Folder folder = new Folder();

		folder.setTitle(JSONParser.getStringFromJSONObject(jsonFolder, "name"));
		// The id must be set before childrenParser runs, because children read
		// parentFolder.getId() as their parent id.
		folder.setId(JSONParser.getIntFromJSONObject(jsonFolder, "id"));
		folder.setDirectoryId(1);
		folder.setImageThumb(new Image(JSONParser.getStringFromJSONObject(jsonFolder, "thumb"), null, FileManager.ImageType.FOLDER_THUMB));

		JSONArray jsonFolders = JSONParser.getJSONArrayFromJSONObject(jsonFolder, "children");
		if ((jsonFolders != null || jsonFolders.length() > 0)) childrenParser(jsonFolders, folder);

		return folder;
	}

	public void childrenParser(JSONArray jsonChildrens, Folder parentFolder)
	{
		// Unlike the top level, nested pages and recipes take the real id of their parent folder,
		// and results go to the folder's typed lists instead of addChild.
		int directoryId = 1;

		for (int i = 0; i < jsonChildrens.length(); i++)
		{
			JSONObject jsonPage;
			JSONObject jsonRecipe;
			JSONObject jsonFolder;

			jsonPage = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectAtIndex(jsonChildrens, i), "page");
			jsonRecipe = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectAtIndex(jsonChildrens, i), "recipe");
			if (jsonRecipe.length() > 0)
			{
				Recipe recipe = parseRecipe(jsonRecipe, directoryId, parentFolder.getId());
				parentFolder.addRecipe(recipe);
			}
			else if (jsonPage.length() > 0)
			{
				Page page = parsePage(jsonPage, directoryId, parentFolder.getId());
				parentFolder.addPage(page);
			}
			else
			{
				jsonFolder = JSONParser.getJSONObjectFromJSONObject(JSONParser.getJSONObjectAtIndex(jsonChildrens, i), "folder");
				if (jsonFolder != null && !JSONParser.isJsonObjectEmpty(jsonFolder, "id"))
				{
					// Nested folders go back through parseFolder, which parses their own children
					// in turn.
					Folder folder = parseFolder(jsonFolder);
					parentFolder.addFolder(folder);
				}
			}
		}
	}

	public Page parsePage(JSONObject jsonPage, int directoryId, int folderId)
	{
		Page page = null;

		// A null input gives a null page rather than an empty one.
		if (jsonPage != null)
		{
			page = new Page();
			page.setId(JSONParser.getIntFromJSONObject(jsonPage, "id"));
			page.setParentId(folderId);
			page.setDirectoryId(directoryId);

			page.setWebsite(JSONParser.getStringFromJSONObject(jsonPage, "website"));
			page.setPhone(JSONParser.getStringFromJSONObject(jsonPage, "phone"));
			page.setEmail(JSONParser.getStringFromJSONObject(jsonPage, "email"));

			// Coordinates pass through Utils.formatDouble with the same ".#######" pattern used
			// for activities.
			page.setLatitude(Utils.formatDouble(".#######", JSONParser.getDoubleFromJSONObject(jsonPage, "lat")));
			page.setLongitude(Utils.formatDouble(".#######", JSONParser.getDoubleFromJSONObject(jsonPage, "lng")));

			page.setDescription(JSONParser.getStringFromJSONObject(jsonPage, "text"));
			page.setTitle(JSONParser.getStringFromJSONObject(jsonPage, "title"));

			page.setImageSet(new Image(JSONParser.getStringFromJSONObject(jsonPage, "image"), null, FileManager.ImageType.PAGE_IMAGE));
			page.setImageThumb(new Image(JSONParser.getStringFromJSONObject(jsonPage, "thumb"), null, FileManager.ImageType.PAGE_THUMB));

			page.setDistance(JSONParser.getDoubleFromJSONObject(jsonPage, "distance"));

			String place = JSONParser.getStringFromJSONObject(jsonPage, "place");
			// The literal text "null" and the empty string both become an empty place; place_name
			// below is handled alike.
			if (place.equals("null") || place.equals("")) place = "";
			page.setPlace(place);

			String placeName = JSONParser.getStringFromJSONObject(jsonPage, "place_name");
			if (placeName.equals("null") || placeName.equals("")) placeName = "";
			page.setPlaceName(placeName);

			JSONArray jsonImages = JSONParser.getJSONArrayFromJSONObject(jsonPage, "images");
			// Images are only set when the array has entries.
			if (jsonImages.length() > 0)
			{
				ArrayList<Image> images = new ArrayList<Image>();
				for (int j = 0; j < jsonImages.length(); j++)
				{
					JSONObject json = JSONParser.getJSONObjectAtIndex(jsonImages, j);
					images.add(new Image(JSONParser.getStringFromJSONObject(json, "image"), null, FileManager.ImageType.PAGE_IMAGES));
				}

				page.setImages(images);
			}
		}

		return page;
	}

	public Recipe parseRecipe(JSONObject jsonRecipe, int directoryId, int folderId)
	{
		Recipe recipe = new Recipe();

		if (jsonRecipe == null) recipe = null;
		else
		{
			recipe.setId(JSONParser.getIntFromJSONObject(jsonRecipe, "id"));
			// The recipe title comes from the "name" key, as for folders, while pages use "title".
			recipe.setTitle(JSONParser.getStringFromJSONObject(jsonRecipe, "name"));
			recipe.setParentId(folderId);
			recipe.setDirectoryId(directoryId);
			recipe.setPdfUrl(JSONParser.getStringFromJSONObject(jsonRecipe, "pdf_url"));
			recipe.setTemplate(JSONParser.getStringFromJSONObject(jsonRecipe, "template"));
			recipe.setImageThumb(new Image(JSONParser.getStringFromJSONObject(jsonRecipe, "thumb"), null, FileManager.ImageType.RECIPE_THUMB));
			recipe.setHtml(JSONParser.getStringFromJSONObject(jsonRecipe, "html"));
			recipe.setDistance(JSONParser.getDoubleFromJSONObject(jsonRecipe, "distance"));
		}

		return recipe;
	}
}
