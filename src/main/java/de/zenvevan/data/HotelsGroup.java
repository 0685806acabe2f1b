/*
 * Groups hotels under a name and group id and parcels them as id, name, then the hotel list, which
 * the Parcel constructor reads back in that same order.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotelsGroup implements Parcelable {
	
	private ArrayList<Hotel> mHotels;
	private String mName;
	private int mGroupId;

	// empty constructor
	public HotelsGroup()
	{
		this.mHotels = new ArrayList<Hotel>();
	}
	/**
	 * Stores the given list itself, so later changes by the caller show up in the group.
	 */
	public HotelsGroup(String name, ArrayList<Hotel> hotels)
	{
		this.mName = name;
		this.mHotels = hotels;
	}
	
	/**
	 * Does not create a hotel list, so getHotels returns null until setHotels is called.
	 */
	public HotelsGroup(String name, int groupId)
	{
		this.mName = name;
		this.mGroupId = groupId;
	}	

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	
	public ArrayList<Hotel> getHotels() {
		return mHotels;
	}
	public void setHotels(ArrayList<Hotel> hotels) {
		this.mHotels = hotels;
	}
	
	public int getGroupId() {
		return mGroupId;
	}
	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}
	
	
	
/***********************************************************************************************************************************/	
	/***********************************************************************************************************************************/    
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/
	
	private HotelsGroup(Parcel in){
		// Calls the empty constructor so mHotels exists before readTypedList fills it.
		this();

		this.mGroupId = in.readInt();
		this.mName = in.readString();
		in.readTypedList(mHotels, Hotel.CREATOR);
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mGroupId);
		dest.writeString(this.mName);
		// Each hotel is written by Hotel.writeToParcel and rebuilt with Hotel.CREATOR on the way
		// back.
		dest.writeTypedList(mHotels);
	}
	
	/**
	 * Used by Android to rebuild groups from a parcel.
	 */
	public static final Parcelable.Creator<HotelsGroup> CREATOR
	= new Parcelable.Creator<HotelsGroup>() {
		public HotelsGroup createFromParcel(Parcel in) {
			return new HotelsGroup(in);
		}

		public HotelsGroup[] newArray(int size) {
			return new HotelsGroup[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/	
	
	
}
