/*
 * Shows activities in an expandable list under a weather slider and opens a details fragment when
 * an entry is picked. On each resume it registers a receiver for the activities-loaded and
 * images-uploaded broadcasts, sets up or hides the weather pager, shows whatever list the
 * ActivitiesManager already holds, and then requests a fresh load. If no location is known yet,
 * that load waits for one. Loaded results come back through the receiver, which runs deep linking
 * and then updateUI. The isFavorite flag is shared by the menu toggle, loadActivities and
 * updateUI, so it decides which list is requested and which empty message is shown.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Message;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.DeepLinksManager;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.FilterActivity;
import de.zenvevan.presentation.components.adapters.ActivitiesListAdapter;
import de.zenvevan.services.webservice.managers.WSUser;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

import ro.dralato.weather.widgets.WeatherPager;
import ro.dralato.weather.widgets.adapter.ViewSlider;

public class ActivitiesFragment extends BaseFragment implements ViewSlider.OnSlideActionListener {

    /**
     * Stays null until the options menu is created, which is why changeFavoriteButtonIcon checks
     * it before use.
     */
    MenuItem favoriteMenuItem;
    private ExpandableListView mListView;
    private ActivitiesListAdapter mListAdapter;
    private View mEmptyFooterView;
    private WeatherPager mWeatherView;
    private TextView mEmptyMessagesListView;

    /**
     * Holds the last id read from the deep-link extra; it falls back to 0 when the extra has no
     * long value.
     */
    private long mActivityId;
    /**
     * Starts false, so the full list is loaded first; it switches to the favorites list only
     * through favoriteButtonClicked.
     */
    private boolean isFavorite;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_main_list, container, false);
        
        GAUtils.trackPage("Activity List Screen");

        setActionBarTitle(R.string.tab_activities);
        setHasOptionsMenu(true);
        
        mListView = (ExpandableListView) rootView.findViewById(R.id.listView);
        mWeatherView = (WeatherPager) rootView.findViewById(R.id.main_weather_pager);
        mEmptyMessagesListView = (TextView) rootView.findViewById(R.id.noFavoritesMessage);
        
        // Inflated without a parent and added as a non-selectable footer. onSwipeActionDetected
        // changes its minimum height so the last rows can scroll clear of the weather slider.
        mEmptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.navigation_list_empty_item, null, false);
        mListView.addFooterView(mEmptyFooterView, null, false);
        
        // The adapter starts with no data and is filled later by initFragment or updateUI.
        mListAdapter = new ActivitiesListAdapter(getActivity(), null);
        mListView.setAdapter(mListAdapter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectItem(groupPosition, childPosition);
                // Returning false tells the list view this click was not consumed by the listener.
                return false;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //Disable collapsing item
                return true;
            }
        });
        return rootView;
    }
    
    public void selectItem(int groupPosition, int childPosition) {
    	// Converts the group/child pair to the flat row index that setItemChecked expects. For
    	// example, with group 0 expanded to 3 children, child 0 of group 1 is flat row 5: group 0
    	// is row 0, its children are rows 1 to 3, and group 1 is row 4.
    	int itemPosition = mListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
    	mListView.setItemChecked(itemPosition, true);
        
        // ActivityDetailsFragment reads this selected id in onCreateView, so it must be set before
        // that fragment is created. The cast assumes every child row is a Message.
        ActivitiesManager.instance().setSelectedMessageId(((Message)mListAdapter.getChild(groupPosition, childPosition)).getMessageId());
        ((BaseNavigationActivity)getActivity()).changeRightContentIfExists(new ActivityDetailsFragment(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // A new receiver is registered on every resume for both actions that ActivitiesReceiver
        // handles.
        registerBroadcast(new String[] {BroadcastConstants.ACTIVITIES_GET, BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES}, new ActivitiesReceiver());
        displayWeatherView();
        // Runs after registerBroadcast so the ACTIVITIES_GET broadcast from the triggered load can
        // be received.
        initFragment();
    }
    
    public void displayWeatherView() {
        // With this brand flag the pager is hidden and no slide listener is set, so the footer
        // height is never adjusted.
        if (getResources().getBoolean(R.bool.isAnnounceBrand)) {
            mWeatherView.setVisibility(View.GONE);
        } else {
            mWeatherView.setOnSlideActionListener(this);
            String weatherURL = (new WSUser()).weatherURLForUser(PreferencesManager.instance().getUserLanguage(), UserManager.instance().getUser());
            mWeatherView.refreshData(weatherURL);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        favoriteMenuItem = menu.findItem(R.id.action_list_favorite);
        // The menu can be created after the flag has changed, so the icon is synced to the current
        // state here.
        changeFavoriteButtonIcon(isFavorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_filter) {
            Utils.startClassActivity(getActivity(), FilterActivity.class, true);
        } else if (itemId == R.id.action_list_favorite) {
            favoriteButtonClicked();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    public void favoriteButtonClicked() {
        showLoadingProgressBar();
        // Requests the other list first and then flips the flag. The new list arrives later
        // through the ACTIVITIES_GET broadcast.
        if (isFavorite) {
            ActivitiesManager.instance().loadActivities();
            isFavorite = false;
        } else {
            ActivitiesManager.instance().loadFavoriteActivities();
            isFavorite = true;
        }

        changeFavoriteButtonIcon(isFavorite);
    }
    
    public void changeFavoriteButtonIcon(boolean isFavorite) {
        if (favoriteMenuItem != null) {
            favoriteMenuItem.setIcon(isFavorite ? R.drawable.ic_action_favorite_active : R.drawable.ic_action_favorite);
        }
    }

    public void initFragment() {
        // The cached list is shown at once, so the screen is filled while the reload runs.
        if (ActivitiesManager.instance().getActivitiesList() != null) {
            mListAdapter.setDataSet(ActivitiesManager.instance().getActivitiesList());
            expandAllItems();
        }
        
        // The coordinates passed to the callback are not used here. The location lookup only
        // decides when loadActivities is allowed to run.
        if (LocationProvider.instance().haveCoordinates()) {
            loadActivities();
        } else {
            LocationProvider.instance().loadLocation(new LocationProvider.OnLocationFound() {
                
                @Override
                public void locationFound(double longitude, double latitude) {
                    loadActivities();
                }

                @Override
                public void error(String errorMessage) {
                    // On a location error no load is requested. The spinner is hidden and the
                    // error message is shown in a dialog.
                    hideLoadingProgressBar();
                    Utils.showOkAlertDialog(getActivity(), null, errorMessage, null);
                }
            });
        }
    }

    public void loadActivities() {
        showLoadingProgressBar();
        // Uses the same flag as the toggle, so a resume reloads whichever list the user last
        // chose.
        if (isFavorite) {
            ActivitiesManager.instance().loadFavoriteActivities();
        } else {
            ActivitiesManager.instance().loadActivities();
        }
    }
    
    public void expandAllItems() {
        if (mListAdapter != null) {
            // Expands groups 0 to getDataSetCount() - 1. It is called after every data change, and
            // the group-click listener stops them from collapsing.
            int groups = mListAdapter.getDataSetCount();
            
            for(int i = 0; i < groups; i++) {
                mListView.expandGroup(i);
            }
        }
    }

    /**
     * Resizes the empty footer so the list can go below the weather slider
     */
    @Override
    public void onSwipeActionDetected(boolean show) {
        // When show is true the footer shrinks to the handle height. Otherwise it takes the
        // pager's full current height, so the end of the list stays above the pager.
        mEmptyFooterView.setMinimumHeight(show ? getResources().getDimensionPixelSize(R.dimen.weather_handle_height) : mWeatherView.getHeight());
    }
    
    private class ActivitiesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that hasErrors flags are ignored entirely here, including the UI update.
            if (!hasErrors(intent)) {
                if (intent.getAction().equals(BroadcastConstants.ACTIVITIES_GET)) {
                    ArrayList<Message> activities = ActivitiesManager.instance().getActivitiesList();
                    // Deep linking runs after the manager holds the loaded list, because
                    // getActivityById searches that list.
                    deepLinkingOnActivityDetailsScreen();
                    updateUI(activities);
                } else if (intent.getAction().equals(BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_ACTIVITIES)) {
                    // An image upload changes no rows, so the views are only redrawn, and every
                    // group is expanded again afterwards.
                    mListAdapter.notifyDataSetInvalidated();
                    mListView.invalidateViews();
                    expandAllItems();
                }
            }
        }
    }
    
    /**
     * Opens activity details screen from other modules (Deep Linking)
     */
    public void deepLinkingOnActivityDetailsScreen() {
        // The extras are removed only when the id matches a loaded activity. An unmatched id is
        // tried again on the next ACTIVITIES_GET.
        if (getActivity().getIntent().hasExtra("child.id")) {
            mActivityId = getActivity().getIntent().getLongExtra("child.id", 0);
            Message selectedActivity = ActivitiesManager.instance().getActivityById(mActivityId);

            if (selectedActivity != null) {
                ActivitiesManager.instance().setSelectedMessageId(selectedActivity.getMessageId());
                DeepLinksManager.instance().setBaseObjectDetails(selectedActivity);
                
                ((BaseNavigationActivity)getActivity()).changeRightContentIfExists(new ActivityDetailsFragment(), true);
                ((BaseNavigationActivity)getActivity()).removeIntentExtras();
            }
        }
    }
    
    public void preselectFirstItemOnTablet() {
    	// Requires at least one group whose first group has a child, so selectItem(0, 0) has a row
    	// to select.
    	if (mListAdapter != null && mListAdapter.getGroupCount() > 0 && mListAdapter.getChildrenCount(0) > 0) {
    		 //only when the right fragment is not available and the device is a tablet in landscape
    		boolean isTablet = !((BaseNavigationActivity) getActivity()).isRightFragmentAvailable() && getResources().getBoolean(R.bool.is_tablet_landscape);
    		
    		if (isTablet) {
    			selectItem(0, 0);
    		}
    	}
    }
    
    public void updateUI(ArrayList<Message> activities) {
        if (isFavorite) {
            mEmptyMessagesListView.setText(getString(R.string.no_favorites_message));
        } else {
            mEmptyMessagesListView.setText(getString(R.string.empty_activities));
        }

        // A stored activities ETag is taken to mean that a load has completed at least once.
        boolean isLoaded = PreferencesManager.instance().getActivitiesEtag() != null ? true : false;
        // The empty message replaces the list only when a load has happened and the list is null.
        // An empty, non-null list keeps the list view visible with no rows.
        if (isLoaded && activities == null) {
            mListView.setVisibility(View.GONE);
            mEmptyMessagesListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyMessagesListView.setVisibility(View.GONE);
        }
        
        // The adapter receives the list even when it is null, which clears the shown rows.
        mListAdapter.setDataSet(activities);
        mListView.invalidateViews();
        // Preselection runs before groups are expanded.
        preselectFirstItemOnTablet();
        expandAllItems();
        
        // Without an ETag the spinner stays visible, waiting for a later load.
        if (isLoaded) {
            hideLoadingProgressBar();
        }
    }
}
