package de.zenvevan.services.webservice.managers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import de.zenvevan.R;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.services.database.managers.DBConvention;
import de.zenvevan.services.webservice.WSConstants;
import de.zenvevan.services.webservice.parsers.ActivitiesParser;
import de.zenvevan.services.webservice.parsers.BaseParser;
import de.zenvevan.services.webservice.parsers.ConventionParser;
import de.zenvevan.services.webservice.parsers.DirectoryParser;
import de.zenvevan.services.webservice.parsers.HotelsParser;
import de.zenvevan.services.webservice.parsers.InterestsParser;
import de.zenvevan.services.webservice.parsers.PinboardParser;
import de.zenvevan.services.webservice.parsers.UserParser;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.Constants;
import de.zenvevan.utils.LogPrinter;
import de.zenvevan.utils.Utils;

import static de.zenvevan.utils.BroadcastConstants.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Class used to manage connection to webservice server, reconnection methods, receive
 * and process data from webservice
 *
 */
public class WSBaseManager
{

	//----------------------------------------
	// CONST VARIABLES
	//----------------------------------------

	public static final String DEBUG_TAG = "WS-BaseManager ";
	public static final String DIVIDER = "/";
	public static final String E_TAG = "ETag";
	public static final String IF_NONE_MATCH = "If-None-Match";

	// ----------------------------------------
	// PROTECTED VARIABLES
	// ----------------------------------------

	/** Base url */
	protected String BASE_URL;
	/** Api key value */
	protected String API_KEY_VALUE;
	/** Api key params */
	protected String API_KEY;
	/** app_id param, null if no venue id is configured */
	protected String VENUE_ID;
	/** Whether the brand should be announced */
	protected boolean ANNOUNCE_BRAND;

	/** Flag to recognise type of request */
	protected WSConstants.WSRequestType mWSType;


	// --------------------------------------------
	// PRIVATE VARIABLES
	// --------------------------------------------

	/** Singleton instance of http client */
	private static HttpClient mHttpClient = null;

	/** Singleton instance of client connection manager */
	private static ClientConnectionManager mClientConnectionManager = null;


	// --------------------------------------------
	// CONSTRUCTOR
	// --------------------------------------------
	/** Base constructor */
	public WSBaseManager() {
		Resources r = ApplicationProvider.context().getResources();
		// get the base url dynamically
		BASE_URL = r.getString(R.string.production_url);
		// get api key value
		API_KEY_VALUE = r.getString(R.string.api_key_value_production);
		// set api key string
		API_KEY = "api_key=" + API_KEY_VALUE;
		// get venue id if exists
		String appId = r.getString(R.string.venue_id);
		// An empty venue_id resource leaves VENUE_ID null, so callers must check it before adding
		// it to a query.
		if (appId != null && appId.length() > 0) {
			VENUE_ID = "app_id=" + appId;
		} else {
			VENUE_ID = null;
		}
		// should announce brand
		ANNOUNCE_BRAND = r.getBoolean(R.bool.isAnnounceBrand);
	}


	// --------------------------------------------
	// GETTERS AND SETTERS
	// --------------------------------------------
	/** Returns base url for current request */
	public String getBASE_URL() {
		return BASE_URL;
	}


	// --------------------------------------------
	// HTTP REQUESTS
	// --------------------------------------------
	/** Send Http Post Request */
	protected void postDataAtUrl(String url, String body, String etag) {
		// PUT and POST add the client id to the body, GET adds it to the url, and DELETE adds it
		// to neither.
		String b = addClientIdToBody(body);
		String u = Utils.encodeUrl(url);
		if (Utils.isGreaterThanHoneyComb()) {
			// On API levels above Honeycomb AsyncTask.execute runs tasks one at a time, so the
			// thread pool executor is chosen to let several requests run in parallel; older levels
			// already run execute() in parallel.
			new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, u, b, etag);
		} else {
			new PostTask().execute(u, b, etag);
		}
	}

	/** Send Http Delete Request */
	protected void deleteDataAtUrl(String url) {
		String u = Utils.encodeUrl(url);
		if (Utils.isGreaterThanHoneyComb()) {
			new DeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, u);
		} else {
			new DeleteTask().execute(u);
		}
	}

	/** Send Http Put Request */
	protected void putDataAtUrl(String url, String body) {
		String b = addClientIdToBody(body);
		String u = Utils.encodeUrl(url);
		if (Utils.isGreaterThanHoneyComb()) {
			new PutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, u, b);
		} else {
			new PutTask().execute(u, b);
		}
	}

	/** Send Http Put Request */
	protected void putDataAtUrl(String url, HttpEntity entity) {
		String u = Utils.encodeUrl(url);
		PutTask t = new PutTask();
		// The entity is set on the task before execute, since only the url goes through params and
		// a single param selects the entity branch.
		t.entity = entity;
		if (Utils.isGreaterThanHoneyComb()) {
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, u);
		} else {
			t.execute(u);
		}
	}

	/** add clientId to body request */
	private String addClientIdToBody(String body) {
		Context c = ApplicationProvider.context();
		String clientId = c.getString(R.string.client_id);
		if (clientId != null && clientId.length() > 0) {
			// The client id is appended with "&", so a non-empty body becomes one more form field;
			// an empty body gets a leading "&".
			body += ("&" + clientId);
		}
		return body;
	}

	/** Add client id to get request url */
	private String addClientId(String url) {
		Context c = ApplicationProvider.context();
		String clientId = c.getString(R.string.client_id);
		if (clientId != null && clientId.length() > 0) {
			// The client id joins with "?" when the url has no query yet, else with "&"; for
			// example "x/users" becomes "x/users?" followed by the client id.
			if (url.indexOf("?") == -1) {
				url += ("?" + clientId);
			} else {
				url += ("&" + clientId);
			}
		}
		return url;
	}

	/** Method used to get data for specified url */
	protected void getDataAtUrl(String url, String etag) {
		// The client id is added before encoding, so Utils.encodeUrl sees the full url.
		url = addClientId(url);
		String u = Utils.encodeUrl(url);
		if (Utils.isGreaterThanHoneyComb()) {
			new GetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, u, etag);
		} else {
			new GetTask().execute(u, etag);
		}
	}


	// --------------------------------------------
	// PROCESS DATA FROM WEBSERVICE SERVER
	// --------------------------------------------
	/** Parse data depending on type of called request */
	private void parseData(String result, String etag) {
		// PRINT GET FROM WEBSERVICE
		LogPrinter.print("WS-BaseManager  response", result);
		LogPrinter.print("WS-BaseManager  etag", String.valueOf(etag));
		switch (mWSType) {
		// Create new user
		case CREATE_USER:
			new UserParser().parseCreateUser(result);
			break;
			// Activate user already registered previous
		case ACTIVATE_USER:
			new UserParser().parseActivateUser(result);
			break;
			// Show logged user info
		case SHOW_USER:
			PreferencesManager.instance().setShowUserEtag(etag);
			new UserParser().parseUser(result, SERVICE_SHOW_USER);
			break;
			// Get list of interests
		case INTERESTS_GET:
			PreferencesManager.instance().setInterestListEtag(etag);
			new InterestsParser().parseInterestsList(result);
			break;
			// Get logged user preferences
		case INTERESTS_USER_GET:
			PreferencesManager.instance().setInterestUserEtag(etag);
			new InterestsParser().parseUserInterests(result);
			break;
			// Update list of selected interests
		case INTERESTS_PUT:
			new InterestsParser().parseUpdateInterests(result);
			break;
			// Get Grouped hotels list
		case HOTELS_GROUP:
			PreferencesManager.instance().setHotelsListEtag(etag);
			new HotelsParser().parseHotelsGroup(result);
			break;
			// Get All hotels list
		case HOTELS_ALL:
			PreferencesManager.instance().setHotelsListEtag(etag);
			new HotelsParser().parseHotelList(result);
			break;
			// Get hotels close to user location
		case HOTELS_NEAR_USER:
			PreferencesManager.instance().setHotelsNearUserEtag(etag);
			new HotelsParser().parseHotelList(result);
			break;
			// Suggesting a new hotel needs no parsing
		case HOTEL_SUGGEST:
			break;
			// Method used to check in an hotel
		case HOTEL_CHECK_IN:
			new HotelsParser().parseCheckedHotel(result);
			break;
			// Method used to check out an already checked in hotel
		case HOTEL_CHECK_OUT:
			new HotelsParser().parseCheckOutHotel(result);
			break;
			// Get already checked hotel
		case HOTEL_GET_CHECKED:
			PreferencesManager.instance().setHotelCheckedEtag(etag);
			new HotelsParser().parseHotel(result);
			break;
			// Method to check logIn convention
		case CONVENTION_LOG_IN:
			new ConventionParser().parseConventionLogIn(result);
			break;
			// Method to check logOut convention
		case CONVENTION_LOG_OUT:
			new ConventionParser().parseConventionLogOut(result);
			break;
			// Method to Get logged user convention
		case CONVENTION_USER:
			// The etag of this request is stored through setUserConventionsEtag, and
			// dataUnchangedAction reloads conventions from the database when it is not modified.
			PreferencesManager.instance().setUserConventionsEtag(etag);
			new ConventionParser().parseConventionList(result);
			break;
			// Method to Get all activities from user convention
		case ACTIVITIES_GET:
			PreferencesManager.instance().setActivitiesGetEtag(etag);
			new ActivitiesParser().parseActivities(result);
			break;
			// Method to Get a list of all directory nodes
		case DIRECTORY_GET:
			PreferencesManager.instance().setDirectoryGetEtag(etag);
			new DirectoryParser().parseDirectoryNodes(result);
			break;
			// Get All posts from Pinboard
		case PINBOARD_GET_ALL_POSTS:
			PreferencesManager.instance().setPinboardGetAllPostsEtag(etag);
			new PinboardParser().parsePostList(result, PINBOARD_ALL_POSTS);
			break;
			// Get All posts of an user
		case PINBOARD_GET_MY_POSTS:
			PreferencesManager.instance().setPinboardGetMyPostsEtag(etag);
			new PinboardParser().parsePostList(result, PINBOARD_MY_POSTS);
			break;
			// Update User profile
		case UPDATE_USER_PROFILE:
			new UserParser().parseUser(result, UPDATE_USER_PROFILE);
			break;
			// Show a post from pinboard
		case PINBOARD_SHOW_POST:
			new PinboardParser().showPost(result);
			break;
			// Create a new post on Pinboard
		case PINBOARD_NEW_POST:
			new PinboardParser().newPost(result);
			break;
			// Update a post on Pinboard
		case PINBOARD_UPDATE_POST:
			new BaseParser().sendMessage(result, PINBOARD_UPDATE_POST);
			break;
			// Add a new post under a post
		case PINBOARD_NEW_POST_ANSWER:
			new PinboardParser().parsePostList(result, PINBOARD_NEW_POST_ANSWER);
			break;
			// Delete User profile
		case DELETE_USER_PROFILE:
			// clear user privacy settings
			UserManager.instance().clearUserData();
			// send broadcast
			new BaseParser().sendMessage(result, DELETE_USER_PROFILE);
			break;
		default:
			// An unhandled request type is reported as a generic error with value 0, the same as a
			// non-200 response.
			Intent i = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
			i.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
			ApplicationProvider.context().sendBroadcast(i);
			break;
		}
	}

	/** If data wasn't changed will execute following methods to show data */
	public void dataUnchangedAction() {
		// Only CONVENTION_USER has a local fallback on 304; other types show nothing new when data
		// is unchanged.
		switch (mWSType) {
		case CONVENTION_USER:
			new DBConvention().getConventions();
			break;
		default:
			// nothing to do for other requests
			break;
		}
	}

	/** Method used to get etag from response headers */
	public String getEtag(HttpResponse response) {
		String etag = null;
		if (response != null) {
			Header[] h = response.getHeaders(E_TAG);
			// Only the first ETag header is used when several are present; null is returned when
			// there is none.
			if (h != null && h.length >= 1) {
				etag = h[0].getValue();
			}
		}
		return etag;
	}


	// --------------------------------------------
	// CLOSE AND INIT CONNECTIONS
	// --------------------------------------------
	/** Shutdown connection */
	public void closeConnection() {
		// Shutdown closes pooled connections; the fields are then cleared so the next task
		// rebuilds the client.
		if (mClientConnectionManager != null) {
			mClientConnectionManager.shutdown();
		}
		mClientConnectionManager = null;
		mHttpClient = null;
	}

	/** Initialize http connection */
	public void initConnection() {
		try {
			// socket factory with certificate and hostname verification
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();

			// UTF-8 is also the charset of the string bodies built in PutTask and PostTask.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// registering schemes for both HTTP and HTTPS
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Both fields are static, so every manager instance and every running task shares this
			// one client and pool; closing it would drop it for every request still running.
			mClientConnectionManager = new ThreadSafeClientConnManager(params, registry);
			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			mHttpClient = new DefaultHttpClient(mClientConnectionManager, params);

		} catch (Exception e) {
			// fall back to a default client
			mHttpClient = new DefaultHttpClient();
		}
	}


	// --------------------------------------------
	// AsyncTasks
	// --------------------------------------------
	/** PUT Request */
	private class PutTask extends AsyncTask<String, Void, Intent> {

		/** Used to send a entity through body */
		public HttpEntity entity;

		@Override
		protected Intent doInBackground(String... params) {
			// init http connection
			if (mHttpClient == null) {
				initConnection();
			}
			// Create a new HttpPut object with URL
			HttpPut httpput = new HttpPut(params[0]);
			// used to send messages through broadcasts
			Intent message = null;

			// if is normal put
			if (params.length == 2) {
				// get the request body
				String body = params[1];
				if (body != null) {
					try {
						LogPrinter.print("WS-MANAGER - PUT BODY:", body);
						// Construct a String entity
						StringEntity bodyRequest = new StringEntity(body, HTTP.UTF_8);
						bodyRequest.setContentType(URLEncodedUtils.CONTENT_TYPE);
						// Set the put request entity
						httpput.setEntity(bodyRequest);
					} catch (UnsupportedEncodingException e) {
						LogPrinter.print("WS-MANAGER ENCODING", e.toString());
						// The message set here is overwritten by the request outcome below, since
						// the request still runs without a body.
						message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
						message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
					}
				}
			} else if (params.length == 1) {
				// if is form
				if (entity != null) {
					httpput.setEntity(entity);
				}
			}
			try {
				// Execute the request
				HttpResponse response = mHttpClient.execute(httpput);
				// Check status code
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					// The body is read line by line and each line gets the platform separator
					// appended, so the parsed text always ends with a separator even when the
					// response did not.
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuilder result = new StringBuilder("");
					String NL = System.getProperty("line.separator");
					String line;
					while ((line = rd.readLine()) != null) {
						result.append(line).append(NL);
					}
					rd.close(); // Get results
					LogPrinter.print("SUCCESS", result.toString());
					// The null etag means PUT responses overwrite any stored etag for types whose
					// parseData branch saves one.
					parseData(result.toString(), null);
				} else {
					// show error
					LogPrinter.print("WS-MANAGER CODE: " + response.getStatusLine().getStatusCode(), "MESSAGE: " + response.getStatusLine().getReasonPhrase());
					message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
					message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
					if (response.getEntity() != null) response.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				LogPrinter.print("WS-BaseManager  PROTOCOL", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.AUTHENTICATION_FAILED_ERROR);
			} catch (UnknownHostException e) {
				LogPrinter.print("WS-BaseManager  UNKNOWN HOST", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.SERVER_UNAVAILABLE);
			} catch (ConnectTimeoutException e) {
				LogPrinter.print("WS-BaseManager  TIME OUT", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.TIME_OUT_ERROR);
			} catch (ConnectException e) {
				LogPrinter.print("WS-BaseManager  CONNECTION", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.NO_CONNECTIVITY_ERROR);
			} catch (IOException e) {
				LogPrinter.print("WS-BaseManager  IO", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
			} catch (Exception e) {
				// Any other exception, such as a runtime error inside parseData, is only logged
				// and returns null, so no error broadcast goes out.
				LogPrinter.print("WS-BaseManager  EXCEPTION", e.toString());
			}
			return message;
		}

		@Override
		protected void onPostExecute(Intent update) {
			if (update != null) {
				ApplicationProvider.context().sendBroadcast(update);
			}
		}
	}

	/** DELETE Request */
	private class DeleteTask extends AsyncTask<String, Void, Intent> {

		@Override
		protected Intent doInBackground(String... params) {
			// init http connection
			if (mHttpClient == null) {
				initConnection();
			}
			// PRINT LOADING URL
			LogPrinter.print("WS-MANAGER - LOADING URL:", params[0]);
			// Create a new HttpDelete object with URL
			HttpDelete httpdelete = new HttpDelete(params[0]);
			// used to send messages through broadcasts
			Intent message = null;
			try {
				// Execute the request
				HttpResponse response = mHttpClient.execute(httpdelete);
				// Check status code
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuilder result = new StringBuilder("");
					String NL = System.getProperty("line.separator");
					String line;
					while ((line = rd.readLine()) != null) {
						result.append(line).append(NL);
					}
					rd.close(); // Get results
					LogPrinter.print("SUCCESS", result.toString());
					// DELETE responses also pass a null etag to parseData.
					parseData(result.toString(), null);
				} else {
					// show error
					LogPrinter.print("WS-MANAGER CODE: " + response.getStatusLine().getStatusCode(), "MESSAGE: " + response.getStatusLine().getReasonPhrase());
					message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
					message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
					if (response.getEntity() != null) response.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				LogPrinter.print("WS-BaseManager  PROTOCOL", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.AUTHENTICATION_FAILED_ERROR);
			} catch (UnknownHostException e) {
				LogPrinter.print("WS-BaseManager  UNKNOWN HOST", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.SERVER_UNAVAILABLE);
			} catch (ConnectTimeoutException e) {
				LogPrinter.print("WS-BaseManager  TIME OUT", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.TIME_OUT_ERROR);
			} catch (ConnectException e) {
				LogPrinter.print("WS-BaseManager  CONNECTION", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.NO_CONNECTIVITY_ERROR);
			} catch (IOException e) {
				LogPrinter.print("WS-BaseManager  IO", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
			} catch (Exception e) {
				LogPrinter.print("WS-BaseManager  EXCEPTION", e.toString());
			}
			return message;
		}

		@Override
		protected void onPostExecute(Intent update) {
			if (update != null) {
				ApplicationProvider.context().sendBroadcast(update);
			}
		}
	}

	/** GET Request */
	private class GetTask extends AsyncTask<String, Void, Intent> {

		@Override
		protected Intent doInBackground(String... params) {
			// init http connection
			if (mHttpClient == null) {
				initConnection();
			}
			// PRINT LOADING URL
			LogPrinter.print("WS-BaseManager  loading url", params[0]);
			// Create a new HttpGet object with URL
			HttpGet httpget = new HttpGet(params[0]);
			// params[1] must be present (it may be null) because getDataAtUrl always passes two
			// values; a null etag sends an unconditional request.
			if (params[1] != null) {
				httpget.addHeader(IF_NONE_MATCH, params[1]);
			}
			// used to send messages through broadcasts
			Intent message = null;
			try {
				// Execute the request
				HttpResponse response = mHttpClient.execute(httpget);
				LogPrinter.print("RESPONSE RECEIVED", "----- RESPONSE RECEIVED -----");
				// Check status code
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					// Create a new HttpEntity object
					HttpEntity entity = response.getEntity();
					// If entity is empty assign a empty string
					String result = "";
					// If entity has values use entity methods to get the values
					// to return a string result
					if (entity != null) {
						result = EntityUtils.toString(entity);
					}
					LogPrinter.print("SUCCESS", result);
					// parse data received from webservice
					parseData(result, getEtag(response));
				} else if (code == 304) {
					// if data has not changed and local data existing on db
					// check which type of request was
					dataUnchangedAction();
				} else if (code == 403) {
					// get response result
					HttpEntity entity = response.getEntity();
					// If entity is empty assign a empty string
					String result = "";
					// If entity has values use entity methods to get the values
					// to return a string result
					if (entity != null) {
						result = EntityUtils.toString(entity);
					}
					// A 403 whose status is neither of the two values below leaves message null,
					// so no broadcast is sent for it.
					String status = BaseParser.getStatus(result);
					if ("registration_required".equals(status)) {
						String errorMessage = BaseParser.getMessage(result);
						// send message via broadcast
						message = new Intent(PINBOARD_REGISTRATION_REQUIRED);
						message.putExtra(EXTRA_VALUE, errorMessage);
					} else if ("blocked_user".equals(status)) {
						String errorMessage = BaseParser.getMessage(result);
						// send message via broadcast
						message = new Intent(PINBOARD_BLOCKED_USER);
						message.putExtra(EXTRA_VALUE, errorMessage);
					}
				} else {
					// show error
					LogPrinter.print("WS-MANAGER CODE: " + code, "MESSAGE: " + response.getStatusLine().getReasonPhrase());
					message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
					message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
					if (response.getEntity() != null) response.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				LogPrinter.print("WS-BaseManager  PROTOCOL", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.AUTHENTICATION_FAILED_ERROR);
			} catch (UnknownHostException e) {
				LogPrinter.print("WS-BaseManager  UNKNOWN HOST", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.SERVER_UNAVAILABLE);
			} catch (ConnectTimeoutException e) {
				LogPrinter.print("WS-BaseManager  TIME OUT", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.TIME_OUT_ERROR);
			} catch (ConnectException e) {
				LogPrinter.print("WS-BaseManager  CONNECTION", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.NO_CONNECTIVITY_ERROR);
			} catch (IOException e) {
				LogPrinter.print("WS-BaseManager  IO", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
			} catch (Exception e) {
				LogPrinter.print("WS-BaseManager  EXCEPTION", e.toString());
			}
			return message;
		}

		@Override
		protected void onPostExecute(Intent update) {
			if (update != null) {
				ApplicationProvider.context().sendBroadcast(update);
			}
		}
	}

	/** POST Request */
	private class PostTask extends AsyncTask<String, Void, Intent> {

		@Override
		protected Intent doInBackground(String... params) {
			// init http connection
			if (mHttpClient == null || mClientConnectionManager == null) {
				initConnection();
			}
			// PRINT LOADING URL
			LogPrinter.print("WS-MANAGER - LOADING URL:", params[0]);
			// Create a new HttpPost object with URL
			HttpPost httppost = new HttpPost(params[0]);
			//Request If-None-Match Header
			if (params[2] != null) {
				httppost.setHeader("If-None-Match", params[2]);
				LogPrinter.print("WS BASE MANAGER ETAG POST", params[2]);
			}
			// used to send messages through broadcasts
			Intent message = null;
			// get the request body
			String body = params[1];
			if (body != null) {
				try {
					LogPrinter.print("WS-MANAGER - POST BODY:", body);
					// Construct a String entity
					StringEntity bodyRequest = new StringEntity(body, HTTP.UTF_8);
					bodyRequest.setContentType(URLEncodedUtils.CONTENT_TYPE);
					// Set the post request entity
					httppost.setEntity(bodyRequest);
				} catch (UnsupportedEncodingException e) {
					LogPrinter.print("WS-MANAGER ENCODING", e.toString());
					// As in PutTask, this error intent is replaced by the result of the request
					// that follows anyway.
					message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
					message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
				}
			}
			try {
				// Execute the request
				HttpResponse response = mHttpClient.execute(httppost);
				LogPrinter.print("RESPONSE RECEIVED", "----- RESPONSE RECEIVED -----");
				// Check status code
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuilder result = new StringBuilder("");
					String NL = System.getProperty("line.separator");
					String line;
					while ((line = rd.readLine()) != null) {
						result.append(line).append(NL);
					}
					rd.close(); // Get results
					LogPrinter.print("SUCCESS", result.toString());
					// parse data received from webservice
					parseData(result.toString(), getEtag(response));
				} else if (code == 304) {
					LogPrinter.print("NOT MODIFIED", "------------");
					// if data has not changed and local data existing on db
					// check which type of request was
					dataUnchangedAction();
				} else if (code == 403) {
					// get response result
					HttpEntity entity = response.getEntity();
					// If entity is empty assign a empty string
					String result = "";
					// If entity has values use entity methods to get the values
					// to return a string result
					if (entity != null) {
						result = EntityUtils.toString(entity);
					}
					String status = BaseParser.getStatus(result);
					if ("registration_required".equals(status)) {
						String errorMessage = BaseParser.getMessage(result);
						// send message via broadcast
						message = new Intent(PINBOARD_REGISTRATION_REQUIRED);
						message.putExtra(EXTRA_VALUE, errorMessage);
					} else if ("blocked_user".equals(status)) {
						String errorMessage = BaseParser.getMessage(result);
						// send message via broadcast
						message = new Intent(PINBOARD_BLOCKED_USER);
						message.putExtra(EXTRA_VALUE, errorMessage);
					}
				} else {
					// show error
					LogPrinter.print("WS-MANAGER CODE: " + code, "MESSAGE: " + response.getStatusLine().getReasonPhrase());
					message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
					message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
					if (response.getEntity() != null) response.getEntity().consumeContent();
				}
			} catch (ClientProtocolException e) {
				LogPrinter.print("WS-BaseManager  PROTOCOL", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.AUTHENTICATION_FAILED_ERROR);
			} catch (UnknownHostException e) {
				LogPrinter.print("WS-BaseManager  UNKNOWN HOST", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.SERVER_UNAVAILABLE);
			} catch (ConnectTimeoutException e) {
				LogPrinter.print("WS-BaseManager  TIME OUT", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.TIME_OUT_ERROR);
			} catch (ConnectException e) {
				LogPrinter.print("WS-BaseManager  CONNECTION", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.NO_CONNECTIVITY_ERROR);
			} catch (IOException e) {
				LogPrinter.print("WS-BaseManager  IO", e.toString());
				message = new Intent(SERVICE_RESPONSE_ERROR_CODE_INTENT);
				message.putExtra(ERROR_VALUE, Constants.DEFAULT_ERROR);
			} catch (Exception e) {
				LogPrinter.print("WS-BaseManager  EXCEPTION", e.toString());
			}
			return message;
		}

		@Override
		protected void onPostExecute(Intent update) {
			if (update != null) {
				ApplicationProvider.context().sendBroadcast(update);
			}
		}
	}


}
