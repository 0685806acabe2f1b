/*
 * Singleton that fills in the app user's profile from a Facebook login, using the Facebook SDK's
 * Session API. registerWithFacebookProfile makes sure there is an active session. If it is open,
 * it requests the "me" profile at once; if not, it opens a new session for read, and
 * mLoginCallback sends the same request once the session opens. mUserProfileCallback copies the
 * name and email onto UserManager's user and passes them, with the Facebook id, to updateProfile.
 * clearFacebookSession closes the session and drops it.
 */
package de.zenvevan.managers;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import de.zenvevan.R;
import de.zenvevan.data.User;
import de.zenvevan.utils.LogPrinter;

import java.util.Arrays;

public class FacebookManager {
	
	private String TAG = FacebookManager.class.getName();
	
	private static FacebookManager sInstance = null;
	
	private FacebookManager(){}
	
	public static FacebookManager instance(){
		
		if(sInstance == null){
			
			sInstance = new FacebookManager();
		}
		
		return sInstance;
	}
	
	public Session.StatusCallback mLoginCallback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			
			// The callback also fires for states that are not open, and those are ignored along
			// with any exception.
			if(session == null || !session.isOpened()) {
				
				return;
			}
			
			Request.newMeRequest(session, mUserProfileCallback).executeAsync();
		}
	};
	
	public Request.GraphUserCallback mUserProfileCallback = new Request.GraphUserCallback() {
		
		@Override
		public void onCompleted(GraphUser user, Response response) {
			
			if(user != null) {
				
				LogPrinter.print(TAG, "User ID "+user);
				
				User tempUser = UserManager.instance().getUser();
				// Needs the "email" property in the response, since toString is called on it;
				// registerWithFacebookProfile asks for the email permission.
				tempUser.setEmail(user.getProperty("email").toString());
				tempUser.setName(user.getName());
				
				UserManager.instance().updateProfile(tempUser.getName(), tempUser.getEmail(), null, user.getId());
			}
		}
	};
	
	//FACEBOOK
	public void registerWithFacebookProfile(Activity activity) {
		
		Session session = Session.getActiveSession();
		// A missing or closed session is replaced by one built with the app id from resources.
		if(session == null || session.getState().isClosed()) {
			
			Session.Builder builder = new Session.Builder(activity);
			builder.setApplicationId(activity.getString(R.string.facebook_app_id));
			session = builder.build();
			
			Session.setActiveSession(session);
		
		}
		
		if(session.isOpened()){
			
			Request.newMeRequest(session, mUserProfileCallback).executeAsync();
		}
		else if(!session.isOpened()) {
			
			// A fresh session built from the activity becomes the active one before the read
			// request opens it.
			session = new Session(activity);
			Session.setActiveSession(session);
			
			Session.OpenRequest request = new Session.OpenRequest(activity);
			request.setPermissions(Arrays.asList("basic_info","email"));
			request.setCallback(mLoginCallback);
			session.openForRead(request);
		}
	}
	
	public void clearFacebookSession(){
		
		if(Session.getActiveSession() != null){
			
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		
		// Clearing the active session makes the next registerWithFacebookProfile build a new
		// session.
		Session.setActiveSession(null);
	}

}
