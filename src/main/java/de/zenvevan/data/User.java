/*
 * Holds the app user: token, profile strings, registration flag and coordinates. The token has no
 * setter, so it is fixed once the user is built, either by the token constructor or from a parcel.
 * writeToParcel and the Parcel constructor copy all eight fields in one fixed order, the
 * coordinates included, and CREATOR uses that constructor.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app user, known to the server by its token. The coordinates are kept in memory only.
 */
public class User implements Parcelable {

	private String mToken;
	private String mName;
	private String mEmail;
	private String mImageUrl;
	private String mFacebookId;
	/**
	 * The registration flag is a separate field from the token, so a user can hold a token while
	 * it is still false.
	 */
	private boolean mIsRegistered;
	/**
	 * Latitude and longitude start at 0 until setLat and setLong are called.
	 */
	private double mLat;
	private double mLong;

	/**
	 * The no-argument form leaves the token null, and no setter can supply one later.
	 */
	public User() {}

	public User(String token) {
		this.mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}

	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public String getFacebookId() {
		return mFacebookId;
	}
	public void setFacebookId(String facebookId) {
		this.mFacebookId = facebookId;
	}

	public boolean isRegistered() {
		return mIsRegistered;
	}
	public void setIsRegistered(boolean isRegistered) {
		this.mIsRegistered = isRegistered;
	}

	public double getLat() {
		return mLat;
	}
	public void setLat(double lat) {
		this.mLat = lat;
	}

	public double getLong() {
		return mLong;
	}
	public void setLong(double lng) {
		this.mLong = lng;
	}

/***********************************************************************************************************************************/
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/

	private User(Parcel in) {
		// The read order must match writeToParcel.
		this.mToken = in.readString();
		this.mName = in.readString();
		this.mEmail = in.readString();
		this.mImageUrl = in.readString();
		this.mFacebookId = in.readString();
		// The flag comes back true only for the byte 1 that writeToParcel writes for true.
		this.mIsRegistered = in.readByte() == 1;
		// The coordinates are read last, after the flag, matching their position in writeToParcel.
		this.mLat = in.readDouble();
		this.mLong = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mToken);
		dest.writeString(this.mName);
		dest.writeString(this.mEmail);
		dest.writeString(this.mImageUrl);
		dest.writeString(this.mFacebookId);
		// The boolean is written as the byte 1 or 0, since Parcel has no boolean write.
		dest.writeByte((byte) (this.mIsRegistered ? 1 : 0));
		dest.writeDouble(this.mLat);
		dest.writeDouble(this.mLong);
	}

	/**
	 * Android finds the static field named CREATOR to rebuild a User from a parcel.
	 */
	public static final Parcelable.Creator<User> CREATOR
	= new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/
}
