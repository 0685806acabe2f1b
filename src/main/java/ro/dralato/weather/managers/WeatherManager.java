/*
 * Keeps one shared copy of the weather forecast and tells the app about it through broadcasts.
 * getWeatherData returns the cached list right away and starts a load when the list is missing or
 * older than thirty minutes. loadForecastData registers a one-shot receiver and asks
 * WSWeatherManager for the URL. When the service answers, the receiver either stores the list and
 * time and sends a forecast broadcast, or relays the error. The page, visibility and swipe methods
 * only store static state or broadcast a change, and setApplicationContext must run before any of
 * them.
 */
package ro.dralato.weather.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;

import ro.dralato.weather.service.webservice.WSWeatherManager;
import ro.dralato.weather.service.webservice.model.Weather;

public class WeatherManager extends BaseManager {
  private static WeatherManager sInstance = null;
  private Calendar mLastUpdatedTime = Calendar.getInstance();
  private static final int NUMBER_OF_FORECAST_DAYS = 3;
  private ArrayList<Weather> mWeatherData;
  public static boolean sHidden = false;
  public static int sWeatherPage = 0;

  private WeatherManager() {
  }

  public static WeatherManager instance() {
    if (sInstance == null) {
      sInstance = new WeatherManager();
    }
    return sInstance;
  }

  public Context getApplicationContext() {
    return mApplicationContext;
  }

  public void setApplicationContext(Context appContext) {
    mApplicationContext = appContext;
  }

  public void loadForecastData(String url) {
    registerBroadcast(
        new String[] { "ro.dralato.weather.service.weather.forecast" },
        new WeatherForecastReceiver()
        );
    
    WSWeatherManager wsWeatherManager = new WSWeatherManager();
    wsWeatherManager.getForecastFor(url);
  }
  
  private class WeatherForecastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Unregisters on the first answer, success or error, so each registration handles one reply.
      unRegisterBroadcast();
      
      // if no errors, store the forecast and send the forecast broadcast
      if (!hasErrors(intent)) {
        mLastUpdatedTime = Calendar.getInstance();
        mWeatherData = new ArrayList<Weather>();
        mWeatherData = intent.getParcelableArrayListExtra(
            "ro.dralato.weather.extras.value");
        
        Intent weatherForecastIntent = new Intent(
            "ro.dralato.weather.weather.forecast");
        mApplicationContext.sendBroadcast(weatherForecastIntent);
      }
    }
  }
  
  public ArrayList<Weather> getWeatherData(String url) {
    // The load is asynchronous, so this call still returns the old list, or null the first time;
    // fresh data arrives through the forecast broadcast.
    if (mWeatherData == null) {
      loadForecastData(url);
    } else {
      Calendar newTime = Calendar.getInstance();

      long timeDifference = newTime.getTimeInMillis()
          - mLastUpdatedTime.getTimeInMillis();

      // if last weather update is older than 30 min update data
      if (timeDifference > 1800000L) {
        loadForecastData(url);
      }
    }
    return mWeatherData;
  }
  public void setWeatherData(ArrayList<Weather> weather) {
    this.mWeatherData = weather;
    
  }

  public void setWeatherOnHiddenState(boolean state) {
    sHidden = state;
    mApplicationContext.sendBroadcast(new Intent("ro.dralato.weather.weather.visibility.changed"));
  }

  public void setWeatherPage(int pos) {
    sWeatherPage = pos;
    
    Intent weatherIntent = new Intent(
        "ro.dralato.weather.weather.page.changed");
    mApplicationContext.sendBroadcast(weatherIntent);
  }
  
  public void notifySwipeAction() {
    Intent swipeIntent = new Intent(
        "ro.dralato.weatherweather.swipe.action.detected");
    mApplicationContext.sendBroadcast(swipeIntent);
  }
  
}
