/*
 * Shows one activity in detail: its title, image gallery, place, time and distance, an HTML
 * description in a WebView, and action buttons. onCreateView looks the activity up once, using the
 * id the ActivitiesManager holds as selected, and updateActivityDetailsScreen fills every view
 * from it. On tablet landscape the favorite and share menu items are removed and the button list
 * takes their place. Both routes call the same favoriteButtonClicked and shareButtonClicked, and
 * changeFavoriteButtonIcon updates whichever control exists.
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

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.Message;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.presentation.components.adapters.ShareHelper;
import de.zenvevan.presentation.components.views.AutoResizableTextView;
import de.zenvevan.presentation.components.views.DetailsScreenButtonsListView;
import de.zenvevan.presentation.components.views.DetailsScreenInfoView;
import de.zenvevan.presentation.components.views.ImagesGalleryView;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;

public class ActivityDetailsFragment extends BaseFragment {
    
    private AutoResizableTextView mTitleTextView;
    private ImagesGalleryView mImagesGallery;
    private DetailsScreenInfoView mDetailsScreenInfoView;
    private WebView activityDescription;
    private DetailsScreenButtonsListView mDetailsScreenButtons;
    private MenuItem mFavoriteMenuItemTopBar;
    /**
     * A snapshot taken in onCreateView. favoriteButtonClicked reads the activity from the manager
     * again instead of using this field.
     */
    private Message selectedActivity;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.screen_main_details, container, false);
        
        mTitleTextView = (AutoResizableTextView) rootView.findViewById(R.id.title);
        mImagesGallery = (ImagesGalleryView) rootView.findViewById(R.id.activity_images_gallery);
        mDetailsScreenInfoView = (DetailsScreenInfoView) rootView.findViewById(R.id.details_info_screen);
        activityDescription = (WebView) rootView.findViewById(R.id.activity_description);
        mDetailsScreenButtons = (DetailsScreenButtonsListView) rootView.findViewById(R.id.details_buttons_list);

        mTitleTextView.setTypeface(Utils.loadFontFromAssets("Roboto-Light.ttf"));
        // This is null when no loaded activity matches the selected id; the views are then left
        // unfilled.
        selectedActivity = ActivitiesManager.instance().getActivityById(ActivitiesManager.instance().getSelectedMessageId());
        
        updateActivityDetailsScreen();
        
        return rootView;
    }
    
    public void updateActivityDetailsScreen() {
        if (selectedActivity != null) {
            GAUtils.trackPage("Activity Detail Screen - " + selectedActivity.getTitle());
            GAUtils.trackEvent("Activity View", "Clicked Activity", String.valueOf(selectedActivity.getMessageId()), 0L);

            mTitleTextView.setText(selectedActivity.getTitle());
            ArrayList<Image> images = selectedActivity.getImages();

            // Falls back to the single image set when the image list is null or empty and the set
            // names a non-empty image.
            if ((images == null || images.isEmpty()) && selectedActivity.getImageSet() != null && !selectedActivity.getImageSet().getImage().equals("")) {
                if (images == null) {
                    images = new ArrayList<Image>();
                }
                images.add(selectedActivity.getImageSet());
            }
            
            if (images != null && !images.isEmpty()) {
                mImagesGallery.setVisibility(View.VISIBLE);
                mImagesGallery.loadImages(images);
                mImagesGallery.displayImageFullScreenDetailsOnClick(getActivity(), selectedActivity.getTitle());
            } else {
                // The title color is changed only when no gallery is shown; otherwise the layout's
                // own color is kept.
                mTitleTextView.setTextColor(getResources().getColor(android.R.color.black));
            }
            
            // Joins place and place name with a comma. For example, "Berlin" and "Park" give
            // "Berlin, Park", only "Park" gives "Park", and neither gives "".
            String placeFormattedText = Utils.isNullOrEmpty(selectedActivity.getPlace()) ? "" : selectedActivity.getPlace();
            placeFormattedText += Utils.isNullOrEmpty(selectedActivity.getPlaceName()) ? "" : (placeFormattedText.equals("") ? "" : ", ") + selectedActivity.getPlaceName();
            mDetailsScreenInfoView.setPLaceText(placeFormattedText);
            mDetailsScreenInfoView.setTimeText(UtilsDate.formatMessageDateAndTime(selectedActivity, getActivity()));
            mDetailsScreenInfoView.setDistance(selectedActivity.getDistance());
            
            // The html_page format string takes the stylesheet name and the body. The
            // android_asset base URL lets default.css load from the app assets.
            String htmlFormattedText = String.format(getString(R.string.html_page), "default.css", selectedActivity.getText());
            activityDescription.loadDataWithBaseURL("file:///android_asset/", htmlFormattedText, "text/html", "UTF-8", null);
            
            mDetailsScreenButtons.setCallButtonAction(getActivity(), new PhoneNumber(selectedActivity.getTitle(), selectedActivity.getPhone()));
            mDetailsScreenButtons.setEmailButtonAction(getActivity(), selectedActivity.getEmail(), selectedActivity.getTitle());
            mDetailsScreenButtons.setWebsiteButtonAction(getActivity(), selectedActivity.getWebsite());
            mDetailsScreenButtons.setMapButtonAction(getActivity(), selectedActivity.getLatitude(), selectedActivity.getLongitude());
            
            // These listeners are set only on tablet landscape, the same condition under which
            // onCreateOptionsMenu removes the matching menu items.
            if (getResources().getBoolean(R.bool.is_tablet_landscape)) {
                mDetailsScreenButtons.setFavoriteButtonAction(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        favoriteButtonClicked();
                    }
                });
                
                mDetailsScreenButtons.setShareButtonAction(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        shareButtonClicked();
                    }
                });
            }
            
            // Brings the favorite controls in line with the activity's stored flag.
            changeFavoriteButtonIcon(selectedActivity.isFavorite());
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.details_screen_menu, menu);
        
        if (getResources().getBoolean(R.bool.is_tablet_landscape)) {
            menu.removeItem(R.id.action_favorite);
            menu.removeItem(R.id.action_share);
        } else {
            mFavoriteMenuItemTopBar = menu.findItem(R.id.action_favorite);
            // The menu may be created after onCreateView. The earlier sync found no menu item
            // then, so the icon is set again here; a null activity shows as not favorite.
            changeFavoriteButtonIcon(selectedActivity == null ? false : selectedActivity.isFavorite());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_favorite) {
            favoriteButtonClicked();
        } else if (itemId == R.id.action_share) {
            shareButtonClicked();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    public void changeFavoriteButtonIcon(boolean isFavorite) {
        if (mFavoriteMenuItemTopBar != null) {
            mFavoriteMenuItemTopBar.setIcon(isFavorite ? R.drawable.ic_action_favorite_active : R.drawable.ic_action_favorite);
        }

        // On tablet landscape the favorite state lives on the button list, because the menu item
        // was removed.
        if (getResources().getBoolean(R.bool.is_tablet_landscape)) {
            mDetailsScreenButtons.setFavoriteButtonState(isFavorite);
        }
    }
    
    public void favoriteButtonClicked() {
        // Reads the current activity from the manager, so the toggle starts from its latest
        // favorite flag. The icon is updated before the manager is asked to store the new state.
        Message activity = ActivitiesManager.instance().getActivityById(ActivitiesManager.instance().getSelectedMessageId());

        if (activity != null) {
            boolean isFavorite = !activity.isFavorite();
            changeFavoriteButtonIcon(isFavorite);

            ActivitiesManager.instance().setActivityFavorite(activity.getMessageId(), isFavorite);
        }
    }
    
    public void shareButtonClicked() {
        if (selectedActivity != null) {
            GAUtils.trackPage("Share Activity Screen");

            // The share text is the description with HTML markup removed by Html.fromHtml. The
            // calendar option gets the start and end times in milliseconds.
            ShareHelper shareHelper = new ShareHelper(getActivity(), selectedActivity.getTitle(), Html.fromHtml(selectedActivity.getText()).toString(), selectedActivity.getImageSet().getImage());
            shareHelper.addCalendarOption(selectedActivity.getDateStart().getTime(), selectedActivity.getDateEnd().getTime());
            shareHelper.displayShareMenuPane();
        }
    }
}
