/*
 * Shows the about text, an HTML string resource, in a WebView under the about title. It also
 * reports a page view each time the screen starts.
 */
package de.zenvevan.presentation;

import android.os.Bundle;
import android.webkit.WebView;

import de.zenvevan.R;
import de.zenvevan.utils.GAUtils;

public class About extends BaseBroadcastActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_web_view);
        setActionBarTitle(R.string.prefs_about);

        WebView aboutText = (WebView) findViewById(R.id.web_view);
        // The asset base URL lets relative references inside the HTML load from the app's assets
        // folder.
        aboutText.loadDataWithBaseURL("file:///android_asset/", getString(R.string.about), "text/html", "utf-8", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the page is counted again each time the screen returns to the
        // foreground.
        GAUtils.trackPage(GAUtils.ABOUT_SCREEN);
    }
}
