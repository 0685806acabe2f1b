package de.zenvevan.utils;

import android.content.Context;

import de.zenvevan.R;
import de.zenvevan.data.Message;
import ro.dralato.weather.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for lists and parsers; times are shown and compared as 24 h "HH:mm".
 */
public final class UtilsDate {

	public static final String TIME_FORMAT_HH_MM = "HH:mm";
	public static final String DATE_FORMAT_DD_MM_YY_HH_MM = "dd.MM.yy HH:mm";
	private static final String DATE_FORMAT_DAY = "EEEE, d. MMMM";

	private UtilsDate() {
	}

	/**
	 * Returns null for a null date or a bad pattern.
	 */
	public static String parseDateToString(Date date, String format) {
		return DateUtils.parseDateToString(date, format);
	}

	public static boolean isSameDay(Date first, Date second) {
		return DateUtils.compareDate(first, second) == 0;
	}

	public static boolean isTomorrow(Date date) {
		Calendar tomorrow = Calendar.getInstance();
		// Adding to DAY_OF_YEAR carries over month and year ends. For example, 31 December gives 1
		// January.
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		return isSameDay(date, tomorrow.getTime());
	}

	/**
	 * "10:00 - 12:00", or only the start or end time the message asks to show; "" for neither.
	 */
	public static String formatMessageTime(Message message, Context context) {
		String start = message.getShowStartTime() ? parseDateToString(message.getDateStart(), TIME_FORMAT_HH_MM) : null;
		String end = message.getShowEndTime() ? parseDateToString(message.getDateEnd(), TIME_FORMAT_HH_MM) : null;
		if (start != null && end != null)
			return start + " - " + end;
		if (start != null)
			return start;
		// When only the end time is shown, it reads "- 12:00".
		return end != null ? "- " + end : "";
	}

	/**
	 * The day ("Today", "Tomorrow" or the date) followed by the time range, e.g. "Today, 10:00 - 12:00".
	 */
	public static String formatMessageDateAndTime(Message message, Context context) {
		Date start = message.getDateStart();
		String day;
		// start must not be null. isToday and isTomorrow go by the device's time zone.
		if (android.text.format.DateUtils.isToday(start.getTime()))
			day = context.getString(R.string.today_lable);
		else if (isTomorrow(start))
			day = context.getString(R.string.tomorrow);
		else
			day = parseDateToString(start, DATE_FORMAT_DAY);
		String time = formatMessageTime(message, context);
		// Without a time, only the day is shown, for example "Tomorrow".
		return time.length() > 0 ? day + ", " + time : day;
	}

	/**
	 * Share of [start, end] passed by now, or 0 when the event is not running.
	 */
	public static double ratioOfElapsedTime(long endMillis, long startMillis) {
		long now = System.currentTimeMillis();
		// An end that is not after the start always returns here, so the divisor below is never
		// zero or negative. For example, start 10:00, end 12:00 and now 11:30 give 0.75.
		if (now <= startMillis || now >= endMillis)
			return 0;
		return (double) (now - startMillis) / (endMillis - startMillis);
	}

	/**
	 * Parses e.g. "2024-05-02T10:00:00+02:00" or "2024-05-02T08:00:00Z"; null when it doesn't parse.
	 */
	public static Date parseString8601ToDate(String date) {
		if (date == null)
			return null;
		// SimpleDateFormat's Z wants +0200, so the colon of the zone and a trailing Z are rewritten
		String text = date.trim().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		return parse(text, "yyyy-MM-dd'T'HH:mm:ssZ");
	}

	/**
	 * Reads the wall time "yyyy-MM-dd'T'HH:mm:ss" (a space separator works too) and drops any
	 * fraction or zone after it; null when it doesn't parse.
	 */
	public static Date parseStringToDateIgnoreTimezone(String date) {
		if (date == null || date.length() < 19)
			return null;
		// For example, "2024-05-02 10:00:00.5+02:00" is read as 10:00:00 in the device's time
		// zone.
		return parse(date.substring(0, 19).replace(' ', 'T'), "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * Compares "HH:mm" strings; both bounds count as inside.
	 */
	public static boolean isHourInInterval(String hour, String start, String end) {
		if (hour == null || start == null || end == null)
			return false;
		// Comparing the strings only works for zero-padded 24 h times. For example, "09:30" lies
		// in "09:00" to "10:00". An interval across midnight, such as "22:00" to "02:00", never
		// matches.
		return hour.compareTo(start) >= 0 && hour.compareTo(end) <= 0;
	}

	private static Date parse(String text, String format) {
		try {
			// A new SimpleDateFormat is made on each call because the class is not thread-safe. It
			// uses the default locale and time zone.
			return new SimpleDateFormat(format).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
