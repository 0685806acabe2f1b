/*
 * Requests the forecast at a given URL by setting the GET_WEATHER type and then starting the
 * background GET.
 */
package ro.dralato.weather.service.webservice;

public class WSWeatherManager extends WSBaseManager {
  public void getForecastFor(String urlStr) {
      mWSType = WSWeatherConstants.WSWeatherRequestType.GET_WEATHER;
     
      getDataAtUrl(urlStr);
  }
}
