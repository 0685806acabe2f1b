/*
 * Maps Recipe objects to rows of the Recipe table and back through DataBaseManager. Saves insert
 * one row per recipe via getContentValuesFromRecipe, and every query goes through selectRecipes,
 * which builds one Recipe per cursor row with parseRecipeFromCursor. The lookup by id runs on its
 * own thread and answers by broadcast instead of a return value. Saving writes an empty
 * cached_thumb, which is what getThumbsToDownload later selects on.
 */
package de.zenvevan.services.database.managers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Image;
import de.zenvevan.data.Recipe;
import de.zenvevan.services.database.DataBaseManager;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;

import java.util.ArrayList;

/**
 * Reads and writes the Recipe table, like DBPage does for pages. Values are bound as query
 * arguments; lists come back null when nothing matches.
 */
public class DBRecipe extends DBBaseManager
{
	public void saveRecipes(ArrayList<Recipe> recipes)
	{
		// A null list is ignored, and null entries inside it are skipped by saveRecipe.
		if(recipes!=null)
		{
			for(Recipe recipe : recipes)
				saveRecipe(recipe);
		}
	}

	public void saveRecipe(Recipe recipe)
	{
		if(recipe!=null)
		{
			// Each call inserts; since cached_thumb is always written empty, a thumb cached before
			// is marked as not downloaded again.
			DataBaseManager.instance().insert("Recipe", getContentValuesFromRecipe(recipe));
		}
	}

	public void deleteAllRecipes()
	{
		DataBaseManager.instance().delete("Recipe",null);
	}

	public ArrayList<Recipe> getRecipesForFolder(int folderId)
	{
		// folderId is bound as a string argument; the result is null, not an empty list, when no
		// row matches.
		return selectRecipes(" SELECT * FROM "+"Recipe"+" WHERE folderId=?", String.valueOf(folderId));
	}

	/**
	 * Runs on a new thread and broadcasts only when the recipe is found.
	 */
	public void getRecipeById(final int recipeId)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If several rows share the id, the last one read is the one broadcast below.
				ArrayList<Recipe> recipes = selectRecipes(" SELECT * FROM "+"Recipe"+" WHERE id=?", String.valueOf(recipeId));
				// Nothing is broadcast when no recipe matches, so a receiver waiting for the
				// details gets no answer.
				if(recipes != null)
				{
					Intent i = new Intent(BroadcastConstants.DIRECTORY_GET_DETAILS);
					i.putExtra(BroadcastConstants.EXTRA_VALUE, recipes.get(recipes.size() - 1));
					ApplicationProvider.context().sendBroadcast(i);
				}
			}
		}).start();
	}

	/**
	 * Recipes with a negative folderId sit directly in the directory.
	 */
	public ArrayList<BaseObjects> getRecipesForDirectory()
	{
		// A folderId of -1 matches, 0 does not.
		ArrayList<Recipe> recipes = selectRecipes(" SELECT * FROM "+"Recipe"+" WHERE folderId<?", "0");
		// The copy is needed because an ArrayList<Recipe> is not an ArrayList<BaseObjects>; null
		// stays null.
		return recipes != null ? new ArrayList<BaseObjects>(recipes) : null;
	}

	public ArrayList<BaseObjects> searchFor(String stringToSearch)
	{
		// "soup" becomes "%soup%", matching anywhere in the name or the html; a % or _ typed by
		// the user also acts as a wildcard.
		String like = "%"+stringToSearch+"%";
		ArrayList<Recipe> recipes = selectRecipes(" SELECT * FROM "+"Recipe"+" WHERE name LIKE ? OR html LIKE ?", like, like);
		return recipes != null ? new ArrayList<BaseObjects>(recipes) : null;
	}

	public ArrayList<Image> getThumbsToDownload()
	{
		// Recipes are saved with an empty cached_thumb, so this lists thumbs not yet downloaded.
		Cursor imagesCursor = DataBaseManager.instance().select(" SELECT DISTINCT thumb FROM "+"Recipe"+" WHERE cached_thumb=?", new String[]{""});
		ArrayList<Image> images = null;
		if(hasData(imagesCursor))
		{
			images = new ArrayList<Image>();
			while(imagesCursor.moveToNext())
			{
				Image image = new Image();
				image.setImage(imagesCursor.getString(imagesCursor.getColumnIndex("thumb")));
				image.setImageType(FileManager.ImageType.RECIPE_THUMB);
				images.add(image);
			}
			// The cursor is closed only on the path that read it.
			imagesCursor.close();
		}
		return images;
	}

	/**
	 * Shared by every recipe query; the varargs are bound in order to the ? placeholders.
	 */
	private ArrayList<Recipe> selectRecipes(String query, String... args)
	{
		Cursor recipesCursor = DataBaseManager.instance().select(query, args);
		ArrayList<Recipe> recipes = null;
		if(hasData(recipesCursor))
		{
			recipes = new ArrayList<Recipe>();
			while(recipesCursor.moveToNext())
			{
				recipes.add(parseRecipeFromCursor(recipesCursor));
			}
			recipesCursor.close();
		}
		return recipes;
	}

	public Recipe parseRecipeFromCursor(Cursor recipesCursor)
	{
		Recipe recipe = new Recipe();
		recipe.setId(recipesCursor.getInt(recipesCursor.getColumnIndex("id")));
		recipe.setTitle(recipesCursor.getString(recipesCursor.getColumnIndex("name")));
		recipe.setDirectoryId(recipesCursor.getInt(recipesCursor.getColumnIndex("directoryId")));
		recipe.setParentId(recipesCursor.getInt(recipesCursor.getColumnIndex("folderId")));
		recipe.setPdfUrl(recipesCursor.getString(recipesCursor.getColumnIndex("pdf_url")));
		recipe.setTemplate(recipesCursor.getString(recipesCursor.getColumnIndex("template")));
		recipe.setHtml(recipesCursor.getString(recipesCursor.getColumnIndex("html")));
		// The thumb keeps both the remote thumb value and the cached_thumb column, so a recipe
		// read back knows whether its thumb is stored locally.
		recipe.setImageThumb(new Image(recipesCursor.getString(recipesCursor.getColumnIndex("thumb")), recipesCursor.getString(recipesCursor.getColumnIndex("cached_thumb")), FileManager.ImageType.RECIPE_THUMB));
		recipe.setDistance(recipesCursor.getDouble(recipesCursor.getColumnIndex("distance")));
		return recipe;
	}

	public ContentValues getContentValuesFromRecipe(Recipe recipe)
	{
		ContentValues recipeValues = new ContentValues();
		recipeValues.put("id", recipe.getId());
		recipeValues.put("directoryId", recipe.getDirectoryId());
		recipeValues.put("folderId", recipe.getParentId());
		recipeValues.put("name", recipe.getTitle());
		recipeValues.put("pdf_url", recipe.getPdfUrl());
		recipeValues.put("template", recipe.getTemplate());
		recipeValues.put("html", recipe.getHtml());
		// The recipe must have a thumb Image, or this dereference throws.
		recipeValues.put("thumb", recipe.getImageThumb().getImage());
		// Always empty on save; getThumbsToDownload relies on this to find thumbs still to fetch.
		recipeValues.put("cached_thumb", "");
		recipeValues.put("distance", recipe.getDistance());
		return recipeValues;
	}
}
