/*
 * Models a page with contact details, a place, a description, a directory id and images, on top of
 * the shared BaseObjects fields, and is Serializable. The no-argument constructor tags the object
 * type as PAGE and starts with an empty image list.
 */
package de.zenvevan.data;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;

public class Page extends BaseObjects implements Serializable {

    private String mPhone;
    private String mEmail;
    private String mWebsite;
    /**
     * Stays -1 until setDirectoryId is called.
     */
    private int mDirectoryId = -1;
    private ArrayList<Image> mImages;
    private String mPlace;
    private String mPlaceName;
    private String mDescription;

    public Page(){
        mObjectType = OBJECT_TYPE.PAGE;
        // An empty list rather than null lets callers add to getImages right away.
        mImages = new ArrayList<Image>();
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String mWebsite) {
        this.mWebsite = mWebsite;
    }

    public int getDirectoryId() {
        return mDirectoryId;
    }

    public void setDirectoryId(int mDirectoryId) {
        this.mDirectoryId = mDirectoryId;
    }

    public ArrayList<Image> getImages() {
        return mImages;
    }

    public void setImages(ArrayList<Image> mImages) {
        this.mImages = mImages;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String place) {
        this.mPlace = place;
    }

    public String getPlaceName() {
        return mPlaceName;
    }

    public void setPlaceName(String placeName) {
        this.mPlaceName = placeName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Writes the coordinates, the contact and place strings, the directory and parent ids, the
     * images as a typed list and the description, in that order. Any reader of this parcel has to
     * read the same types in the same sequence; here latitude comes before longitude.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLat);
        dest.writeDouble(mLong);
        dest.writeString(mPhone);
        dest.writeString(mEmail);
        dest.writeString(mWebsite);
        dest.writeString(mPlace);
        dest.writeString(mPlaceName);
        dest.writeInt(mDirectoryId);
        dest.writeInt(mParentId);
        dest.writeTypedList(mImages);
        dest.writeString(mDescription);
    }
}
