package de.zenvevan.data;

import java.io.Serializable;

/**
 * Shared base for folder, page, recipe and message entries. It is Serializable so a whole tree of
 * entries can be stored or passed as one object graph.
 */
public class BaseObjects implements Serializable {
	
	public static enum OBJECT_TYPE {FOLDER, PAGE, RECIPE, MESSAGE};
	
    protected OBJECT_TYPE mObjectType;
	protected Image mThumbSet;
	protected Image mImageSet;
	protected int mParentId;
	protected int mId;
	protected String mTitle;
	protected double mLong;
	protected double mLat;	
	protected boolean mRepresentsGroup;
	protected String mText;
    /**
     * -1 marks a distance that has not been computed yet; any real distance is zero or more.
     */
    protected double mDistance = -1;
	
	/**
	 * Both image sets start non-null, so callers can read them without a null check.
	 */
	public BaseObjects() {
		mThumbSet 	= new Image();
		mImageSet 	= new Image();		
	}
    
    /**
     * Get the Object type
     * @return The Object type
     */
    public OBJECT_TYPE getObjectType() {
        return mObjectType;
    }

	/**
	 * Get the Thumb image set
	 * @return
	 */
	public Image getImageThumb() {
		return mThumbSet;
	}

	/**
	 * Set the Thumb image set
	 * @param imageSet
	 */
	public void setImageThumb(Image imageSet) {
		// A null argument is replaced by an empty Image, which keeps getImageThumb non-null.
		this.mThumbSet = imageSet;
		if(mThumbSet == null) mThumbSet = new Image();
	}

	/**
	 * Get the image set
	 * @return
	 */
	public Image getImageSet() {
		return mImageSet;
	}

	/**
	 * Set the image set
	 * @param imageSet
	 */
	public void setImageSet(Image imageSet) {
		// A null argument is replaced by an empty Image, which keeps getImageSet non-null.
		this.mImageSet = imageSet;
		if(mImageSet == null) mImageSet = new Image();
	}

	/**
	 * Get the parent object ID
	 * @return
	 */
	public int getParentId() {
		return mParentId;
	}

	/**
	 * Set the parent object ID
	 * @param folderId
	 */
	public void setParentId(int folderId) {
		this.mParentId = folderId;
	}

	/**
	 * Get the object ID
	 * @return
	 */
	public int getId() {
		return mId;
	}

	/**
	 * Set the object ID
	 * @param id
	 */
	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		// Null text becomes an empty string, so getText does not return null after this setter
		// runs.
		this.mText = text;
		if(mText == null) mText = new String();
	}

	public double getLongitude() {
		return mLong;
	}

	public void setLongitude(double lon) {
		this.mLong = lon;
	}

	public double getLatitude() {
		return mLat;
	}

	public void setLatitude(double lat) {
		this.mLat = lat;
	}

    public boolean representsGroup() {
        return mRepresentsGroup;
    }

    /**
     * This setter has the same name as the getter and differs only by its boolean parameter.
     */
    public void representsGroup(boolean mRepresentsGroup) {
        this.mRepresentsGroup = mRepresentsGroup;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }
}
