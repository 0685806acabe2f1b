/*
 * Shows the imprint page: inflates the shared web-view layout, records the page view, sets the
 * action bar title and loads the imprint string resource as HTML.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.zenvevan.R;
import de.zenvevan.utils.GAUtils;

/* Imprint page of the drawer: HTML from the imprint string. */
public class ImprintFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.screen_web_view, container, false);

		GAUtils.trackPage("Imprint Screen");
		setActionBarTitle(R.string.tab_imprint);

		WebView imprintText = (WebView) fragmentView.findViewById(R.id.web_view);
		// The asset base URL makes relative links or images in the HTML resolve against the app's
		// assets folder.
		imprintText.loadDataWithBaseURL("file:///android_asset/", getString(R.string.imprint), "text/html", "utf-8", null);

		return fragmentView;
	}
}
