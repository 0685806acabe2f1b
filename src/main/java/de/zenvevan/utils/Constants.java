/*
 * Shared error codes, a distance limit, time spans in milliseconds, a number pattern and font file
 * names.
 */
package de.zenvevan.utils;

public final class Constants {

	private Constants() {}
	
	public static final int DEFAULT_ERROR = 0;
	public static final int AUTHENTICATION_FAILED_ERROR = 1;
	public static final int NO_CONNECTIVITY_ERROR = 2;
	public static final int TIME_OUT_ERROR = 3;
	public static final int SERVER_UNAVAILABLE = 4;
	public static final int MAX_DISTANCE = 50000;
	/**
	 * Multiplied in int arithmetic: 86,400,000 fits below the int maximum of 2,147,483,647, so
	 * widening to long afterwards loses nothing.
	 */
	public static final long MILLISECONDS_IN_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Evaluates to 3,600,000.
	 */
	public static final int MILLISECONDS_IN_HOUR = 1000 * 60 * 60;

	public static final String NUMBER_FORMAT_SEVEN_DECIMALS = ".#######";

	public static final String FONT_HELP_TEXT = "GloriaHallelujah.ttf";
	public static final String FONT_ROBOTO_BOLD = "Roboto-Bold.ttf";
	public static final String FONT_ROBOTO_LIGHT = "Roboto-Light.ttf";
}
