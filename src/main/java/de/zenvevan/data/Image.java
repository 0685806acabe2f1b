/*
 * Pairs an image's remote address with the path of its cached copy and a FileManager image type,
 * and can be passed both by Java serialization and by Parcelable. Either string may be null or
 * empty depending on the constructor used, and hasContentNullOrEmpty reports when either is
 * missing.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.zenvevan.services.storrage.FileManager.ImageType;

import java.io.Serializable;

public class Image implements Parcelable, Serializable {

	private String mImage;
	private String mCachedImage;
	
	private ImageType mImageType = ImageType.NONE;
	
	public Image()
	{
		this.mImageType		= ImageType.NONE;
		this.mImage 		= new String();
		this.mCachedImage 	= new String();
	} 
	
	/**
	 * Does not run the default constructor, so the cached path stays null while the type is NONE
	 * from its field initializer.
	 */
	public Image(String imageUrl)
	{
		this.mImage = imageUrl;
	}
	
	public Image(String imageUrl, String imageCacheUrl, ImageType imageType)
	{
		// Runs the default constructor first, though every field it sets is overwritten next.
		this();
		this.mCachedImage 	= imageCacheUrl;
		this.mImage			= imageUrl;
		this.mImageType		= imageType;
	}	
	
	public Image(String imageUrl, String imageCacheUrl)
	{
		this();
		this.mCachedImage 	= imageCacheUrl;
		this.mImage			= imageUrl;
	}	
	
	public String getImage() {
		return mImage;
	}
	
	public void setImage(String image) {
		this.mImage = image;
	}	
	
	public String getCachedImage() {
		return mCachedImage;
	}
	
	public void setCachedImage(String cachedImage) {
		this.mCachedImage = cachedImage;
	}
	
	public ImageType getImageType() {
		return mImageType;
	}
	
	public void setImageType(ImageType imageType) {
		this.mImageType = imageType;
	}
	
	public boolean hasContentNullOrEmpty() {
		// True if either string is null or empty, e.g. for new Image("a"), whose cached path is
		// null.
		return (mImage == null || mCachedImage == null || (mImage.length() == 0) || (mCachedImage.length() == 0)) ? true : false;
	}	
	
	public String toString() {
		// Joins both strings with a colon, e.g. "a:null" for new Image("a").
		return mImage + ":" + mCachedImage;
	}
	
/***********************************************************************************************************************************/	
	/***********************************************************************************************************************************/    
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/
	
	private Image(Parcel in){
		this();
		
		this.mImage 		= in.readString();
		this.mCachedImage 	= in.readString();
		// The type travels as its enum name and is turned back with valueOf, so the name read must
		// match an existing ImageType constant.
		this.mImageType 	= ImageType.valueOf(in.readString());
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mImage);
		dest.writeString(this.mCachedImage);
		dest.writeString(this.mImageType.name());
	}
	
	public static final Parcelable.Creator<Image> CREATOR
	= new Parcelable.Creator<Image>() {
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/	
	
	
}
