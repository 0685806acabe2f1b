/*
 * Shows the terms of service, given as an HTML string resource, in a WebView, and records an
 * analytics page view on each start.
 */
package de.zenvevan.presentation;

import android.os.Bundle;
import android.webkit.WebView;

import de.zenvevan.R;
import de.zenvevan.utils.GAUtils;

public class Tos extends BaseBroadcastActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_web_view);
        
        WebView tosText = (WebView) findViewById(R.id.web_view);
        // The asset base URL lets relative links and images in the HTML resolve against the app's
        // assets folder.
        tosText.loadDataWithBaseURL("file:///android_asset/", getString(R.string.tos), "text/html", "utf-8", null);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        GAUtils.trackPage("TOS Screen");
    }
}
