package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.zenvevan.R;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Directory;
import de.zenvevan.data.Folder;
import de.zenvevan.data.Page;
import de.zenvevan.data.Recipe;
import de.zenvevan.managers.DeepLinksManager;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.components.adapters.DirectoryListAdapter;
import de.zenvevan.services.webservice.managers.WSUser;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

import java.util.Stack;

import ro.dralato.weather.widgets.WeatherPager;
import ro.dralato.weather.widgets.adapter.ViewSlider;

/**
 * Lists either the whole directory or, when mDirectoryOnList is set, one folder's children.
 * Opening a folder pushes a new instance.
 */
public class DirectoryFragment extends BaseFragment implements ViewSlider.OnSlideActionListener
{
	private DirectoryListAdapter mListAdapter;
	private Directory mDirectoryOnList;
	private WeatherPager mWeatherView;
	private ListView mListView;
	private View mEmptyFooterView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.screen_directory, container, false);
		// The instance and mDirectoryOnList survive configuration changes. Views and the adapter
		// are rebuilt here each time.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		
		setActionBarTitle(R.string.tab_directory);
		
		//Retain references to views
		mListView = (ListView) fragmentView.findViewById(R.id.listView);
		mWeatherView = (WeatherPager) fragmentView.findViewById(R.id.directory_weather_pager);
		
		//Add header to list view
		ViewGroup topSeparatorLineView = (ViewGroup) inflater.inflate(R.layout.black_separator_line, mListView, false);
		// The header is not selectable and shifts list positions by one. getItemAtPosition on the
		// ListView accounts for that.
		mListView.addHeaderView(topSeparatorLineView, null, false);
		
		//Add footer to list view
		mEmptyFooterView = inflater.inflate(R.layout.navigation_list_empty_item, null, false);
		mListView.addFooterView(mEmptyFooterView, null, false);
		
		//Set list adapter and click listener
		mListAdapter = new DirectoryListAdapter(getActivity(), null);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				BaseObjects selectedObject = (BaseObjects) parent.getItemAtPosition(position);
				showDetailsScreen(selectedObject);
			}
		});
		
		return fragmentView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		GAUtils.trackPage("Directory List Screen");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//Register for directory broadcasts
		registerBroadcast(new String[]
		{ BroadcastConstants.DIRECTORY_GET_LIST, BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_PAGE, BroadcastConstants.DIRECTORY_GET_DETAILS}, new DirectoryReceiver());
		
		//Update UI and call webservice
		updateUI();
		// The receiver is registered above before any request is sent, so the list broadcast is
		// received. Cached data is shown first. initFragment only requests the list when nothing
		// is cached.
		initFragment();
		displayWeatherView();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The slide listener is set again in displayWeatherView on resume.
		mWeatherView.setOnSlideActionListener(null);
	}
	
	/**
	 * Method to set the directory to show in list view
	 * 
	 * @param directoryOnList
	 */
	public void setDirectoryOnList(Directory directoryOnList)
	{
		this.mDirectoryOnList = directoryOnList;
	}
	
	/**
	 * Hide or display weather view depending on configuration
	 */
	public void displayWeatherView()
	{
		// When isAnnounceBrand is set, the weather view is hidden and initFragment does not
		// refresh it.
		if (getResources().getBoolean(R.bool.isAnnounceBrand))
		{
			mWeatherView.setVisibility(View.GONE);
		}
		else
		{
			mWeatherView.setOnSlideActionListener(this);
		}
	}
	
	/**
	 * Method that updates the UI if the requested data has arrived
	 */
	public void updateUI()
	{
		if (DirectoryManager.instance().getDirectory() != null)
		{
			//If there is no child directory to display show all current directory
			if (mDirectoryOnList == null)
			{
				//Display directory list
				mListAdapter.setDataSet(DirectoryManager.instance().getDirectory());
				
				//Make home button on actionbar clickable
				((BaseNavigationActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
				
				//The cached directory brings no new list, so a pending deep link is handled now
				deepLinkingOnDetailsScreen();
			}
			//Otherwise show children directory
			else
			{
				mListAdapter.setDataSet(mDirectoryOnList);
			}
		}
		//Show loading spinner if data isn't cached
		else
		{
			// The spinner stays until a directory broadcast reaches DirectoryReceiver.
			showLoadingProgressBar();
		}
	}
	
	/**
	 * Method to construct the parents level to a child in Directory screen
	 */
	public void showDirectoryParentsForChildId()
	{
		// A negative parent id clears the pending details object. Otherwise a fragment is pushed
		// for each directory on the parent chain.
		BaseObjects detailsObject = DeepLinksManager.instance().getBaseObjectDetails();
		
		if (detailsObject.getParentId() < 0)
		{
			DeepLinksManager.instance().setBaseObjectDetails(null);
		}
		else
		{
			Stack<Directory> parentsStack = new Stack<Directory>();
			Directory selectedParent = DirectoryManager.instance().getChildParent(detailsObject.getParentId());
			parentsStack.push(selectedParent);
			
			// The walk stops at the first directory whose id is 0 or less. That directory is still
			// pushed.
			while (selectedParent.getId() > 0)
			{
				selectedParent = DirectoryManager.instance().getChildParent(selectedParent.getId());
				parentsStack.push(selectedParent);
			}
			
			// The stack pops in reverse order of discovery, so the last directory found becomes
			// the first screen pushed.
			while (!parentsStack.isEmpty())
			{
				Directory directoryToPush = parentsStack.pop();
				DirectoryFragment directoryFragment = new DirectoryFragment();
				directoryFragment.setDirectoryOnList(directoryToPush);
				((BaseNavigationActivity) getActivity()).changeLeftContent(directoryFragment, true);
			}
		}
	}
	
	/**
	 * Method to initiate the current screen with data from webservice, network call is made if location has been retrieved from the system
	 */
	public void initFragment()
	{
		//Refresh the weather data if the weather view is used
		if (mWeatherView != null && !getResources().getBoolean(R.bool.isAnnounceBrand))
		{
			String url = new WSUser().weatherURLForUser(PreferencesManager.instance().getUserLanguage(), UserManager.instance().getUser());
			mWeatherView.refreshData(url);
		}
		
		//If we have already the location perform the Directory call
		if (LocationProvider.instance().haveCoordinates())
		{
			// Only loaded when nothing is cached, which avoids a second request on every resume.
			if (DirectoryManager.instance().getDirectory() == null)
			{
				showLoadingProgressBar();
				DirectoryManager.instance().loadDirectoryList();
			}
		}
		//Otherwise wait until we have the location to make the call
		else
		{
			LocationProvider.instance().loadLocation(new LocationProvider.OnLocationFound()
			{
				@Override
				public void locationFound(double longitude, double latitude)
				{
					// Checked again because the directory may have arrived while the location was
					// loading.
					if (DirectoryManager.instance().getDirectory() == null)
					{
						showLoadingProgressBar();
						DirectoryManager.instance().loadDirectoryList();
					}
				}
				
				@Override
				public void error(String errorMessage)
				{
					// On a location error, open dialogs are closed and the message is shown. No
					// directory request is made.
					Utils.hideDialogs();
					Utils.showOkAlertDialog(getActivity(), null, errorMessage, null);
				}
			});
		}
	}
	
	/**
	 * Method to create options menu on action bar
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.search_menu, menu);
	}
	
	/**
	 * Method to display details screen of the selected item
	 * 
	 * @param selectedItem
	 */
	public void showDetailsScreen(BaseObjects selectedItem)
	{
		//Display details screen for a Page object
		if (selectedItem.getObjectType() == BaseObjects.OBJECT_TYPE.PAGE)
		{
			DirectoryManager.instance().setSelectedPage((Page) selectedItem);
			
			((BaseNavigationActivity) getActivity()).changeRightContentIfExists(new DirectoryPageDetailsFragment(), true);
		}
		//Display details screen for a Recipe object
		else if (selectedItem.getObjectType() == BaseObjects.OBJECT_TYPE.RECIPE)
		{
			DirectoryManager.instance().setSelectedRecipe((Recipe) selectedItem);
			
			((BaseNavigationActivity) getActivity()).changeRightContentIfExists(new DirectoryRecipeDetailsFragment(), true);
		}
		//Display children list for a Folder object
		else if (selectedItem.getObjectType() == BaseObjects.OBJECT_TYPE.FOLDER)
		{
			Directory directoryOnScreen = new Directory();
			// A copy is used, not the listed folder itself.
			Folder selectedFolder = ((Folder) selectedItem).copy();
			//Add all children to future directory
			directoryOnScreen.addChildren(selectedFolder.getChildren());
			directoryOnScreen.setName(selectedFolder.getTitle());
			
			DirectoryFragment directoryFragment = new DirectoryFragment();
			directoryFragment.setDirectoryOnList(directoryOnScreen);
			
			((BaseNavigationActivity) getActivity()).changeScreenContent(directoryFragment, true);
		}
	}
	
	@Override
	public void onSwipeActionDetected(boolean showList)
	{
		//If user swipe to display show empty view with a height of handle view
		if (showList)
		{
			// The footer height matches the visible weather part, so the last list rows are not
			// covered.
			mEmptyFooterView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.weather_handle_height));
		}
		//Otherwise set the empty view with a height of weather view
		else
		{
			mEmptyFooterView.setMinimumHeight(mWeatherView.getHeight());
		}
	}
	
	/**
	 * Method to get the intent extra parameters if we have a deep linking event
	 */
	public void deepLinkingOnDetailsScreen()
	{
		// Deep link extras: "child.id" arrives as a long and is cast to int. "child.key" selects
		// the object created by Utils.createObject.
		if (getActivity().getIntent().hasExtra("child.id"))
		{
			int childId = (int) getActivity().getIntent().getLongExtra("child.id", 0L);
			String childKey = getActivity().getIntent().getStringExtra("child.key");
			
			BaseObjects baseObjectDetails = (BaseObjects) Utils.createObject(childKey);
			baseObjectDetails.setId(childId);
			
			DirectoryManager.instance().getDirectoryDetails(baseObjectDetails);
			
			((BaseNavigationActivity) getActivity()).removeIntentExtras();
		}
	}
	
	/**
	 * Class that handles Directory webservice calls data response, will update UI with new data if it has arrived
	 */
	private class DirectoryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The spinner is hidden for every broadcast, error or not.
			hideLoadingProgressBar();
			//Update UI if there is no error message
			if (!hasErrors(intent))
			{
				//Display the directory list and handle a pending deep link
				if (intent.getAction().equals(BroadcastConstants.DIRECTORY_GET_LIST))
				{
					mListAdapter.setDataSet(DirectoryManager.instance().getDirectory());
					
					deepLinkingOnDetailsScreen();
				}
				else if (intent.getAction().equals(BroadcastConstants.DIRECTORY_GET_DETAILS))
				{
					// The details object is stored, then the parent screens are pushed. The
					// details screen is opened last so it sits on top.
					BaseObjects detailsObject = (BaseObjects) intent.getSerializableExtra(BroadcastConstants.EXTRA_VALUE);
					DeepLinksManager.instance().setBaseObjectDetails(detailsObject);
					showDirectoryParentsForChildId();
					
					showDetailsScreen(detailsObject);
				}
			}
		}
	}
}
