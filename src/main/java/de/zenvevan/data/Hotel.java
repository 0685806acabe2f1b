/*
 * Carries one hotel's address, position, contact details, images, places and feature flags, and
 * passes them between Android components through Parcelable. writeToParcel and the private Parcel
 * constructor must handle the fields in exactly the same order and types, because a Parcel holds
 * no field names; a new field has to be added at the same spot in both. The extra phone numbers
 * travel only as JSON text, and getPhoneNumbers parses them lazily into a cached list.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.zenvevan.services.webservice.parsers.HotelsParser;

import java.util.ArrayList;

public class Hotel implements Parcelable {
	
	private int mId;
	private int mGroupId;
	private String mName;
	private String mAddress1;
	private String mAddress2;
	private int mZip;
	private String mCity;
	private double mLatitude;
	private double mLongitude;
	private String mDescription;
	private String mPhone;
	private String mWebsite;
	private String mLogo;
	private boolean mPlacesEnabled;
	/**
	 * Created up front so the Parcel constructor has an existing list for readTypedList to fill.
	 */
	private ArrayList<Place> mPlaces = new ArrayList<Place>();
	private ArrayList<Image> mImages = new ArrayList<Image>();
	private Image mImage = new Image();
	private Image mThumb = new Image();
	/**
	 * Stays 0 until setDistance is called, as nothing in this class computes it.
	 */
	private double mDistance;
	private String mExtraPhoneNumbersJSON;
    /**
     * These four flags are boxed Booleans but are written to and read from the parcel as single
     * bytes.
     */
    private Boolean mPinboardEnabled = false;
    private Boolean mHasInterests = false;
    private Boolean mHasInternalInterests = false;
    private Boolean mCheckInIsInternal = false;
	
	// Lazy load
	private ArrayList<PhoneNumber> mPhoneNumbers;
	
	public Hotel() {}
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	
	public int getGroupId() {
		return mGroupId;
	}
	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getAddress1() {
		return mAddress1;
	}
	public void setAddress1(String address1) {
		this.mAddress1 = address1;
	}
	
	public String getAddress2() {
		return mAddress2;
	}
	public void setAddress2(String address2) {
		this.mAddress2 = address2;
	}
	
	public int getZip() {
		return mZip;
	}
	public void setZip(int zip) {
		this.mZip = zip;
	}
	
	public String getCity() {
		return mCity;
	}
	public void setCity(String city) {
		this.mCity = city;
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
	
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	
	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	
	public String getWebsite() {
		return mWebsite;
	}
	public void setWebsite(String website) {
		this.mWebsite = website;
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
	
	public String getLogo() {
		return mLogo;
	}
	public void setLogo(String logo) {
		this.mLogo = logo;
	}
	
	public boolean isPlacesEnabled() {
		return mPlacesEnabled;
	}
	public void setPlacesEnabled(boolean placesEnabled) {
		this.mPlacesEnabled = placesEnabled;
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this hotel directly.
	 */
	public ArrayList<Place> getPlaces() {
		return mPlaces;
	}
	
	public double getDistance() {
		return mDistance;
	}
	
	public void setDistance(double distance) {
		this.mDistance = distance;
	}
	
	public void setPlaces(ArrayList<Place> places) {
		this.mPlaces = places;
	}
	
	public void setPhoneNumbersJSON(String phoneNumbers) {
		this.mExtraPhoneNumbersJSON = phoneNumbers;
	}	
	
	public String getPhoneNumbersJSON() {
		return this.mExtraPhoneNumbersJSON;
	}
	
	/**
	 * Parses the JSON on the first call and keeps the result, so a later setPhoneNumbersJSON does
	 * not change what is returned once the list exists; the list itself is not parcelled and is
	 * rebuilt here after unparceling.
	 */
	public ArrayList<PhoneNumber> getPhoneNumbers() {
		if(mPhoneNumbers == null)
			mPhoneNumbers = HotelsParser.parsePhoneNumbers(mExtraPhoneNumbersJSON);
		
		return mPhoneNumbers;
	}

    public Boolean isPinboardEnabled() {
        return mPinboardEnabled;
    }

    public void setPinboardEnabled(Boolean pinboardEnabled) {
        this.mPinboardEnabled = pinboardEnabled;
    }

    public Boolean getHasInterests() {
        return mHasInterests;
    }

    public void setHasInterests(Boolean hasInterests) {
        this.mHasInterests = hasInterests;
    }

    public Boolean getCheckInIsInternal() {
        return mCheckInIsInternal;
    }

    public void setCheckInIsInternal(Boolean checkInIsInternal) {
        this.mCheckInIsInternal = checkInIsInternal;
    }


    public Boolean getHasInternalInterests() {
        return mHasInternalInterests;
    }

    public void setHasInternalInterests(Boolean hasInternalInterests) {
        this.mHasInternalInterests = hasInternalInterests;
    }

    public ArrayList<Image> getImages() {
        return mImages;
    }

    public String getImageAt(int index) {
        // Returns the remote image string at the index, or null for a null list or an index
        // outside 0..size-1, e.g. index 2 when two images exist.
        return (mImages != null && index < mImages.size() && index > -1) ? mImages.get(index).getImage() : null;
    }

    public String getCachedImageAt(int index) {
        // Same bounds rule as getImageAt, but returns the path of the cached copy.
        return (mImages != null && index < mImages.size() && index > -1) ? mImages.get(index).getCachedImage() : null;
    }

    public void setImages(ArrayList<Image> images) {
        this.mImages = images;
    }

/***********************************************************************************************************************************/	
	/***********************************************************************************************************************************/    
	/*********************   IMPLEMENTS PARCELABLE INTERFACE                                                    *********************/
	
	private Hotel(Parcel in){
		this();

        // Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every
        // later read and yields wrong values.
        this.mId = in.readInt();
		this.mGroupId = in.readInt();
		this.mName = in.readString();
		this.mAddress1 = in.readString();
		this.mAddress2 = in.readString();
		this.mZip = in.readInt();
		this.mCity = in.readString();
		this.mLatitude = in.readDouble();
		this.mLongitude = in.readDouble();
		this.mDescription = in.readString();
		this.mPhone = in.readString();
		this.mWebsite = in.readString();
		// Uses Image's class loader to match the writeParcelable calls, which store the class name
		// ahead of the data.
		this.mImage = in.readParcelable(Image.class.getClassLoader());
		this.mThumb = in.readParcelable(Image.class.getClassLoader());
		this.mLogo = in.readString();
		// A byte of 1 means true, and any other byte is read as false.
		this.mPlacesEnabled = in.readByte() == 1;
		// Fills the lists created by the field initializers, building each element with that
		// element class's CREATOR.
		in.readTypedList(mPlaces, Place.CREATOR);
        in.readTypedList(mImages, Image.CREATOR);
		this.mDistance = in.readDouble();
		this.mExtraPhoneNumbersJSON = in.readString();
        this.mPinboardEnabled = in.readByte() == 1;
        this.mHasInterests    = in.readByte() == 1;
        this.mHasInternalInterests    = in.readByte() == 1;
        this.mCheckInIsInternal    = in.readByte() == 1;
	}	

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeInt(this.mGroupId);
		dest.writeString(this.mName);
		dest.writeString(this.mAddress1);
		dest.writeString(this.mAddress2);
		dest.writeInt(this.mZip);
		dest.writeString(this.mCity);
		dest.writeDouble(this.mLatitude);
		dest.writeDouble(this.mLongitude);
		dest.writeString(this.mDescription);
		dest.writeString(this.mPhone);		
		dest.writeString(this.mWebsite);	
		dest.writeParcelable(this.mImage, flags);
		dest.writeParcelable(this.mThumb, flags);
		dest.writeString(this.mLogo);
		// Booleans go out as bytes of 1 or 0, the form the constructor compares against 1.
		dest.writeByte((byte)(this.mPlacesEnabled ? 1 : 0));
		dest.writeTypedList(mPlaces);
        dest.writeTypedList(mImages);
		dest.writeDouble(this.mDistance);
		dest.writeString(this.mExtraPhoneNumbersJSON);
        dest.writeByte((byte)(this.mPinboardEnabled ? 1 : 0));
        dest.writeByte((byte)(this.mHasInterests ? 1 : 0));
        dest.writeByte((byte)(this.mHasInternalInterests ? 1 : 0));
        dest.writeByte((byte)(this.mCheckInIsInternal ? 1 : 0));
	}
	
	/**
	 * Android looks up this static field by name to rebuild Hotel objects from a parcel, including
	 * those nested in HotelsGroup.
	 */
	public static final Parcelable.Creator<Hotel> CREATOR
	= new Parcelable.Creator<Hotel>() {
		public Hotel createFromParcel(Parcel in) {
			return new Hotel(in);
		}

		// Sizes typed arrays for Parcel array reads, and the entries start out null.
		public Hotel[] newArray(int size) {
			return new Hotel[size];
		}
	};
	/*********************   END OF PARCELABLE IMPLEMENTATION                                                   ********************/
	
}
