package com.google.calendar.manager.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;
import com.google.calendar.manager.R;
import com.google.calendar.manager.business.CalendarEventManager;

import java.io.IOException;

/**
 * Process-wide singleton that caches the chosen account and its last token. Each auth handler gets
 * either an account with a token, or a null account with an error message, or null for both when
 * no account could be chosen.
 */
public class OAuthManager {

	/**
	 * Callback receiving the authentication result.
	 *
	 */
	public interface AuthHandler{
		public void handleAuth( final Account account,
		          final String authToken );
	}

	/**
	 * To provide client Google account and Auth token details.
	 */
	private String authToken;
	private Account account;
	private String mSelectedAccountName;
	private static final String PREFERENCE_ACCOUNT_NAME = "selected_account_preference";

	/**
	 * To track account choice status.
	 */
	private boolean mAccountChose = false;

	/**
	 * Holds the instance of OAuthManager.
	 */
	private static OAuthManager instance = null;

	private OAuthManager() {
		// no-op
	}
	
	/**
	 * Lazy creation with no locking, so the first call must not race between threads.
	 */
	public static OAuthManager getInstance(){
		if(instance == null)
			instance = new OAuthManager();
			
		return instance;
	}
	
	public Account getAccount(){
		return this.account;
	}
	
	public String getAuthToken(){
		return this.authToken;
	}

	/**
	 * Trigger U.I. to select account
	 * @param	email The email of Google account
	 * @param	invalidate Auth token
	 * @param 	currentActivity The current activity.
	 * @param 	authHandler The authentication handler class
	 */
   public void doLogin(String email,
         boolean invalidate,
         final Activity currentActivity,
         final AuthHandler authHandler){
	   
	   // Reuses the cached account only when the same email is asked for again.
	   if(this.account != null && this.account.name.equals(email)){
		   
		   this.mAccountChose = true;
		   this.mSelectedAccountName = account.name;
	     
	       if (!invalidate && this.authToken != null) {
	           authHandler.handleAuth(this.account, this.authToken);
	       }else {
	           // The stale token is invalidated here and the flag is cleared, so authorize fetches
	           // a fresh token once instead of invalidating again.
	           if(this.authToken != null && invalidate){
	           	AccountManager mgr = AccountManager.get(currentActivity);
	
	             	// invalidate previous token
	               mgr.invalidateAuthToken(Constants.ACCOUNT_TYPE, authToken);
	               invalidate = false;
	           } 
	           
	           // this will call auth handler
	           this.authorize(this.account, invalidate, currentActivity, authHandler);
	       }
		   
		   return;
	   } 
	   
	   // else
	   this.chooseAccount(email, invalidate, currentActivity, authHandler);
   }
   
   /**
    * Trigger background service to choose account
    * The background service use account details from shared preferences and
    * get token in background.
    * @param	email The email of Google account
	* @param	invalidate Auth token
	* @param 	authHandler The authentication handler class
	 */
  public void doLoginFromService(String email,
         boolean invalidate,
         final AuthHandler authHandler){
	  
	  // Same flow as doLogin, but it uses the application context and never opens UI, so it can
	  // run without an activity.
	  Context context = CalendarEventManager.instance().appContext();
	   if(this.account != null && this.account.name.equals(email)){
		   
		   this.mAccountChose = true;
		   this.mSelectedAccountName = account.name;
	     
	       if (!invalidate && this.authToken != null) {
	           authHandler.handleAuth(this.account, this.authToken);
	       }else {
	           if(this.authToken != null && invalidate){
	           	AccountManager mgr = AccountManager.get(context);
	
	             	// invalidate previous token
	               mgr.invalidateAuthToken(Constants.ACCOUNT_TYPE, authToken);
	               invalidate = false;
	           } 
	           
	           // this will call auth handler
	           this.authorizeFromService(this.account, invalidate, authHandler);
	       }
		   
		   return;
	   } 
	   
	   // else
	   this.chooseAccountFromService(email, invalidate, authHandler);
  }

   /**
    * Authorizes the given account and retrieve its auth token if invalidate 
    * is true it will re authorize again by invalidating the current token.
    * @param	invalidate Auth token
    * @param 	authHandler The authentication handler class
    */
   private void authorize(final Account account,
		   final boolean invalidate,
		   final Activity context,
		   final AuthHandler authHandler) {

		// Gets OAuth2 access token.
		final AccountManager accountManager = AccountManager.get(context);
		// This is the call back for requesting token from system
		AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
			// The callback runs on the main thread, and the blocking getResult call is moved onto
			// its own worker thread.
			public void run(final AccountManagerFuture<Bundle> future) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Bundle bundle = future.getResult();
							if (bundle.containsKey(AccountManager.KEY_INTENT)) {
								// the user has to grant access first
								Intent intent = bundle
										.getParcelable(AccountManager.KEY_INTENT);
								// Clears NEW_TASK so the consent screen is started for a result in
								// the same task as the calling activity.
								intent.setFlags(intent.getFlags()
										& ~Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivityForResult(intent, Constants.GET_LOGIN);
							} else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
								// assign token to global token
								authToken = bundle
										.getString(AccountManager.KEY_AUTHTOKEN);
								// After invalidation the token is fetched once more with
								// invalidate false, which ends the recursion after one extra
								// round.
								if(invalidate){
									accountManager.invalidateAuthToken(Constants.ACCOUNT_TYPE, authToken);
									// authorize again for getting auth token
									authorize(account, false, context, authHandler);
								}else {
									// return back token to caller
									authHandler.handleAuth(account, authToken);
								}
							}
						} catch (OperationCanceledException e) {
							Log.e(Constants.DEBUG_TAG, "Operation Canceled", e);
							authHandler.handleAuth(null,
									context.getString(R.string.error_message_connection));
						} catch (IOException e) {
							Log.e(Constants.DEBUG_TAG, "IOException", e);
							authHandler.handleAuth(null,
									context.getString(R.string.error_message_connection));
						} catch (AuthenticatorException e) {
							Log.e(Constants.DEBUG_TAG, "Authentication Failed", e);
							authHandler.handleAuth(null,
									context.getString(R.string.error_message_connection));
						} catch (IllegalArgumentException e ){
							Log.e(Constants.DEBUG_TAG, e.getMessage());
							authHandler.handleAuth(null,
									context.getString(R.string.error_invalid_google_account));
						}
					}
				}).start();
			}
		};

		// Authenticate the user
		accountManager.getAuthToken(account, Constants.OAUTH_SCOPE, true,
				callback, null);
	}

    /**
     * Returns the name of the account that was selected by the user. If the
     * user has not selected one yet, the method will return {@code null}.
     * 
     * @return The name of the account that should be used.
     */
	public String getSelectedAccountName() {
		return this.mSelectedAccountName;
	}
	
	/**
	 * Request auth token from service.
	 * @param	account The account instance
	 * @param	invalidate The auth token
	 * @param 	authHandler The authentication handler
	 */
	private void authorizeFromService(final Account account,
			   final boolean invalidate,
			   final AuthHandler authHandler) {

			// Gets OAuth2 access token.
			final Context context = CalendarEventManager.instance().appContext();
			final AccountManager accountManager = AccountManager.get(context);
			// This is the call back for requesting token from system
			AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
				public void run(final AccountManagerFuture<Bundle> future) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Bundle bundle = future.getResult();
								// With no activity there is no way to show a consent screen, so a
								// result without a token counts as an invalid account.
								if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
									// assign token to global token
									authToken = bundle
											.getString(AccountManager.KEY_AUTHTOKEN);
									if(invalidate){
										accountManager.invalidateAuthToken(Constants.ACCOUNT_TYPE, authToken);
										// authorize again for getting auth token
										authorizeFromService(account, false, authHandler);
									}else {
										// return back token to caller
										authHandler.handleAuth(account, authToken);
									}
								}else {
									authHandler.handleAuth(null,
											context.getString(R.string.error_invalid_google_account));
								}
							} catch (OperationCanceledException e) {
								Log.e(Constants.DEBUG_TAG, "Operation Canceled", e);
								authHandler.handleAuth(null,
										context.getString(R.string.error_message_connection));
							} catch (IOException e) {
								Log.e(Constants.DEBUG_TAG, "IOException", e);
								authHandler.handleAuth(null,
										context.getString(R.string.error_message_connection));
							
							} catch (AuthenticatorException e) {
								Log.e(Constants.DEBUG_TAG, "Authentication Failed", e);
								authHandler.handleAuth(null,
										context.getString(R.string.error_message_connection));
							
							} catch (IllegalArgumentException e ){
								Log.e(Constants.DEBUG_TAG, e.getMessage());
								authHandler.handleAuth(null,
										context.getString(R.string.error_invalid_google_account));
							}
						}
					}).start();
				}
			};

			// Authenticate the user
			accountManager.getAuthToken(account, Constants.OAUTH_SCOPE, true,
					callback, null);
		}
	
	/**
	 * To choose a specific account
	 * @param email The Google email account
	 * @param invalidate The authentication token
	 * @param activity The current activity instance
	 * @param authHandler The custom stub class
	 */
	private void chooseAccount(String email,
			final boolean invalidate,
			final Activity activity,
			final AuthHandler authHandler){
		
		// get account manager
		final Account[] accounts = (new GoogleAccountManager(activity)).getAccounts();
      
		// Once an account has been chosen, later calls skip the device account list and use the
		// name saved in preferences.
		if(mAccountChose)
		{
			this.chooseAccountFromService(email, invalidate, authHandler);
			return;
		}
		else if ( accounts.length < 1 )
		{ 
			authHandler.handleAuth(null, CalendarEventManager.instance().appContext().getString(R.string.error_message_no_google_account_found));
			return;
		}else if(accounts.length == 1){
			// user has only one account so choose first one
			gotAccount(accounts[0], invalidate, authHandler, activity);
			return;
		}

		// If no device account matches the email, the handler gets null for both account and token.
		if(email != null && email.length() > 0 ){
			// retrieve passed account
			for( Account account : accounts){
				if(account.name.equals(email)){		
					gotAccount(account, invalidate, authHandler, activity);
					return;
				}
			}
			authHandler.handleAuth(null, null);
		}else {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		     		/**
		 			 * If user has more than one account we will prompt user to select
		 			 * which account user want to use.
		 			 */
					final String[] accountsArray = new String[accounts.length];
	
					for (int i = 0; i < accounts.length; i++){
						accountsArray[i] = accounts[i].name;
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					// Not cancelable, so the cancel listener below fires only if the dialog is
					// cancelled some other way.
					alert.setCancelable(false);
					alert.setTitle(R.string.choose_account_title);
					alert.setItems(accountsArray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int position){
							gotAccount(accounts[position], invalidate, authHandler, activity);
						}
					});
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface dialog) {
							authHandler.handleAuth(null, null);
						}
					});
	
					alert.show();
				}
			});
		}

	}
	
	/**
	 * To choose the saved account from service.
	 * @param	email
	 * @param	invalidate
	 * @param	authHandler
	 */
	private void chooseAccountFromService(String email,
			boolean invalidate,
			final AuthHandler authHandler){
		
		final Context context = CalendarEventManager.instance().appContext();
		
		// get account manager
		final Account[] accounts = (new GoogleAccountManager(context)).getAccounts();
      
		// get account name from shared preferences
		final String accName = this.getAccountName();

		// Handler gets null for both account and token when no device account matches the saved
		// name, including when nothing was saved.
		for( Account account : accounts){
			if(account.name.equals(accName)){		
				gotAccountFromService(account, invalidate, authHandler);
				return;
			}
		}
		authHandler.handleAuth(null, null);
	}
	
	/**
	 * Return back the required account to the caller class
	 * @param	account The user Google account
	 * @param	invalidate The authentication token's validity status
	 * @param	handler The handler class instance	
	 * @param	activity The current activity instance.
	 */
	private void gotAccount( Account account,
			boolean invalidate,
			AuthHandler handler,
			Activity activity){
		// The account is saved before authorizing so the service flow can find it even if token
		// retrieval fails.
		this.saveAccount(account);
		this.account = account;
		this.mAccountChose = true;
		this.mSelectedAccountName = account.name;
		authorize(account, invalidate, activity, handler);
	}
	
	private void gotAccountFromService( Account account,
			boolean invalidate,
			AuthHandler handler){
		this.saveAccount(account);
		this.account = account;
		this.mAccountChose = true;
		this.mSelectedAccountName = account.name;
		authorizeFromService(account, invalidate, handler);
	}
	
	public void saveAccount(Account account){
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CalendarEventManager.instance().appContext()).edit();
		editor.putString(PREFERENCE_ACCOUNT_NAME, account.name);
		// commit writes synchronously, so the name is stored before the token request starts.
		editor.commit();
	}
	
	 /**
     * Retrieves the previously selected account name from the preferences.
     * 
     * @return The previously used account name, or {@code null}, if no name has
     *         previously been saved.
     */
    private String getAccountName() {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(CalendarEventManager.instance().appContext());
        return preferences.getString(PREFERENCE_ACCOUNT_NAME, null);
    }




}
