/*
 * Holds one convention's details: code, title, images, dates, contact data and coordinates, with
 * plain getters and setters. writeToParcel and the private Parcel constructor copy every field in
 * one fixed order, and CREATOR uses that constructor to rebuild instances on the receiving side. A
 * null date crosses the parcel as the value -1.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An event the user joins by code. Parcelable so lists of conventions travel in broadcasts.
 */
public class Convention implements Parcelable {

	private String mCode;
	private String mTitle;
	/**
	 * Both images start as new Image objects, so a freshly built convention gives no null from
	 * getImage or getThumb.
	 */
	private Image mImage = new Image();
	private Image mThumb = new Image();
	private Date mDateStart;
	private Date mDateEnd;
	private String mText;
	private String mWebsite;
	private String mPhone;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Distance is a stored value that the caller sets; nothing here computes it from the
	 * coordinates.
	 */
	private double mDistance;

	public Convention() {}

	public String getCode() {
		return mCode;
	}
	public void setCode(String code) {
		this.mCode = code;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public Image getImage() {
		return mImage;
	}
	public void setImage(Image image) {
		this.mImage = image;
	}

	public Image getThumb() {
		return mThumb;
	}
	public void setThumb(Image thumb) {
		this.mThumb = thumb;
	}

	public Date getDateStart() {
		return mDateStart;
	}
	public void setDateStart(Date dateStart) {
		this.mDateStart = dateStart;
	}

	public Date getDateEnd() {
		return mDateEnd;
	}
	public void setDateEnd(Date dateEnd) {
		this.mDateEnd = dateEnd;
	}

	public String getText() {
		return mText;
	}
	public void setText(String text) {
		this.mText = text;
	}

	public String getWebsite() {
		return mWebsite;
	}
	public void setWebsite(String website) {
		this.mWebsite = website;
	}

	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public double getLatitude() {
		return mLatitude;
	}
	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public double getDistance() {
		return mDistance;
	}
	public void setDistance(double distance) {
		this.mDistance = distance;
	}

/***********************************************************************************************************************************/
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/

	private Convention(Parcel in) {
		// The read order must match writeToParcel.
		this.mCode = in.readString();
		this.mTitle = in.readString();
		// The Image class's own loader is passed so the nested parcelable can be found when it is
		// read.
		this.mImage = in.readParcelable(Image.class.getClassLoader());
		this.mThumb = in.readParcelable(Image.class.getClassLoader());
		this.mDateStart = readDate(in);
		this.mDateEnd = readDate(in);
		this.mText = in.readString();
		this.mWebsite = in.readString();
		this.mPhone = in.readString();
		this.mLatitude = in.readDouble();
		this.mLongitude = in.readDouble();
		this.mDistance = in.readDouble();
	}

	// A missing date travels as -1 and comes back as null.
	private static Date readDate(Parcel in) {
		// The long is read in the same slot where writeToParcel wrote the date or -1.
		long millis = in.readLong();
		return millis == -1 ? null : new Date(millis);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mCode);
		dest.writeString(this.mTitle);
		// The images are nested parcelables. They are written in the slots the constructor reads
		// them from, image first and thumb second.
		dest.writeParcelable(this.mImage, flags);
		dest.writeParcelable(this.mThumb, flags);
		// Null dates are written as -1 so that readDate can return null for them.
		dest.writeLong(this.mDateStart == null ? -1 : this.mDateStart.getTime());
		dest.writeLong(this.mDateEnd == null ? -1 : this.mDateEnd.getTime());
		dest.writeString(this.mText);
		dest.writeString(this.mWebsite);
		dest.writeString(this.mPhone);
		dest.writeDouble(this.mLatitude);
		dest.writeDouble(this.mLongitude);
		dest.writeDouble(this.mDistance);
	}

	/**
	 * Android finds the static field named CREATOR to rebuild a Convention from a parcel, so the
	 * name and the public static modifiers are required.
	 */
	public static final Parcelable.Creator<Convention> CREATOR
	= new Parcelable.Creator<Convention>() {
		public Convention createFromParcel(Parcel in) {
			return new Convention(in);
		}

		public Convention[] newArray(int size) {
			return new Convention[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/
}
