// Stands in for the phone's Google account authenticator, as a Robolectric shadow of the AccountManager:
// the token the phone holds is handed out as before; once it is invalidated, a fresh one is issued
// while the phone has a network, and none without one (the token request then fails).
package backend;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

@Implements(AccountManager.class)
public class GoogleAccountAuthenticator extends ShadowAccountManager {

	private static int issued;

	@Implementation
	@Override
	protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
		String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
		NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Without a network this returns null; the real AccountManager throws IOException instead.
		if (token == null && network != null && network.isConnected()) {
			token = "fresh-token-" + (++issued);
			setAuthToken(account, authTokenType, token);
		}
		return token;
	}
}
