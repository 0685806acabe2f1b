/*
 * Base drawer fragment that keeps a navigation list adapter and forwards item selections to the
 * host activity, which must implement NavigationDrawerCallbacks. getDefaultNavigationItems builds
 * the standard entries, adding the pinboard entry only when the checked-in hotel enables it, and
 * addDefaultNavigationSectionItems inserts two section headers into that list. Subclasses create
 * mNavigationListAdapter from these items, and selectItem reads from it, so it must be set before
 * any selection. closeDrawer, openDrawer and navigateToItemByTitle do nothing here; the tablet
 * subclass overrides navigateToItemByTitle.
 */
package de.zenvevan.presentation.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import de.zenvevan.R;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;
import de.zenvevan.presentation.components.views.NavigationDrawerItem;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.components.views.NavigationSection;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {
    protected NavigationListAdapter mNavigationListAdapter;
	protected View mFragmentContainerView;
    protected NavigationDrawerCallbacks mCallbacks;
	
	public void setUp(int fragmentId) {
		// Looks the view up in the activity, so it must run while the fragment is attached.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
	}
	
	public boolean onHomeMenuSelected(MenuItem item) {
		// Fragment's default handling returns false, so the item counts as unhandled here.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The home button is always enabled; only the up indicator follows isDrawerVisible.
	 */
	public void displayHomeUp(ActionBar actionBar, boolean isDrawerVisible) {
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(isDrawerVisible);
	}
	
	public void closeDrawer() {
		
	}
	
	public void openDrawer() {
		
	}
	
    /**
     * Entry order matters: addDefaultNavigationSectionItems places the second header four entries
     * from the end, which must be just before check-out.
     */
    protected ArrayList<NavigationDrawerItem> getDefaultNavigationItems() {
		ArrayList<NavigationDrawerItem> itemList = new ArrayList<NavigationDrawerItem>();
        itemList.add(NavigationItem.createItemWithFragment(R.string.tab_activities, R.drawable.menu_activities_ic,
                getResources().getColor(R.color.white), true, ActivitiesFragment.class, null));
    	itemList.add(NavigationItem.createItemWithFragment(R.string.tab_directory, R.drawable.menu_directory_ic,
                getResources().getColor(R.color.white), true, DirectoryFragment.class, null));
    	// Requires a checked-in hotel; the pinboard entry is the only one that depends on it.
    	if(HotelManager.instance().getCheckedHotel().isPinboardEnabled()) {
    	    itemList.add(NavigationItem.createItemWithFragment(R.string.tab_pinboard, R.drawable.menu_pinboard_ic,
                    getResources().getColor(R.color.white), true, PinboardFragment.class, null));
        }
		itemList.add(NavigationItem.createItemWithFragment(R.string.tab_call, R.drawable.menu_call_ic,
                getResources().getColor(R.color.white), true, CallFragment.class, null));
		// Check-out runs an action instead of opening a fragment and needs the host to be a
		// BaseNavigationActivity.
		itemList.add(NavigationItem.createItemWithAction(R.string.tab_check_out, R.drawable.menu_checkout_ic,
                getResources().getColor(R.color.check_out_button), true, new NavigationDrawerItem.CustomAction() {
            @Override
            public void performAction() {
                ((BaseNavigationActivity)getActivity()).checkOutButtonClicked();
            }
        }));
		itemList.add(NavigationItem.createItemWithFragment(R.string.tab_interests, R.drawable.menu_interests_ic,
                getResources().getColor(R.color.white), true, MyInterestsFragment.class, null));
		itemList.add(NavigationItem.createItemWithFragment(R.string.tab_preferences, R.drawable.menu_preferences_ic,
                getResources().getColor(R.color.white), true, PreferencesFragment.class, null));
        itemList.add(NavigationItem.createItemWithFragment(R.string.tab_imprint, R.drawable.menu_imprint_ic,
                getResources().getColor(R.color.white), true, ImprintFragment.class, null));

		return itemList;
	}

    protected void addDefaultNavigationSectionItems(ArrayList<NavigationDrawerItem> items) {
        // The second position is computed after the first header is added; with 7 entries the list
        // has 8, so the header goes to index 4, right before check-out, and with pinboard it goes
        // to index 5.
        items.add(0, NavigationSection.create(R.string.tab_content, false));
        items.add(items.size() - 4, NavigationSection.create(R.string.tab_options, false));
    }
	
	public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(NavigationItem item);
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the callbacks makes this cast throw.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selectItem does nothing while the fragment is detached.
        mCallbacks = null;
    }

    public void selectItem(int position) {
        if (mCallbacks != null) {
        	// The position must hold a NavigationItem, not a section header or another drawer
        	// item, or the cast fails.
        	NavigationItem item = (NavigationItem) mNavigationListAdapter.getItem(position);
            mCallbacks.onNavigationDrawerItemSelected(item);
        }
    }

	public void navigateToFirstItem() {
		// Uses adapter position 0 as is; the tablet subclass asks the adapter for the first
		// enabled item instead.
		selectItem(0);
	}

	public void navigateToItemByTitle(String title) {
	}
}
