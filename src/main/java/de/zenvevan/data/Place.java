/*
 * Holds one place inside a hotel: id, hotel id, name, thumbnail string and a checked flag. There
 * are plain getters and setters. The Parcelable methods copy the five fields in one fixed order,
 * and CREATOR rebuilds a Place from a parcel.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place or area inside a hotel; checked places filter activities and directory entries.
 */
public class Place implements Parcelable {

	private int mId;
	private int mHotelId;
	private String mName;
	private String mThumb;
	/**
	 * The checked state is mutable through setChecked, so the same Place object records whether
	 * the user has selected it.
	 */
	private boolean mChecked;

	/**
	 * This no-argument form leaves the ids at 0, the strings null and the place unchecked until
	 * the setters are called.
	 */
	public Place() {}

	public Place(int id, int hotelId, String name, String thumb, boolean checked) {
		this.mId = id;
		this.mHotelId = hotelId;
		this.mName = name;
		this.mThumb = thumb;
		this.mChecked = checked;
	}

	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}

	public int getHotelId() {
		return mHotelId;
	}
	public void setHotelId(int hotelId) {
		this.mHotelId = hotelId;
	}

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}

	public String getThumb() {
		return mThumb;
	}
	public void setThumb(String thumb) {
		this.mThumb = thumb;
	}

	public boolean isChecked() {
		return mChecked;
	}
	public void setChecked(boolean checked) {
		this.mChecked = checked;
	}

/***********************************************************************************************************************************/
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/

	private Place(Parcel in) {
		// The read order must match writeToParcel.
		this.mId = in.readInt();
		// The hotel id is read right after the id, in the slot where writeToParcel puts it.
		this.mHotelId = in.readInt();
		this.mName = in.readString();
		this.mThumb = in.readString();
		// The flag comes back true only for the byte 1 that writeToParcel writes for true.
		this.mChecked = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeInt(this.mHotelId);
		dest.writeString(this.mName);
		dest.writeString(this.mThumb);
		// The boolean is written as the byte 1 or 0, since Parcel has no boolean write.
		dest.writeByte((byte) (this.mChecked ? 1 : 0));
	}

	/**
	 * Android finds the static field named CREATOR to rebuild a Place from a parcel, so the name
	 * and the modifiers must stay.
	 */
	public static final Parcelable.Creator<Place> CREATOR
	= new Parcelable.Creator<Place>() {
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/
}
