/*
 * Holds the settings of the activities filter as plain fields. Each flag turns its own filter on
 * or off independently of the others. The start, end, day count and distance values stay stored
 * even when their flag is off.
 */
package de.zenvevan.data;

import java.util.Date;

/**
 * The activities filter: an hour window (start/end, compared as HH:mm), the last day for the days
 * filter, and a distance. Only the row with id 1 is ever read, so the id defaults to 1.
 */
public class Filter {

	private int mId = 1;
	private Date mStartDate;
	private Date mEndDate;
	/**
	 * The number of days for the days filter.
	 */
	private int mDays;
	private double mDistance;
	/**
	 * false by default, as are the other two flags, so a new Filter filters nothing.
	 */
	private boolean mShouldFilterByHours;
	private boolean mShouldFilterByDays;
	private boolean mShouldFilterByDistance;

	public Filter() {}

	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}

	public Date getStartDate() {
		return mStartDate;
	}
	public void setStartDate(Date startDate) {
		this.mStartDate = startDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}
	public void setEndDate(Date endDate) {
		this.mEndDate = endDate;
	}

	public int getDays() {
		return mDays;
	}
	public void setDay(int days) {
		this.mDays = days;
	}

	public double getDistance() {
		return mDistance;
	}
	public void setDistance(double distance) {
		this.mDistance = distance;
	}

	public boolean isShouldFilterByHours() {
		return mShouldFilterByHours;
	}
	public void setShouldFilterByHours(boolean shouldFilterByHours) {
		this.mShouldFilterByHours = shouldFilterByHours;
	}

	public boolean shouldFilterByDays() {
		return mShouldFilterByDays;
	}
	public void setShouldFilterByDays(boolean shouldFilterByDays) {
		this.mShouldFilterByDays = shouldFilterByDays;
	}

	public boolean shouldFilterByDistance() {
		return mShouldFilterByDistance;
	}
	public void setShouldFilterByDistance(boolean shouldFilterByDistance) {
		this.mShouldFilterByDistance = shouldFilterByDistance;
	}

	public String toString() {
		// Lists every field, including values whose filters are off.
		return "Filter{id=" + mId + ", start=" + mStartDate + ", end=" + mEndDate + ", days=" + mDays + ", distance=" + mDistance
				+ ", hours=" + mShouldFilterByHours + ", byDays=" + mShouldFilterByDays + ", byDistance=" + mShouldFilterByDistance + "}";
	}
}
