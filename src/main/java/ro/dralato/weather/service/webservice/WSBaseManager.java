/*
 * Runs HTTP GET and POST requests off the main thread with AsyncTask and turns the outcome into
 * broadcasts. A subclass sets mWSType and calls getDataAtUrl or postDataAtUrl. The task lazily
 * builds the HTTP client shared by all instances, reads a 200 body into a string and hands it to
 * parseData, which picks a parser by mWSType. A 304 calls the dataUnchangedAction hook and shuts
 * the shared client down. Any other status or exception becomes an error-code Intent, which
 * onPostExecute broadcasts on the main thread through WeatherManager's application context, so
 * that context must be set beforehand.
 */
package ro.dralato.weather.service.webservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import ro.dralato.weather.managers.WeatherManager;
import ro.dralato.weather.service.webservice.parser.WeatherForecastParser;
import ro.dralato.weather.utils.WeatherConstants;

public class WSBaseManager {
  public static final String DIVIDER = "/";
  /**
   * Static, so every manager instance shares one client and one connection manager;
   * closeConnection nulls both, and the next task rebuilds them.
   */
  private static HttpClient mHttpClient = null;
  private static ClientConnectionManager mClientConnectionManager = null;
  /**
   * Must be set before a request starts, since parseData switches on it; a null value makes that
   * switch throw, and the task's catch-all turns this into a DEFAULT_ERROR broadcast.
   */
  protected WSWeatherConstants.WSWeatherRequestType mWSType;

  /**
   * Hook for subclasses, called on the background thread when the server answers 304.
   */
  public void dataUnchangedAction() {
    // nothing to do here
  }

  protected void postDataAtUrl(String url, String body) {
    Log.e("WS WEATHER post data url ", url);

    // Task parameters are passed by position: the URL first, then the form body, which may be
    // null.
    new PostTask().execute(url, body);
  }

  protected void getDataAtUrl(String url) {
    Log.e("WS WEATHER get data url ", url);

    new GetTask().execute(url);
  }

  /**
   * Runs inside doInBackground, so the chosen parser works on the background thread; any other
   * request type broadcasts DEFAULT_ERROR directly from here.
   */
  private void parseData(String response) {
    switch (mWSType) {
    case GET_WEATHER:
      WeatherForecastParser weatherForecastParser = new WeatherForecastParser();
      weatherForecastParser.parseWeatherForecastResponse(response);
      break;
    default:
      Intent intent = new Intent("ro.dralato.weather.service.response.error.code");
      intent.putExtra("ro.dralato.weather.response.error.value", WeatherConstants.DEFAULT_ERROR);
      WeatherManager.instance().getApplicationContext().sendBroadcast(intent);
      break;
    }
  }

  /**
   * Returns null on success or 304 and an error Intent otherwise; onPostExecute broadcasts only
   * the error Intent.
   */
  private class PostTask extends AsyncTask<String, Void, Intent> {

    @Override
    protected Intent doInBackground(String... params) {
      Intent intent = null;

      // Rebuilds when either shared object is missing, as after closeConnection, or when
      // initConnection fell back to a bare client without a manager.
      if (mHttpClient == null || mClientConnectionManager == null) {
        initConnection();
      }

      HttpPost postRequest = new HttpPost(params[0]);
      String requestBody = params[1];

      // Without a body the request is sent with no entity.
      if (requestBody != null) {
        StringEntity bodyRequest;
        try {
          bodyRequest = new StringEntity(requestBody, "UTF-8");
          bodyRequest.setContentType("application/x-www-form-urlencoded");
          postRequest.setEntity(bodyRequest);
        } catch (UnsupportedEncodingException e) {
          intent = new Intent(
              "ro.dralato.weather.service.response.error.code");
          intent.putExtra("ro.dralato.weather.response.error.value",
              WeatherConstants.DEFAULT_ERROR);
        }
      }

      // The specific catches must come before IOException, because ClientProtocolException,
      // UnknownHostException, ConnectTimeoutException and ConnectException are all IOException
      // subclasses, and Java rejects a subclass catch placed after its superclass.
      try {
        HttpResponse response = mHttpClient.execute(postRequest);

        int serverResponseCode = response.getStatusLine().getStatusCode();

        if (serverResponseCode == 200) {
          BufferedReader reader = new BufferedReader(new InputStreamReader(
              response.getEntity().getContent()));

          // Lines are joined with the platform line separator, which is also appended after the
          // last line, so two lines a and b become a, NL, b, NL.
          StringBuilder sb = new StringBuilder("");
          String line = "";
          String NL = System.getProperty("line.separator");

          while ((line = reader.readLine()) != null) {
            sb.append(line).append(NL);
          }
          reader.close();

          parseData(sb.toString());

        } else if (serverResponseCode == 304) {
          dataUnchangedAction();
          // Shutting down also nulls the shared client, so the next task builds a fresh one.
          closeConnection();
        } else {
          // The error answer is read to its end, so its pooled connection is released.
          if (response.getEntity() != null) {
            response.getEntity().consumeContent();
          }
          intent = new Intent(
              "ro.dralato.weather.service.response.error.code");
          intent.putExtra("ro.dralato.weather.response.error.value",
              WeatherConstants.DEFAULT_ERROR);
        }

      } catch (ClientProtocolException e) {
        // A ClientProtocolException, which signals an HTTP protocol violation, is reported as
        // AUTHENTICATION_FAILED_ERROR.
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.AUTHENTICATION_FAILED_ERROR);
      } catch (UnknownHostException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.NO_CONNECTIVITY_ERROR);
      } catch (ConnectTimeoutException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.TIME_OUT_ERROR);
      } catch (ConnectException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.NO_CONNECTIVITY_ERROR);
      } catch (IOException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.DEFAULT_ERROR);
      } catch(Exception e) {
        // Catch-all for runtime failures, such as an exception thrown inside parseData or by its
        // switch on a null mWSType.
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.DEFAULT_ERROR);
      }
      return intent;
    }

    @Override
    protected void onPostExecute(Intent response) {
      if (response != null) {
        // Something went wrong
        WeatherManager.instance().getApplicationContext().sendBroadcast(response);
      }
    }

  }

  /**
   * Follows the same flow as PostTask but sends a bodiless GET. It checks only the client when
   * deciding whether to initialise, and it reports UnknownHostException as SERVER_UNAVAILABLE
   * instead of NO_CONNECTIVITY_ERROR.
   */
  private class GetTask extends AsyncTask<String, Void, Intent> {

    @Override
    protected Intent doInBackground(String... params) {
      Intent intent = null;

      if (mHttpClient == null) {
        initConnection();
      }

      HttpGet getRequest = new HttpGet(params[0]);

      try {
        HttpResponse response = mHttpClient.execute(getRequest);

        int serverResponseCode = response.getStatusLine().getStatusCode();

        if (serverResponseCode == 200) {

          BufferedReader reader = new BufferedReader(new InputStreamReader(
              response.getEntity().getContent()));

          StringBuilder sb = new StringBuilder("");
          String line = "";
          String NL = System.getProperty("line.separator");

          while ((line = reader.readLine()) != null) {
            sb.append(line).append(NL);
          }
          reader.close();

          parseData(sb.toString());

        } else if (serverResponseCode == 304) {
          dataUnchangedAction();
          closeConnection();
        } else {
          // The error answer is read to its end, so its pooled connection is released.
          if (response.getEntity() != null) {
            response.getEntity().consumeContent();
          }
          intent = new Intent(
              "ro.dralato.weather.service.response.error.code");
          intent.putExtra("ro.dralato.weather.response.error.value",
              WeatherConstants.DEFAULT_ERROR);
        }

      } catch (ClientProtocolException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.AUTHENTICATION_FAILED_ERROR);
      } catch (UnknownHostException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.SERVER_UNAVAILABLE);
      } catch (ConnectTimeoutException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.TIME_OUT_ERROR);
      } catch (ConnectException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.NO_CONNECTIVITY_ERROR);
      } catch (IOException e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.DEFAULT_ERROR);
      } catch(Exception e) {
        intent = new Intent("ro.dralato.weather.service.response.error.code");
        intent.putExtra("ro.dralato.weather.response.error.value",
            WeatherConstants.DEFAULT_ERROR);
      }
      return intent;
    }

    @Override
    protected void onPostExecute(Intent response) {
      if (response != null) {
        // Something went wrong
        WeatherManager.instance().getApplicationContext().sendBroadcast(response);
      }
    }

  }

  /**
   * Shutdown releases every connection the manager holds; calling this again after a close just
   * sets both fields to null once more.
   */
  public void closeConnection() {
    if (mClientConnectionManager != null) {
      mClientConnectionManager.shutdown();
    }
    mClientConnectionManager = null;
    mHttpClient = null;
  }

  /**
   * Registers plain sockets for http on port 80 and the default SSL factory for https on 443, both
   * over HTTP/1.1 with UTF-8 as the content charset, behind a thread-safe pooled manager that both
   * task types share. If any step throws, a default client is used, and this fallback does not set
   * mClientConnectionManager.
   */
  public void initConnection() {

    try {
      // default factory: verifies certificates and host names
      SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
      HttpParams parms = new BasicHttpParams();
      HttpProtocolParams.setVersion(parms, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(parms, "UTF-8");

      // Register the "http" and "https" protocol schemes

      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory
          .getSocketFactory(), 80));

      registry.register(new Scheme("https", sf, 443));

      mClientConnectionManager = new ThreadSafeClientConnManager(parms, registry);
      mHttpClient = new DefaultHttpClient(mClientConnectionManager, parms);
    } catch (Exception e) {
      mHttpClient = new DefaultHttpClient();
    }
  }

}
