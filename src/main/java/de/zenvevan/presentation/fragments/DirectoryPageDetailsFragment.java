/*
 * Shows the directory page that DirectoryManager holds as selected: title, image gallery, place
 * text, distance, HTML description and contact buttons. onCreateView binds the views, reads the
 * selection once and calls updatePageDetailsScreen, so the selection must be stored before the
 * fragment is created, as GlobalSearchFragment does. Sharing can start from the action bar share
 * item or, on tablet landscape layouts, from a share button in the buttons list. Both paths call
 * shareButtonClicked.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.Page;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.presentation.components.adapters.ShareHelper;
import de.zenvevan.presentation.components.views.DetailsScreenButtonsListView;
import de.zenvevan.presentation.components.views.DetailsScreenInfoView;
import de.zenvevan.presentation.components.views.ImagesGalleryView;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

/**
 * Fragment that displays a Directory Page Details Screen.
 */
public class DirectoryPageDetailsFragment extends BaseFragment {
	
	// ------------------------
	// UI Elements
	// ------------------------
	private TextView mTitleTextView;
	private WebView pageDescriptionWebView;
	private ImagesGalleryView mImagesGallery;
	/**
	 * Read from DirectoryManager in onCreateView. When it is null the screen stays unfilled and
	 * sharing does nothing.
	 */
	private Page selectedPage;
	private DetailsScreenInfoView mDetailsScreenInfoView;
	private DetailsScreenButtonsListView mDetailsScreenButtons;

	// ---------------------------------------------------
	// Private fields
	// ---------------------------------------------------
	private int mPageId = 0;
	
	
	// -------------------------------------------------------------
	// 1. Activity life cycle
	// -------------------------------------------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_main_details, container, false);
		
		// Enable the options menu in the action bar
		setHasOptionsMenu(true);
		
		// Instantiate the ui controls
		mTitleTextView = (TextView) view.findViewById(R.id.title);
		mImagesGallery = (ImagesGalleryView) view.findViewById(R.id.activity_images_gallery);
		mDetailsScreenInfoView = (DetailsScreenInfoView) view.findViewById(R.id.details_info_screen);
		pageDescriptionWebView = (WebView) view.findViewById(R.id.activity_description);
		mDetailsScreenButtons = (DetailsScreenButtonsListView) view.findViewById(R.id.details_buttons_list);
		
		// The selection must be read after the views are found and before updatePageDetailsScreen,
		// which uses both.
		selectedPage = DirectoryManager.instance().getSelectedPage();
		updatePageDetailsScreen();
		
		return view;
	}
	
	/**
	 * Update the page details view with the values of the selected page
	 */
	public void updatePageDetailsScreen() {
		if (selectedPage != null) {
			
			GAUtils.trackPage("Page Detail Screen - " + selectedPage.getTitle());
			
			mTitleTextView.setText(selectedPage.getTitle());
			
			 
			ArrayList<Image> pageImages = selectedPage.getImages();
			// When the page has no image list, or an empty one, the single image from getImageSet
			// is used instead, but only if it is non-null and its image string is non-empty. A
			// null list is created first so that add has a target.
			if (pageImages == null || pageImages.isEmpty()){
				//try to load image from the thumbImage
				if (selectedPage.getImageSet() != null && !selectedPage.getImageSet().getImage().equals("")) {
					if (pageImages == null) {
						pageImages = new ArrayList<Image>();
					}
					pageImages.add(selectedPage.getImageSet());
				}
			}
			// If images exist, the gallery is made visible and filled, and tapping opens an image
			// full screen under the page title. Otherwise only the title colour changes to black.
			if(pageImages != null && !pageImages.isEmpty()){
				mImagesGallery.setVisibility(View.VISIBLE);
				mImagesGallery.loadImages(pageImages);
				mImagesGallery.displayImageFullScreenDetailsOnClick(getActivity(), selectedPage.getTitle());
			}else{
				mTitleTextView.setTextColor(getResources().getColor(android.R.color.black));
			}
			
			// Update the place text
			String placeName = Utils.isNullOrEmpty(selectedPage.getPlace()) ? "" : selectedPage.getPlace();
			// The comma appears only when both parts exist. For example, "Berlin" and "Mitte" give
			// "Berlin, Mitte", an empty place with "Mitte" gives "Mitte", and "Berlin" with an
			// empty place name gives "Berlin".
			String subPlaceName = Utils.isNullOrEmpty(selectedPage.getPlaceName()) ? "" : ((placeName.equals( "") ? "" : ", ") + selectedPage.getPlaceName());
			mDetailsScreenInfoView.setPLaceText(placeName + subPlaceName);
			
			mDetailsScreenInfoView.setDistance(selectedPage.getDistance());			
			
			// Build the page description HTML code and show it
			String htmlCode = String.format(getString(R.string.html_page), "default.css", selectedPage.getDescription());
			pageDescriptionWebView.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "UTF-8", null);
			
			//Setup Action Buttons Click Listeners
			mDetailsScreenButtons.setCallButtonAction(getActivity(), new PhoneNumber(selectedPage.getTitle(), selectedPage.getPhone()));
			mDetailsScreenButtons.setEmailButtonAction(getActivity(), selectedPage.getEmail(), selectedPage.getTitle());
			mDetailsScreenButtons.setWebsiteButtonAction(getActivity(),selectedPage.getWebsite());
			mDetailsScreenButtons.setMapButtonAction(getActivity(),selectedPage.getLatitude(), selectedPage.getLongitude());

			// On tablet landscape the inline share button gets the listener, and
			// onCreateOptionsMenu removes the action bar share item, so only one share entry is
			// shown.
			if(getResources().getBoolean(R.bool.is_tablet_landscape)) {
				mDetailsScreenButtons.setShareButtonAction(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareButtonClicked();
					}
				});
			}
				
			
		}
		
	}
	
	public void shareButtonClicked() {
		if(selectedPage != null){
			GAUtils.trackPage("Share Page Screen");
			// The description HTML is turned into plain text for the shared message, and the
			// shared image is the one from getImageSet.
			ShareHelper shareHelper = new ShareHelper(getActivity(), selectedPage.getTitle(), Html.fromHtml(selectedPage.getDescription()).toString(), selectedPage.getImageSet().getImage());
			shareHelper.displayShareMenuPane();
		}
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.details_screen_menu, menu);
		// The shared menu resource contains a favorite item, which this screen always removes. The
		// share item is also dropped on tablet landscape because the buttons list provides it
		// there.
		menu.removeItem(R.id.action_favorite);
		
		if(getResources().getBoolean(R.bool.is_tablet_landscape)) {
			menu.removeItem(R.id.action_share);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item is handled here; every other item goes to the base class.
		switch (item.getItemId()) {
			case R.id.action_share:
				shareButtonClicked();
				return true;
			default:
				return super.onOptionsItemSelected(item);		
		}
	}

}
