/*
 * Shows the convention that ConventionManager holds as selected. onCreateView binds the screen's
 * views into fields and reads the selection once, then updateUI fills in the title, image gallery,
 * time range, HTML description and the call, website and map buttons. The share menu item leads to
 * shareButtonClicked, which builds a ShareHelper from the same stored convention and adds a
 * calendar entry only when both dates exist. updateUI depends on the view fields, so it must run
 * only after onCreateView has bound them.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Convention;
import de.zenvevan.data.Image;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.managers.ConventionManager;
import de.zenvevan.presentation.components.adapters.ShareHelper;
import de.zenvevan.presentation.components.views.DetailsScreenButtonsListView;
import de.zenvevan.presentation.components.views.DetailsScreenInfoView;
import de.zenvevan.presentation.components.views.ImagesGalleryView;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;
import java.util.Date;

public class ConventionDetailsFragment extends BaseFragment
{
	/**
	 * The components of the screen
	 */
	private TextView mTitleTextView;
	private ImagesGalleryView mImagesGallery;
	private WebView mDescriptionWebView;
	private DetailsScreenButtonsListView mDetailsScreenButtons;
	private DetailsScreenInfoView mDetailsScreenInfoView;
	
	private Convention selectedConvention;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.screen_main_details, container, false);
		
		//Get the instance of the components and retain it as class fields
		mTitleTextView = (TextView) fragmentView.findViewById(R.id.title);
		mImagesGallery = (ImagesGalleryView) fragmentView.findViewById(R.id.activity_images_gallery);
		mDescriptionWebView = (WebView) fragmentView.findViewById(R.id.activity_description);
		mDetailsScreenButtons = (DetailsScreenButtonsListView) fragmentView.findViewById(R.id.details_buttons_list);
		mDetailsScreenInfoView = (DetailsScreenInfoView)fragmentView.findViewById(R.id.details_info_screen);
		
		//Get the selected convention and update the UI with its values
		selectedConvention = ConventionManager.instance().getSelectedConvention();
		updateUI();
		
		return fragmentView;
	}

	/**
	 * Display convention details on current screen
	 */
	public void updateUI()
	{
		// With no selected convention nothing is filled in, and every view keeps its inflated
		// defaults.
		if (selectedConvention != null)
		{
			//Set convention title
			mTitleTextView.setText(selectedConvention.getTitle());

			ArrayList<Image> images = new ArrayList<Image>();
			// The gallery gets a one-item list only when the image exists and its address is not
			// an empty string. Otherwise the gallery is never loaded and the title text is set to
			// black instead.
			if (selectedConvention.getImage() != null && !selectedConvention.getImage().getImage().equals(""))
			{
				images.add(selectedConvention.getImage());
				mImagesGallery.loadImages(images);
				mImagesGallery.displayImageFullScreenDetailsOnClick(getActivity(), selectedConvention.getTitle());
			}
			else
			{
				mTitleTextView.setTextColor(getResources().getColor(android.R.color.black));
			}
			
			Date start = selectedConvention.getDateStart();
			Date end = selectedConvention.getDateEnd();
			
			// The time line is set only when both dates exist; it is start and end formatted with
			// TIME_FORMAT_HH_MM and joined by " - ". With either date missing, the info view keeps
			// its layout text.
			if (start!=null && end!=null){
				mDetailsScreenInfoView.setTimeText(UtilsDate.parseDateToString(start, UtilsDate.TIME_FORMAT_HH_MM)+ " - "+UtilsDate.parseDateToString(end, UtilsDate.TIME_FORMAT_HH_MM));
			}
			
			// The html_page resource is used as a format template filled with the stylesheet name
			// and then the convention text. The android_asset base URL lets the page resolve
			// default.css from the app's assets.
			String htmlPage = String.format(getString(R.string.html_page), "default.css", selectedConvention.getText());
			
			mDescriptionWebView.loadDataWithBaseURL("file:///android_asset/", htmlPage, "text/html", "UTF-8", null);
			
			// The convention title serves as the label of the number passed to the call button.
			mDetailsScreenButtons.setCallButtonAction(getActivity(), new PhoneNumber(selectedConvention.getTitle(), selectedConvention.getPhone()));
			mDetailsScreenButtons.setWebsiteButtonAction(getActivity(), selectedConvention.getWebsite());
			mDetailsScreenButtons.setMapButtonAction(getActivity(), selectedConvention.getLatitude(), selectedConvention.getLongitude());
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.share, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean itemHandled = false;
		// Only action_share is handled here; any other item goes to the superclass, and its result
		// is returned unchanged.
		switch (item.getItemId())
		{
		case R.id.action_share:
			shareButtonClicked();
			itemHandled = true;
			break;
		default:
			itemHandled = super.onOptionsItemSelected(item);
			break;
		}
		
		return itemHandled;
	}
	
	public void shareButtonClicked()
    {
    	if (selectedConvention != null)
    	{
    		//Create a ShareHelper object, a convention may have no image
    		String imageUrl = selectedConvention.getImage() != null ? selectedConvention.getImage().getImage() : "";
    		ShareHelper shareHelper = new ShareHelper(getActivity(), selectedConvention.getTitle(), "", imageUrl);
    		
    		//Add calendar option
    		if (selectedConvention.getDateStart() != null && selectedConvention.getDateEnd() != null)
    		{
    			// Both dates are passed as epoch milliseconds from Date.getTime().
    			shareHelper.addCalendarOption(selectedConvention.getDateStart().getTime(), selectedConvention.getDateEnd().getTime());
    		}
    		
    		//Display the shareHelper pane
    		shareHelper.displayShareMenuPane();
    	}
    }
}
