/*
 * Holds one day's weather, either current conditions or a forecast day, and carries it between
 * Android components inside a Parcel. Values arrive through the setters, writeToParcel flattens
 * every field in a fixed order, and CREATOR rebuilds an instance through the private Parcel
 * constructor, which reads the same fields back in that same order. Temperatures and wind speeds
 * are kept in both units as separate ints, and nothing here converts one unit to the other.
 */
package ro.dralato.weather.service.webservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Weather implements Parcelable {
	
	/**
	 * True for the entry built from current conditions; stored in the Parcel as the int 1 or 0.
	 */
	private boolean mIsToday;
	private Date mDate;
	private int mCurrentC;
	private int mCurrentF;
	private int mMaxC;
	private int mMaxF;
	private int mMinC;
	private int mMinF;
	private int mWeatherCode;
	private String mWeatherIconUrl;
	private String mWeatherDescription;	
	/**
	 * Filled only through its setter, not by WeatherForecastParser, and carried through the Parcel
	 * like the other fields.
	 */
	private int mWeatherIconResourceId;
	private String mWindDirection;
	private int mWindSpeedKm;
	private int mWindSpeedMiles;

	/**
	 * Android calls this to rebuild Weather objects and arrays of them, for example from the list
	 * extra that WeatherForecastParser broadcasts.
	 */
	public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {

		@Override
		public Weather createFromParcel(Parcel source) {
			return new Weather(source);
		}

		@Override
		public Weather[] newArray(int size) {
			return new Weather[size];
		}

	};

	public Weather() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, so adding, removing or
	 * reordering a field in one method but not the other shifts every later read onto the wrong
	 * value. The boolean is true only when the stored int is 1, and the date is rebuilt from its
	 * millisecond timestamp.
	 */
	private Weather(Parcel source) {
		this();
		this.mIsToday = source.readInt() == 1;
		this.mDate = new Date(source.readLong());
		this.mCurrentC = source.readInt();
		this.mCurrentF = source.readInt();
		this.mMaxC = source.readInt();
		this.mMaxF = source.readInt();
		this.mMinC = source.readInt();
		this.mMinF = source.readInt();
		this.mWeatherCode = source.readInt();
		this.mWeatherDescription = source.readString();
		this.mWeatherIconUrl = source.readString();
		this.mWeatherIconResourceId = source.readInt();
		this.mWindDirection = source.readString();
		this.mWindSpeedKm = source.readInt();
		this.mWindSpeedMiles = source.readInt();
	}
	
	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mIsToday ? 1 : 0);
		// The date must be set before writing, because getTime is called on it directly and a null
		// date throws here.
		dest.writeLong(this.mDate.getTime());
		dest.writeInt(this.mCurrentC);
		dest.writeInt(this.mCurrentF);
		dest.writeInt(this.mMaxC);
		dest.writeInt(this.mMaxF);
		dest.writeInt(this.mMinC);
		dest.writeInt(this.mMinF);
		dest.writeInt(this.mWeatherCode);
		// Description is written before the icon URL, unlike the field declaration order, and the
		// reading constructor follows this write order.
		dest.writeString(this.mWeatherDescription);
		dest.writeString(this.mWeatherIconUrl);
		dest.writeInt(this.mWeatherIconResourceId);
		dest.writeString(this.mWindDirection);
		dest.writeInt(this.mWindSpeedKm);
		dest.writeInt(this.mWindSpeedMiles);
	}

	public boolean isIsToday() {
		return mIsToday;
	}

	public void setIsToday(boolean mIsToday) {
		this.mIsToday = mIsToday;
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date mDate) {
		this.mDate = mDate;
	}

	public int getCurrentC() {
		return mCurrentC;
	}

	public void setCurrentC(int mCurrentC) {
		this.mCurrentC = mCurrentC;
	}

	public int getCurrentF() {
		return mCurrentF;
	}

	public void setCurrentF(int mCurrentF) {
		this.mCurrentF = mCurrentF;
	}

	public int getMaxC() {
		return mMaxC;
	}

	public void setMaxC(int mMaxC) {
		this.mMaxC = mMaxC;
	}

	public int getMaxF() {
		return mMaxF;
	}

	public void setMaxF(int mMaxF) {
		this.mMaxF = mMaxF;
	}

	public int getMinC() {
		return mMinC;
	}

	public void setMinC(int mMinC) {
		this.mMinC = mMinC;
	}

	public int getMinF() {
		return mMinF;
	}

	public void setMinF(int mMinF) {
		this.mMinF = mMinF;
	}

	public int getWeatherCode() {
		return mWeatherCode;
	}

	public void setWeatherCode(int mWeatherCode) {
		this.mWeatherCode = mWeatherCode;
	}

	public String getWeatherDescription() {
		return mWeatherDescription;
	}

	public void setWeatherDescription(String mWeatherDescription) {
		this.mWeatherDescription = mWeatherDescription;
	}

	public String getWeatherIconUrl() {
		return mWeatherIconUrl;
	}

	public void setWeatherIconUrl(String mWeatherIconUrl) {
		this.mWeatherIconUrl = mWeatherIconUrl;
	}

	public int getWeatherIconResourceId() {
		return mWeatherIconResourceId;
	}

	public void setWeatherIconResourceId(int mWeatherIconResourceId) {
		this.mWeatherIconResourceId = mWeatherIconResourceId;
	}

	public String getWindDirection() {
		return mWindDirection;
	}

	public void setWindDirection(String mWindDirection) {
		this.mWindDirection = mWindDirection;
	}

	public int getWindSpeedKm() {
		return mWindSpeedKm;
	}

	public void setWindSpeedKm(int mWindSpeedKm) {
		this.mWindSpeedKm = mWindSpeedKm;
	}

	public int getWindSpeedMiles() {
		return mWindSpeedMiles;
	}

	public void setWindSpeedMiles(int mWindSpeedMiles) {
		this.mWindSpeedMiles = mWindSpeedMiles;
	}
}
