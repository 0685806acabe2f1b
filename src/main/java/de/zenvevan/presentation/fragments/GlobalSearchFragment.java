/*
 * Runs a global search shown as grouped results in an expandable list, inside an activity that is
 * cast both to SlidingPaneActivity and to GlobalSearch. The list starts with GlobalSearchManager's
 * default values. Each query change from the action bar search view goes through performSearch,
 * which replaces the adapter data and re-expands every group. Tapping a result stores it as the
 * selection in DirectoryManager or ActivitiesManager and then opens the matching details fragment
 * in the right pane; that fragment reads the selection when created, so storing must come first.
 * The last query is saved across recreation and replayed into the search view when the menu is
 * built.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import de.zenvevan.R;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Message;
import de.zenvevan.data.Page;
import de.zenvevan.data.Recipe;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.managers.GlobalSearchManager;
import de.zenvevan.presentation.GlobalSearch;
import de.zenvevan.presentation.SlidingPaneActivity;
import de.zenvevan.presentation.components.adapters.GlobalSearchListAdapter;

/**
 * Registered as the search item's expand listener, so collapsing the search view reaches
 * onMenuItemActionCollapse and finishes the activity.
 */
public class GlobalSearchFragment extends BaseFragment implements MenuItemCompat.OnActionExpandListener {

	// -------------------------------------------------------------
    // Private constants
	// -------------------------------------------------------------
	private static final String BUNDLE_LAST_SEARCH = "BUNDLE_LAST_SEARCH";

	// -------------------------------------------------------------
	// UI Elements
	// -------------------------------------------------------------
	private SearchView mSearchView;
	private ExpandableListView mListView;
	private GlobalSearchListAdapter mListAdapter;
	/**
	 * The query most recently passed to performSearch. It is saved in the instance state and
	 * replayed in onCreateOptionsMenu, and stays null until a search or restore sets it.
	 */
	private String mLastSearch;

	
	// -------------------------------------------------------------
	// 1. Activity life cycle
	// -------------------------------------------------------------
	/**
	 * Called when the fragment view is created
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_global_search, container, false);
        
        setHasOptionsMenu(true);
        
        mListView = (ExpandableListView) view.findViewById(R.id.listView);

        // Seeding the adapter with default values fills the list before any query is typed.
        mListAdapter = new GlobalSearchListAdapter(getActivity(), GlobalSearchManager.instance().getDefaultValues());
        mListView.setAdapter(mListAdapter);
        
        //expand the items 
        expandAllItems();
        
        //listener for individual child items
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				
				// The child's object type selects which manager stores it and which details
				// fragment opens.
				BaseObjects pressedObject = (BaseObjects)mListAdapter.getChild(groupPosition, childPosition);
				
				mSearchView.clearFocus();
				
				switch (pressedObject.getObjectType()) {
					case PAGE:
						DirectoryManager.instance().setSelectedPage((Page)pressedObject);
						((SlidingPaneActivity)getActivity()).changeRightContent(new DirectoryPageDetailsFragment());
						break;
					case RECIPE:
						DirectoryManager.instance().setSelectedRecipe((Recipe)pressedObject);
						((SlidingPaneActivity)getActivity()).changeRightContent(new DirectoryRecipeDetailsFragment());
						break;
					case MESSAGE:
						Message message = ((Message)pressedObject);
						ActivitiesManager.instance().setSelectedMessageId(message.getMessageId());
						((SlidingPaneActivity)getActivity()).changeRightContent(new ActivityDetailsFragment());
						break;
	
					default:
						break;
				}
				
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
        
        // This only restores mLastSearch. The query is applied later, when onCreateOptionsMenu
        // builds the search view.
        restoreState(savedInstanceState);
        
        return view;
    }
	
	// -------------------------------------------------------------
	// 2. Retain Instance
	// -------------------------------------------------------------
	
	/**
	 * Restores the last search query from the saved state.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			
			//Restore Last search
			if(savedInstanceState.containsKey(BUNDLE_LAST_SEARCH)) {
				mLastSearch = savedInstanceState.getString(BUNDLE_LAST_SEARCH);
			}
			
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		// The base class saves its state first, then the query is added under BUNDLE_LAST_SEARCH.
		saveState(outBundle);
	}
	
	private void saveState(Bundle outBundle) {
		//save the last search query
		outBundle.putString(BUNDLE_LAST_SEARCH, mLastSearch);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_search_menu, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.action_local_search);
		// The listener is attached before expanding so that onMenuItemActionExpand is asked and
		// allows the expansion.
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
		// expands the item
        MenuItemCompat.expandActionView(searchMenuItem);
		
		mSearchView = (SearchView)MenuItemCompat.getActionView(searchMenuItem);
		// A final copy is needed so the posted Runnable can check this exact search view.
		final SearchView searchView = mSearchView;
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				performSearch(query);
				// Submitting also clears focus, unlike typing.
				mSearchView.clearFocus();
				
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(final String newText) {
				
				// A rebuilt menu (details bring their own items) collapses this search view, which
				// empties it first: a change counts only if the view is still open afterwards.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						if (searchView.isIconified()) {
							return;
						}
						if(newText.isEmpty()) {
							((GlobalSearch)getActivity()).removeRightFragment();
						}
						
						performSearch(newText);
					}
				});
				return true;
			}
		});
		
		//reset the search view if needed
        if(MenuItemCompat.isActionViewExpanded(searchMenuItem)){
        	// Passing true submits the replayed query, so onQueryTextSubmit runs the search again
        	// and clears focus.
        	mSearchView.setQuery(mLastSearch, true);
        }
		
	}
	
	
	
	/**
	 * Stores the query, then replaces the adapter's whole data set with the new results.
	 */
	public void performSearch(String newText){
		
		//save the last search
		mLastSearch = newText;

		//perform the search
		mListAdapter.setAdapterDataSet(GlobalSearchManager.instance().searchFor(newText));
		
		//expand all the items
		expandAllItems();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_local_search:
			// The search item is consumed here and never reaches the base class.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	public void expandAllItems() {
		if(mListAdapter != null){
			// Newly set data starts collapsed, so after every data change the loop expands each
			// group from 0 up to the adapter's group count.
			int groupCount = mListAdapter.getDataSetCount();
			for (int i = 0; i < groupCount; i++) {
				mListView.expandGroup(i);
			}
		}
    }


	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		switch (item.getItemId()) {
		
			case R.id.action_local_search:
				//allow the search item to expand
				return true;
		}
		
		// Any item other than the search item is refused expansion.
		return false;
	}


	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		//close the activity when the search view collapses
		getActivity().finish();
		// Collapsing the search view ends the whole screen, not just the search field.
		return false;
	}
	

}
