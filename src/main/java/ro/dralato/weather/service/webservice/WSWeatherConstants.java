/*
 * Holds the fixed text pieces of weather service URLs, meaning path parts, query keys and the JSON
 * format value, plus the request type enum whose only constant, GET_WEATHER, drives
 * WSBaseManager.parseData.
 */
package ro.dralato.weather.service.webservice;

public final class WSWeatherConstants {
  public static final  String BASE_URL =  "http://free.worldweatheronline.com/";
  public static final  String URL_FEED =  "feed";
  public static final  String URL_WEATHER = "weather";
  public static final  String URL_KEY =  "key=";
  public static final  String URL_Q =  "q=";
  public static final  String URL_FORMAT = "format=";
  public static final  String URL_NUMBER_OF_DAYS = "num_of_days=";
  public static final  String URL_ASHX = ".ashx?";
  public static final  String RESPONSE_FORMAT_JSON = "json";
  public enum WSWeatherRequestType {
    GET_WEATHER
  };
  private WSWeatherConstants() {
    // Not called
  }
}
