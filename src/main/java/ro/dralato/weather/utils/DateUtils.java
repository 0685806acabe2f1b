/*
 * Converts between Date values and text, and labels forecast days. A date on the current calendar
 * day becomes the localized today label, read through WeatherManager's application context; any
 * other date becomes its full weekday name. compareDate decides "same day" by comparing year, then
 * month, then day of month, so time of day never matters.
 */
package ro.dralato.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.dralato.weather.R;
import ro.dralato.weather.managers.WeatherManager;

public class DateUtils {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DAY_LONG_FORMAT = "EEEE";


	private DateUtils() {
	}

	/**
	 * On text that doesn't match yyyy-MM-dd, the stack trace is printed and null is returned, so
	 * callers must handle null.
	 */
	public static Date parseStringToDate(String dateToConvert) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date convertedDate = null;
		try {
			convertedDate = format.parse(dateToConvert);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedDate;
	}

	public static String parseDateToString(Date dateToConvert, String dateFormat) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		String date = null;
		try {
			date = format.format(dateToConvert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getDayStringFromDate(Date date) {
		String dayString = "";
		if (date != null)
			if (DateUtils.compareDate(date, new Date()) == 0) {
				dayString = WeatherManager.instance().getApplicationContext().getString(R.string.today_lable);
			} else {
				dayString = DateUtils.parseDateToString(date, DAY_LONG_FORMAT);
			}

		return dayString;
	}

	/**
	 * Returns -1, 0 or 1 and checks fields in order. A later year gives 1 even when the month is
	 * earlier. With the same year and month, day 5 against day 9 gives -1. Equal year, month and
	 * day give 0.
	 */
	public static int compareDate(Date s1, Date s2) {
		int returnValue = 1;

		if (s1.getYear() <= s2.getYear()) {
			if (s1.getYear() < s2.getYear()) {
				returnValue = -1;
			} else if (s1.getMonth() <= s2.getMonth()) {
				if (s1.getMonth() < s2.getMonth()) {
					returnValue = -1;
				} else if (s1.getDate() <= s2.getDate()) {
					if (s1.getDate() < s2.getDate()) {
						returnValue = -1;
					} else {
						returnValue = 0;
					}

				}
			}
		}

		return returnValue;
	}
}
