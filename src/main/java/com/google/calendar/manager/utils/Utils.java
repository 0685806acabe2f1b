/*
 * Turns date strings into Calendar values and Date values into strings using SimpleDateFormat
 * patterns, and tests whether two calendars fall on the same day.
 */
package com.google.calendar.manager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/**
	 * The result holds the parsed instant in the default time zone; "2013-05-01" with yyyy-MM-dd
	 * gives midnight of 1 May.
	 */
	public static Calendar getDateFromString( String sDate , String sFormat){

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormat);
		Date date = null;
		try {
			// A parse failure is thrown on as an IllegalArgumentException naming the date.
			date = simpleDateFormat.parse(sDate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unparseable date: " + sDate, e);
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		return calendar;
	}
	
	public static String getStringFromDate( Date date , String sFormat){
		if( date == null )
			return null;
		
		// A null pattern falls back to dd/MM/yyyy, so 1 May 2013 prints as 01/05/2013.
		if( sFormat == null ){
			sFormat = Constants.DATE_FORMAT_DD_MM_YYYY;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(sFormat);
		return dateFormat.format(date);
	}
	
	public static boolean compareCalendarsByDateOnly(Calendar cal1, Calendar cal2){
		if(cal1 == null || cal2 == null)
			return false;
		
		// Time of day is ignored, so 09:00 and 23:59 on one date compare equal.
		return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
		    cal1.get(Calendar.MONTH) ==  cal2.get(Calendar.MONTH) &&
		    cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
	
	}
}
