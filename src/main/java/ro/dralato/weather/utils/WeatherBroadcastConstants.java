/*
 * Names broadcast actions and extra keys, each made of one shared prefix plus a suffix.
 */
package ro.dralato.weather.utils;

public class WeatherBroadcastConstants {

    /**
     * Every name below depends on this prefix, so changing it renames all actions at once; senders
     * and receivers must change together.
     */
    private static final String WEATHER_PREFIX = "ro.dralato.weather";
    /**
     * WeatherPager's receiver filters for this action and for the forecast, visibility, page and
     * swipe actions. The SERVICE_ variants are not in that filter.
     */
    public static final String RESPONSE_ERROR_CODE_INTENT = WEATHER_PREFIX + ".response.error.code";
    public static final String SERVICE_RESPONSE_ERROR_CODE_INTENT = WEATHER_PREFIX + ".service.response.error.code";
    public static final String WEATHER_FORECAST = WEATHER_PREFIX + ".weather.forecast";
    public static final String SERVICE_WEATHER_FORECAST = WEATHER_PREFIX + ".service.weather.forecast";
    public static final String WEATHER_VISIBILITY_CHANGED = WEATHER_PREFIX + ".weather.visibility.changed";
    public static final String WEATHER_PAGE_CHANGED = WEATHER_PREFIX + ".weather.page.changed";
    public static final String ERROR_VALUE = WEATHER_PREFIX + ".response.error.value";
    public static final String EXTRA_VALUE = WEATHER_PREFIX + ".extras.value";
    /**
     * Has no dot after the prefix, so the action is
     * "ro.dralato.weatherweather.swipe.action.detected"; senders must use this constant, not a
     * hand-typed name.
     */
    public static final String WEATHER_SWIPE_ACTION_DETECTED = WEATHER_PREFIX + "weather.swipe.action.detected";

    private WeatherBroadcastConstants() {
    }
}
