/*
 * Holds a named group of interests. writeToParcel writes the id, the name and then the interest
 * list, and the Parcel constructor reads them back in that order. Each interest is nested through
 * Interest.CREATOR.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A titled group of interests, parcelable so the groups travel in broadcasts.
 */
public class InterestsGroup implements Parcelable {

	/**
	 * The list starts empty, so the id-and-name constructor and the Parcel constructor always have
	 * a list to fill.
	 */
	private ArrayList<Interest> mInterests = new ArrayList<Interest>();
	private String mName;
	private int mId;

	// Note the order: id first, then name.
	public InterestsGroup(int id, String name) {
		this.mId = id;
		this.mName = name;
	}

	/**
	 * This constructor leaves the id at 0 and uses the caller's list as the group's list. Later
	 * changes to that list show up in the group.
	 */
	public InterestsGroup(ArrayList<Interest> interests, String name) {
		this.mInterests = interests;
		this.mName = name;
	}

	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public ArrayList<Interest> getInterests() {
		return mInterests;
	}
	public void setInterests(ArrayList<Interest> interests) {
		this.mInterests = interests;
	}

/***********************************************************************************************************************************/
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/

	private InterestsGroup(Parcel in) {
		// The read order must match writeToParcel: id, name, then the interests.
		this.mId = in.readInt();
		this.mName = in.readString();
		// readTypedList fills the existing mInterests. It works only because the field initializer
		// has already run, before the constructor body.
		in.readTypedList(mInterests, Interest.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeString(this.mName);
		// writeTypedList writes the list size and then each interest, using that interest's own
		// writeToParcel.
		dest.writeTypedList(mInterests);
	}

	public static final Parcelable.Creator<InterestsGroup> CREATOR
	= new Parcelable.Creator<InterestsGroup>() {
		public InterestsGroup createFromParcel(Parcel in) {
			return new InterestsGroup(in);
		}

		public InterestsGroup[] newArray(int size) {
			return new InterestsGroup[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/
}
