/*
 * Holds a folder node with separate lists of sub-folders, pages and recipes, on top of the id,
 * title, parent and thumb it inherits. Any of the lists may become null, after removeAllPages or a
 * setter given null, so the has* checks treat null like empty and the add methods recreate a list
 * on demand. getChildren and copy build new lists based on those checks.
 */
package de.zenvevan.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder extends BaseObjects implements Serializable {

	private ArrayList<Page> 	mPages;
	private ArrayList<Folder> 	mFolders;

	private ArrayList<Recipe>   mRecipes;
	
	private int mDirectoryId;
	private boolean mHeader;
	
	/**
	 * Create a new empty folder
	 */
	public Folder()
	{
        mObjectType     = BaseObjects.OBJECT_TYPE.FOLDER;
		mPages 		    = new ArrayList<Page>();
		mFolders 	    = new ArrayList<Folder>();
		mRecipes		= new ArrayList<Recipe>();
	}
	
	/**
	 * Create a new folder
	 * @param title
	 * @param pages 
	 */
	public Folder(String title, ArrayList<Page> pages)
	{
		// Runs the default constructor first so the sub-folder and recipe lists and the object
		// type exist; the given page list is then stored as is, and null leaves the folder without
		// a page list.
		this();
		this.mTitle = title;
		this.mPages = pages;
	}
	
	/**
	 * Get all pages of a folder
	 * @return
	 */
	public ArrayList<Page> getPages() {
		return mPages;
	}

	
	/**
	 * Get the directory Id of a folder
	 * @return
	 */
	public int getDirectoryId() {
		return mDirectoryId;
	}

	public void setDirectoryId(int directoryId) {
		this.mDirectoryId = directoryId;
	}
	
	/**
	 * If the folder is a header and has no parent (-1) then true else false
	 * @return
	 */
	public boolean isHeader() {
		if(this.mParentId == -1)
			return true;
		else
			return false;
	}

	public void setHeader(boolean isHeader) {
		this.mHeader = isHeader;
	}

	public int getParentId() {
		return mParentId;
	}

	public void setParentId(int parentId) {
		this.mParentId = parentId;
	}
	
	public ArrayList<Folder> getSubFolders()
	{
		return mFolders;
	}
	
	public boolean hasSubFolders()
	{
		return (mFolders != null && mFolders.size() > 0) ? true : false;
	}
	
	public boolean hasRecipes()
	{
		return (mRecipes != null && mRecipes.size() > 0) ? true : false;
	}	
	
	public boolean hasPages()
	{
		return (mPages != null && mPages.size() > 0) ? true : false;
	}

    public boolean isAdditionalFolder() {
        return mId < 0;
    }

    public boolean hasChildren() {
        // A null list, as after removeAllPages, counts as empty.
        return (hasSubFolders() || hasPages() || hasRecipes());
    }

	public ArrayList<BaseObjects> getChildren() {
		// Builds a fresh list on each call, ordered sub-folders, then pages, then recipes, so
		// adding to or removing from it leaves this folder unchanged.
		ArrayList<BaseObjects> baseObjects = new ArrayList<BaseObjects>();
		
		if(hasSubFolders())
			baseObjects.addAll(mFolders);
		if(hasPages())
			baseObjects.addAll(mPages);
		if(hasRecipes())
			baseObjects.addAll(mRecipes);
		
		return baseObjects;
	}
	
	/**
	 * Get a page in a folder by index
	 * @param index
	 * @return
	 */
	public Page getPageAt(int index)
	{
		// Returns null rather than throwing for a null page list or an index outside 0..size-1,
		// e.g. index 3 in a folder of three pages.
		return (mPages != null && index > -1 && index < mPages.size()) ? mPages.get(index) : null;
	}
	
	public void setPages(ArrayList<Page> pages) {
		this.mPages = pages;
	}
	
	public void addPage(Page page)
	{
		if(mPages == null)
			mPages = new ArrayList<Page>();
		
		mPages.add(page);
	}
	
	public void addFolder(Folder folder) {
		if(mFolders == null)
			mFolders = new ArrayList<Folder>();
		
		mFolders.add(folder);
	}
	
	public void setSubFolders(ArrayList<Folder> folders) {
		this.mFolders = folders;
	}
	
	public void removeAllPages()
	{
		if(mPages != null)
		{
			mPages.clear();
			// The list is cleared before being dropped, so any caller still holding it, such as
			// the one passed to the constructor, sees it emptied too; getPages then returns null
			// until addPage or setPages runs.
			mPages = null;
		}
	}
	
	public void removePageAt(int index) {		
		if(mPages != null && index > -1 && index < mPages.size())
			mPages.remove(index);
	}
	
	public void removePage(Page page) {
		if(mPages != null)
			mPages.remove(page);
	}
	
	public void addRecipe(Recipe recipe) {
		if(mRecipes == null)
			mRecipes = new ArrayList<Recipe>();
		
		mRecipes.add(recipe);
	}
	
	 /**
	 * Get all recipes of a folder
	 * @return
	 */
	public ArrayList<Recipe> getRecipes()
	{
		return mRecipes;
	}
	
	public void setRecipes(ArrayList<Recipe> recipes) {
		mRecipes = recipes;
	}
	
	/**
	 * Copies only the ids, header flag, lists, title, thumb and parent id; text, coordinates,
	 * image set, distance and group flag keep the defaults of a new folder.
	 */
	public Folder copy()
	{
		Folder folder = new Folder();
		folder.setDirectoryId(mDirectoryId);
		folder.setId(mId);
        folder.setHeader(mHeader);

		// ArrayList.clone is shallow, so the copy gets its own lists holding the same child
		// objects; a source list that is null or empty leaves the copy with the empty lists from
		// its constructor.
		if(hasSubFolders())
			folder.setSubFolders((ArrayList<Folder>) mFolders.clone());
		
		if(hasPages())
			folder.setPages((ArrayList<Page>) mPages.clone());
		
		if(hasRecipes())
			folder.setRecipes((ArrayList<Recipe>) mRecipes.clone());
		
		folder.setTitle(mTitle);	
		folder.setImageThumb(this.getImageThumb());
		folder.setParentId(mParentId);
		
		return folder;
	}
}
