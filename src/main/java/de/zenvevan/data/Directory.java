package de.zenvevan.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named directory that holds a flat list of entries of any object type.
 */
public class Directory implements Serializable {

	private String mName;
	private int mId;
	
	private ArrayList<BaseObjects> mChildren;
	
	public Directory()
	{
		// Starts with an empty list, but setChildren may later set it to null.
		mChildren = new ArrayList<BaseObjects>();
	}
		
	public ArrayList<BaseObjects> getChildren() {
		return mChildren;
	}
	
	/**
	 * Set the children of a directory
	 * Set children to null if you want to remove all children
	 * @param folders
	 */
	public void setChildren(ArrayList<BaseObjects> folders) {
		// The list is stored as given, not copied, so later changes by the caller show up here.
		this.mChildren = folders;
	}
	
	/**
	 * Get the directory Id
	 * @return
	 */
	public int getId() {
		return mId;
	}

	public void setId(int folderId) {
		this.mId = folderId;
	}
	
	/**
	 * Add a new child to a directory
	 */
	public void addChild(BaseObjects child)
	{
		if(child != null)
		{
			// Recreates the list if setChildren(null) cleared it.
			if(mChildren == null)
				mChildren = new ArrayList<BaseObjects>();
		
			mChildren.add(child);
		}
	}
	
	public void addChildren(ArrayList<BaseObjects> children) {
		if(children != null) {
			if(mChildren == null) {
				mChildren = new ArrayList<BaseObjects>();
			}
			mChildren.addAll(children);
		}
	}	
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}	
	
	public int getChildrenCount() {
		// A null list counts as zero children.
		return (mChildren == null) ? 0 : mChildren.size();
	}
}
