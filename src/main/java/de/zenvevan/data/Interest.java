/*
 * Holds one checkable interest: id, group id, name and a checked flag. The Parcelable methods
 * write and read these four fields in the same order, and CREATOR rebuilds an Interest from a
 * parcel.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One interest of a group; the value is its checked flag.
 */
public class Interest implements Parcelable {

	private int mId;
	private int mGroupId;
	private String mName;
	private boolean mValue;

	/**
	 * The group id is not set here and stays 0 until setGroupId is called.
	 */
	public Interest(int id, String name, boolean value) {
		this.mId = id;
		this.mName = name;
		this.mValue = value;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public boolean getValue() {
		return mValue;
	}
	public void setValue(boolean value) {
		this.mValue = value;
	}

	public int getGroupId() {
		return mGroupId;
	}
	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

/***********************************************************************************************************************************/
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/

	private Interest(Parcel in) {
		// The read order must match writeToParcel.
		this.mId = in.readInt();
		// The group id travels in the parcel, so a value set with setGroupId survives the round
		// trip.
		this.mGroupId = in.readInt();
		this.mName = in.readString();
		// Parcel has no boolean call, so the flag travels as the byte 1 or 0. Any byte other than
		// 1 reads as false.
		this.mValue = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeInt(this.mGroupId);
		dest.writeString(this.mName);
		dest.writeByte((byte) (this.mValue ? 1 : 0));
	}

	/**
	 * Android uses this CREATOR for single interests. InterestsGroup also passes it to
	 * readTypedList.
	 */
	public static final Parcelable.Creator<Interest> CREATOR
	= new Parcelable.Creator<Interest>() {
		public Interest createFromParcel(Parcel in) {
			return new Interest(in);
		}

		public Interest[] newArray(int size) {
			return new Interest[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/
}
