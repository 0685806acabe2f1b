/*
 * Models a message with contact details, a place, start and end dates, a limit, display flags and
 * a list of images, on top of the shared BaseObjects fields, and moves it between Android
 * components through Parcel. writeToParcel and the private Parcel constructor must use exactly the
 * same field order and types, because the parcel stores no field names. CREATOR is how Android
 * rebuilds a Message from a parcel. The no-argument constructor tags the object type and creates
 * the empty image list that the Parcel constructor relies on.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class Message extends BaseObjects implements Parcelable {

    private long mMessageId;
    private String mPhone;
    private String mEmail;
    private String mWebsite;
    private Date mDateStart;
    private Date mDateEnd;
    private int mLimit;
    private boolean mShowEndTime;
    private boolean mShowStartTime;
    private ArrayList<Image> mImages;
    private boolean mRelevantForUser;
    /**
     * Set to false explicitly; the other flags rely on Java's default of false.
     */
    private boolean mFavorite = false;
    private String mPlace;
    private String mPlaceName;

    public Message() {
        mObjectType = OBJECT_TYPE.MESSAGE;
        // Starting with an empty list lets the Parcel constructor fill it in place, and lets
        // callers add to getImages without a null check.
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

    public Date getDateStart() {
        return mDateStart;
    }

    public void setDateStart(Date mDateStart) {
        this.mDateStart = mDateStart;
    }

    public Date getDateEnd() {
        return mDateEnd;
    }

    public void setDateEnd(Date mDateEnd) {
        this.mDateEnd = mDateEnd;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int mLimit) {
        this.mLimit = mLimit;
    }

    public boolean getShowEndTime() {
        return mShowEndTime;
    }

    public void setShowEndTime(boolean mShowEndTime) { this.mShowEndTime = mShowEndTime; }

    public boolean getShowStartTime() {
        return mShowStartTime;
    }

    public void setShowStartTime(boolean mShowStartTime) { this.mShowStartTime = mShowStartTime; }

    public ArrayList<Image> getImages() {
        return mImages;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is outside 0..size-1.
     * With three images, position 3 or -1 gives null, and position 2 gives the third image's
     * string.
     */
    public String getImageAt(int position) {
        return (mImages != null && position < mImages.size() && position > -1) ? mImages.get(position).getImage() : null;
    }

    /**
     * Uses the same bounds rule as getImageAt, but returns the Image's cached variant.
     */
    public String getCachedImageAt(int position) {
        return (mImages != null && position < mImages.size() && position > -1) ? mImages.get(position).getCachedImage(): null;
    }

    /**
     * Accepts null; both index getters guard against it.
     */
    public void setImages(ArrayList<Image> mImages) {
        this.mImages = mImages;
    }

    public boolean isRelevantForUser() { return mRelevantForUser; }

    public void setRelevantForUser(boolean mRelevantForUser) { this.mRelevantForUser = mRelevantForUser; }

    public boolean isFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean mFavorite) {
        this.mFavorite = mFavorite;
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

    /**
     * Runs the no-argument constructor first, so the object type is set and mImages is a non-null
     * list for readTypedList to fill. Each read must match writeToParcel in order and type; moving
     * or dropping one shifts every later field.
     */
    private Message(Parcel in) {
        this();
        mMessageId = in.readLong();
        mTitle = in.readString();
        mText = in.readString();
        mLong = in.readDouble();
        mLat = in.readDouble();
        mPhone = in.readString();
        mEmail = in.readString();
        mWebsite = in.readString();
        mPlace = in.readString();
        mPlaceName = in.readString();
        // Dates always come back non-null, because writeToParcel stores them as epoch
        // milliseconds.
        mDateStart = new Date(in.readLong());
        mDateEnd = new Date(in.readLong());
        mLimit = in.readInt();
        in.readTypedList(mImages, Image.CREATOR);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        mRelevantForUser = (in.readByte() == 1);
        mFavorite = (in.readByte() == 1);
        // Both nested parcelables are resolved with the Image class loader.
        mThumbSet = in.readParcelable(Image.class.getClassLoader());
        mImageSet = in.readParcelable(Image.class.getClassLoader());
        mShowEndTime = (in.readByte() == 1);
        mShowStartTime = (in.readByte() == 1);
        mDistance = in.readDouble();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a single Message, and newArray to allocate a typed
     * array when reading several.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format that the Parcel constructor reads back.
        dest.writeLong(mMessageId);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeDouble(mLong);
        dest.writeDouble(mLat);
        dest.writeString(mPhone);
        dest.writeString(mEmail);
        dest.writeString(mWebsite);
        dest.writeString(mPlace);
        dest.writeString(mPlaceName);
        // Both dates must be set before writing, because getTime is called on them directly.
        dest.writeLong(mDateStart.getTime());
        dest.writeLong(mDateEnd.getTime());
        dest.writeInt(mLimit);
        // Writes the element count, then each Image in its own parcel form.
        dest.writeTypedList(mImages);
        dest.writeByte((byte) (mRelevantForUser ? 1 : 0));
        dest.writeByte((byte) (mFavorite ? 1 : 0));
        dest.writeParcelable(mThumbSet, flags);
        dest.writeParcelable(mImageSet, flags);
        dest.writeByte((byte) (mShowEndTime ? 1 : 0));
        dest.writeByte((byte) (mShowStartTime ? 1 : 0));
        dest.writeDouble(mDistance);
    }
}
