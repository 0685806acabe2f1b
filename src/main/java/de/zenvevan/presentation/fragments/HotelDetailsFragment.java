/*
 * Fills the shared details layout from the hotel HotelManager holds as selected: name, images,
 * description, city, and call, website and map buttons. onCreateView binds the views, reads the
 * selection and calls updateUI. The instance is retained, but each new view re-reads the
 * selection, so the screen shows whatever is selected at that time.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.Image;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.presentation.components.views.DetailsScreenButtonsListView;
import de.zenvevan.presentation.components.views.DetailsScreenInfoView;
import de.zenvevan.presentation.components.views.ImagesGalleryView;
import de.zenvevan.utils.GAUtils;

import java.util.ArrayList;

/**
 * Fragment that displays a Hotel Details Screen.
 */
public class HotelDetailsFragment extends BaseFragment {
	
	// -------------------------------------------------------------
	// UI Elements
	// -------------------------------------------------------------
	private TextView mTitleTextView;
	private WebView mDescriptionWebView;
	private ImagesGalleryView mImagesGallery;
	private Hotel selectedHotel;
	private DetailsScreenInfoView mDetailsScreenInfoView;
	private DetailsScreenButtonsListView mDetailsScreenButtons;
	
	
	// -------------------------------------------------------------
	// 1. Activity life cycle
	// -------------------------------------------------------------
	/**
	 * Inflates the details view and shows the selected hotel.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_main_details, container, false);
		// Retaining keeps this fragment object across activity recreation. onCreateView still runs
		// again and rebinds every view field.
		setRetainInstance(true);
		
		GAUtils.trackPage("Hotel Detail Screen");
		
		// Instantiate the ui controls
		mTitleTextView = (TextView) view.findViewById(R.id.title);
		mImagesGallery = (ImagesGalleryView) view.findViewById(R.id.activity_images_gallery);
		mDescriptionWebView = (WebView) view.findViewById(R.id.activity_description);
		mDetailsScreenButtons = (DetailsScreenButtonsListView) view.findViewById(R.id.details_buttons_list);
		mDetailsScreenInfoView = (DetailsScreenInfoView) view.findViewById(R.id.details_info_screen);
		
		selectedHotel = HotelManager.instance().getSelectedHotel();
		
		updateUI();
		
		return view;
	}
	
	/**
	 * Update the ui elements with information
	 */
	public void updateUI() {
		
		if (selectedHotel != null) {
			mTitleTextView.setText(selectedHotel.getName());
			
			
			ArrayList<Image> hotelImages = selectedHotel.getImages();
			// The fallback matches the directory page screen. When there is no image list, the
			// hotel's single image is used if it is non-null and its image string is non-empty.
			if(hotelImages == null || hotelImages.isEmpty()){
				//try to load image from the thumbImage
				if (selectedHotel.getImage() != null && !selectedHotel.getImage().getImage().equals("")) {
					if (hotelImages == null) {
						hotelImages = new ArrayList<Image>();
					}
					hotelImages.add(selectedHotel.getImage());
				}
			}
			// The gallery's visibility is left as the layout defines it. Only the title colour
			// changes when there are no images.
			if(hotelImages != null && !hotelImages.isEmpty()){
				mImagesGallery.loadImages(hotelImages);
				mImagesGallery.displayImageFullScreenDetailsOnClick(getActivity(), selectedHotel.getName());
			}else{
				mTitleTextView.setTextColor(getResources().getColor(android.R.color.black));
			}
			
			// The html_page format gets default.css and the hotel description, loaded against the
			// assets base URL.
			String htmlCode = String.format(getString(R.string.html_page), "default.css", selectedHotel.getDescription());
			mDescriptionWebView.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "UTF-8", null);
			// The web view's own background is made transparent so the layout behind it shows
			// through.
			mDescriptionWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			
			// Only the city is shown as the place text, with no distance.
			mDetailsScreenInfoView.setPLaceText(selectedHotel.getCity());
			
			// This screen sets call, website and map actions but no email or share.
			mDetailsScreenButtons.setCallButtonAction(getActivity(),  new PhoneNumber(selectedHotel.getName(), selectedHotel.getPhone()));
			mDetailsScreenButtons.setWebsiteButtonAction(getActivity(), selectedHotel.getWebsite());
			mDetailsScreenButtons.setMapButtonAction(getActivity(), selectedHotel.getLatitude(), selectedHotel.getLongitude());
			
			
			
		}
	}
	
	
}
