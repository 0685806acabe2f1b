/*
 * Base for managers that listen for service broadcasts through one receiver at a time, registered
 * on the application context. registerBroadcast always adds the service error action to the
 * filter, so the receiver also sees failures. hasErrors then relays such a failure under a second
 * action for the rest of the app. A subclass must set mApplicationContext before any of these
 * calls.
 */
package ro.dralato.weather.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import ro.dralato.weather.utils.WeatherConstants;

public class BaseManager {
  protected Context mApplicationContext;
  protected BroadcastReceiver mBroadcastReceiver = null;
  
  /**
   * Unregisters any earlier receiver first, so each manager has at most one registered at a time.
   */
  protected void registerBroadcast(String[] actions, BroadcastReceiver receiver) {
    unRegisterBroadcast();
    
    mBroadcastReceiver = receiver;
    IntentFilter intentFilter = new IntentFilter("ro.dralato.weather.service.response.error.code");
    for (String action : actions) {
      intentFilter.addAction(action);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      mApplicationContext.registerReceiver(mBroadcastReceiver, intentFilter,
          Context.RECEIVER_NOT_EXPORTED);
    } else {
      mApplicationContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }
  }

  /**
   * unregister broadcast and clear data related to this transaction
   */
  public void unRegisterBroadcast() {
    if (mBroadcastReceiver != null) {
      mApplicationContext.unregisterReceiver(mBroadcastReceiver);
      mBroadcastReceiver = null;
    }
  }

  protected boolean hasErrors(Intent intent) {
    int errorValue;
    boolean hasError = false;
    
    // The incoming error action contains a service segment; the one sent by sendErrorCodeBroadcast
    // does not. A missing value falls back to DEFAULT_ERROR before it is relayed.
    if (intent.getAction().equals("ro.dralato.weather.service.response.error.code")) {
      errorValue = intent.getIntExtra("ro.dralato.weather.response.error.value", WeatherConstants.DEFAULT_ERROR);
      sendErrorCodeBroadcast(errorValue);
      hasError = true;
    }
    
    return hasError;
  }

  public void sendErrorCodeBroadcast(int code) {
    Intent intent = new Intent("ro.dralato.weather.response.error.code");
    intent.putExtra("ro.dralato.weather.response.error.value", code);
    mApplicationContext.sendBroadcast(intent);
  }
}
