/*
 * Names the keys and element names used to pick values out of the weather service's replies.
 * WeatherForecastParser compares XML element names against them, and BaseParser uses the data,
 * error and msg keys when it reads JSON.
 */
package ro.dralato.weather.service.webservice.parser;

public class JSONConstants {

	public static final String JSON_WEATHER_DESCRIPTION = "weatherDesc";
	public static final String JSON_WIND_SPEED_MILES = "windspeedMiles";
	public static final String JSON_WIND_SPEED_KMPH = "windspeedKmph";
	public static final String JSON_WEATHER_CODE = "weatherCode";
	public static final String JSON_WEATHER_ICON_URL = "weatherIconUrl";
	public static final String JSON_TEMP_MAX_C = "tempMaxC";
	public static final String JSON_TEMP_MIN_C = "tempMinC";
	public static final String JSON_TEMP_MAX_F = "tempMaxF";
	public static final String JSON_TEMP_MIN_F = "tempMinF";

	/**
	 * Holds the same string as JSON_WIND_SPEED_MILES, and JSON_WIND_SPEED_KM below holds the same
	 * string as JSON_WIND_SPEED_KMPH, so either name matches the same element.
	 */
	public static final String JSON_WIND_SPEED_M = "windspeedMiles";

	public static final String JSON_WIND_SPEED_KM = "windspeedKmph";

	public static final String JSON_WIND_DIRECTION = "winddir16Point";

	public static final String JSON_QUERY = "query";
	public static final String JSON_TYPE = "type";

	/**
	 * Differs from JSON_CURRENT_TEMP_C only in case; the parser matches temp_C, and element names
	 * are compared case-sensitively.
	 */
	public static final String JSON_TEMP_C = "temp_c";

	public static final String JSON_DATA = "data";
	public static final String JSON_MESSAGE = "msg";
	public static final String JSON_ERROR = "error";
	public static final String JSON_REQUEST = "request";
	public static final String JSON_WEATHER = "weather";
	public static final String JSON_DATE = "date";

	public static final String JSON_OBSERVATION_TIME = "observation_time";
	public static final String JSON_CURRENT_TEMP_C = "temp_C";
	public static final String JSON_CURRENT_TEMP_F = "temp_F";
	public static final String JSON_CURRENT_CONDITION = "current_condition";
	
	/**
	 * Private Constructor.
	 */
	private JSONConstants() {

	}

}
