/*
 * Lists pinboard posts for one of two tabs, all posts or the user's own, chosen by an index in the
 * arguments. Loading follows visibility: when the tab is resumed and visible, loadData registers a
 * receiver for the tab's list action and for the registration and blocked broadcasts, then asks
 * PinboardManager for posts. When the tab is hidden, it unregisters. The receiver swaps the
 * adapter data and shows exactly one of three panes: list, register or blocked. A search view in
 * the options menu filters the adapter locally, and the query kept in mLastSearch is saved across
 * re-creation and applied again when new data arrives.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import de.zenvevan.R;
import de.zenvevan.data.Post;
import de.zenvevan.managers.PinboardManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.PinboardRegisterActivity;
import de.zenvevan.presentation.components.adapters.PostsAdapter;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.LogPrinter;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class PinboardPostsListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Holds a Tab ordinal: onCreateView indexes Tab.values() with it, so 0 means ALL and 1 means
	 * MINE, and the arguments must be set.
	 */
	public static final String TAB_KEY = "tab.key";
	private static final String BUNDLE_LAST_SEARCH = "BUNDLE_LAST_SEARCH";
	private Tab currentTab =  Tab.ALL;
	/**
	 * The adapter receives this list at first; the receiver replaces the reference with each list
	 * it receives.
	 */
	private ArrayList<Post> mPosts = new ArrayList<Post>();
	private ListView mListView;
	private PostsAdapter mPostsAdapter;
	private View mRegisterPane;
	private View mBlockedPane;
	private SearchView mSearchView;
	private MenuItem mSearchMenuItem;
	/**
	 * Last typed or submitted query; null after the search view collapses.
	 */
	private String mLastSearch;

	//-----------------------------------------------------------------------------------------------------------------
	//  LIFECYCLE
	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		currentTab = Tab.values()[getArguments().getInt(TAB_KEY)];
		View fragmentView = inflater.inflate(R.layout.screen_pinboard, container, false);

		mRegisterPane = fragmentView.findViewById(R.id.pinboard_register_pane);
		mBlockedPane = fragmentView.findViewById(R.id.pinboard_blocked_pane);

		Button profileButton = (Button) fragmentView.findViewById(R.id.profileButton);
		mListView = (ListView) fragmentView.findViewById(R.id.postsListView);
		// The separator header is not selectable. getItemAtPosition on the list view accounts for
		// it, so onItemClick still gets the right post.
		ViewGroup listViewHeader = (ViewGroup) inflater.inflate(R.layout.black_separator_line, mListView, false);
		mListView.addHeaderView(listViewHeader, null, false);

		mPostsAdapter = new PostsAdapter(getActivity(), R.layout.post_list_item, R.id.titleTxt, mPosts);
		mListView.setAdapter(mPostsAdapter);
		mListView.setOnItemClickListener(this);

		profileButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.startClassActivity(getActivity(), PinboardRegisterActivity.class, false);
			}
		});

		// Only the search query is restored; the posts themselves are loaded again in onResume.
		restoreState(savedInstanceState);

		return fragmentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resize while this list is showing, so the soft keyboard does not cover it; onPause
		// switches back to pan for other screens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A tab resumed off-screen in a pager stays unregistered and unloaded until
		// setUserVisibleHint(true) arrives.
		loadData(getUserVisibleHint());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  SAVE STATE
	//-----------------------------------------------------------------------------------------------------------------

	private void restoreState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey(BUNDLE_LAST_SEARCH))
			{
				mLastSearch = savedInstanceState.getString(BUNDLE_LAST_SEARCH);
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	private void saveState(Bundle outState)
	{
		outState.putString(BUNDLE_LAST_SEARCH, mLastSearch);
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  LOAD DATA
	//-----------------------------------------------------------------------------------------------------------------

	public void loadData(boolean isVisibleToUser)
	{
		if (isVisibleToUser)
		{
			// Only the list action of the current tab is registered, so the other tab's list
			// broadcasts do not reach this receiver.
			registerBroadcast(new String[]{(currentTab == Tab.ALL ? BroadcastConstants.PINBOARD_ALL_POSTS : BroadcastConstants.PINBOARD_MY_POSTS),
					BroadcastConstants.PINBOARD_REGISTRATION_REQUIRED, BroadcastConstants.PINBOARD_BLOCKED_USER},
					new PinboardReceiver());
			loadDataForTab(currentTab);
			// The menu is requested only once the tab is visible, so a hidden tab does not add its
			// search item.
			setHasOptionsMenu(true);
		}
		else
		{
			unRegisterBroadcast();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// The pager sets the hint before the tab is added; onResume loads it then
		if (isResumed())
		{
			loadData(isVisibleToUser);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
        mSearchView.clearFocus();
		Post post = (Post) adapterView.getItemAtPosition(position);
		((BaseNavigationActivity) getActivity()).changeRightContentIfExists(PinboardPostDetailsFragment.newInstance
				(post.getId()), true);
	}

	public void loadDataForTab(PinboardPostsListFragment.Tab tab)
	{
		// The parent's progress bar shows only when there is nothing to display yet; reloads with
		// posts on screen update without it. The parent must be a BaseFragment.
		if (mPosts == null || mPosts.isEmpty())
		{
			((BaseFragment) getParentFragment()).showLoadingProgressBar();
		}
		if (tab == (Tab.MINE))
		{
			PinboardManager.instance().loadMyPosts();
		}
		else
		{
			PinboardManager.instance().loadAllPosts();
		}
	}

	private class PinboardReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			((BaseFragment) getParentFragment()).hideLoadingProgressBar();
			if (!hasErrors(intent))
			{
				if (intent.getAction().equals(BroadcastConstants.PINBOARD_ALL_POSTS)
						|| intent.getAction().equals(BroadcastConstants.PINBOARD_MY_POSTS))
				{
					// The received list replaces mPosts and is handed to the adapter.
					mPosts = intent.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE);
					mPostsAdapter.updateDataSet(mPosts);
					// If search is open, the saved query is applied again so the new data arrives
					// filtered.
					// The menu has no search item while a post's details cover the list.
					if (mSearchMenuItem != null && MenuItemCompat.isActionViewExpanded(mSearchMenuItem))
					{
						mSearchView.setQuery(mLastSearch, true);
					}
					enablePinboardPane();
				}
				else if(intent.getAction().equals(BroadcastConstants.PINBOARD_REGISTRATION_REQUIRED))
				{
					// Each branch shows exactly one of the three panes and hides the other two.
					mBlockedPane.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mRegisterPane.setVisibility(View.VISIBLE);
					LogPrinter.print("PinboardPostsListFragment", "PINBOARD_REGISTRATION_REQUIRED");
				}
				else if(intent.getAction().equals(BroadcastConstants.PINBOARD_BLOCKED_USER))
				{
					mRegisterPane.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mBlockedPane.setVisibility(View.VISIBLE);
					LogPrinter.print("PinboardPostsListFragment", "PINBOARD_BLOCKED_USER");
				}
			}
		}
	}


	public void enablePinboardPane()
	{
		mBlockedPane.setVisibility(View.GONE);
		mRegisterPane.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// This runs each time the menu is prepared, so the expand and query listeners are
		// installed again each time.
		mSearchMenuItem = menu.findItem(R.id.action_local_search);
		setUpSearchView(mSearchMenuItem, mPostsAdapter);
	}

	public void setUpSearchView(MenuItem searchMenuItem, final ArrayAdapter arrayAdapter)
	{
		if (searchMenuItem != null)
		{
			MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener()
			{
				@Override
				public boolean onMenuItemActionExpand(MenuItem item)
				{
					// Expanding is allowed only for the search item.
					return (item.getItemId() == R.id.action_local_search);
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item)
				{
                    // Setting an empty query runs the text listener, which filters with the
                    // cleared text.
                    mLastSearch = null;
                    mSearchView.setQuery(mLastSearch, true);
					return true;
				}
			});

			mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
			// A non-empty saved query, for example after a rotation, opens the search view again
			// so the receiver reapplies it.
			if (mLastSearch != null && mLastSearch.length() > 0)
			{
				MenuItemCompat.expandActionView(searchMenuItem);
			}
			mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextSubmit(String query)
				{
					((BaseNavigationActivity) getActivity()).closeMenu();
					// A submitted query filters the list and takes focus off the field; the
					// navigation menu is closed first.
					arrayAdapter.getFilter().filter(query);
					mLastSearch = query;
                    mSearchView.clearFocus();
					return true;
				}

				@Override
				public boolean onQueryTextChange(String query)
				{
					// Filters on every change and records the text, so the receiver can apply it
					// again to newly loaded data.
					arrayAdapter.getFilter().filter(query);
					mLastSearch = query;
					return true;
				}
			});
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  INNER CLASSES
	//-----------------------------------------------------------------------------------------------------------------

	public enum Tab
	{
		/**
		 * Ordinal order matters: TAB_KEY holds the ordinal, so reordering these constants changes
		 * which tab an index opens.
		 */
		ALL, MINE
	}
}
