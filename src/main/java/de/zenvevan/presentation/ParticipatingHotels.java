/*
 * Shows either a hotel suggestion form or an expandable list of hotel groups, chosen by the
 * SCREEN_TYPE_KEY extra. The form's country and city fields are prefilled from the current
 * location. In list mode the hotel list is requested on first creation. When HOTELS_GROUP_LIST
 * arrives, HotelReceiver builds the list, or shows the form if the list is unusable. Tapping a
 * hotel either opens its details in the sliding pane or checks the user in, and a HOTEL_CHECK_IN
 * broadcast then moves on to BaseNavigationActivity.
 */
package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.HotelsGroup;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.adapters.HotelListAdapter;
import de.zenvevan.presentation.fragments.HotelDetailsFragment;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.HotelDistanceComparator;
import de.zenvevan.utils.HotelNameComparator;
import de.zenvevan.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ParticipatingHotels extends SlidingPaneActivity {

	private static final int FILTER_BY_NAME = 1;
	private static final int FILTER_BY_DISTANCE = 2;
	public static final String SCREEN_TYPE_KEY = "screen.type.key";

	private EditText mCountryInput;
	private EditText mCityInput;
	private ExpandableListView mListViewHotels;
	private HotelListAdapter mHotelsAdapter;
	private Button mBtnFilter;
	/**
	 * Without an extra the screen opens as the suggestion form.
	 */
	private SCREEN_TYPE mScreenType = SCREEN_TYPE.SUGGEST_HOTEL;
	/**
	 * The group list held by HotelManager, handed to the adapter; sorting rearranges each group's
	 * hotels in place.
	 */
	private ArrayList<HotelsGroup> mHotelsList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// get the expected screen type
		if (getIntent().hasExtra(SCREEN_TYPE_KEY)) {
			// valueOf throws IllegalArgumentException for a string that is not a constant name.
			mScreenType = SCREEN_TYPE.valueOf(getIntent().getStringExtra(SCREEN_TYPE_KEY));
		}

		// show the hotel suggestion form
		if (mScreenType == SCREEN_TYPE.SUGGEST_HOTEL) {
			setNoHotelsNearbyScreen();
		}
		// request the hotels from the api or show the already loaded list
		else if (savedInstanceState == null) {
			// The result arrives later as a HOTELS_GROUP_LIST broadcast handled by HotelReceiver,
			// which also hides this loading dialog.
			Utils.showLoadingDialog(this);
			HotelManager.instance().getParticipatingHotelsList(this);
		} else {
			// On recreation the list HotelManager already holds is shown without a new request.
			setParticipatingHotelsScreen(savedInstanceState);
		}

		// Runs after the base onCreate, so it overrides the always-on up arrow: the arrow is
		// hidden only for ALL_HOTELS.
		getSupportActionBar().setDisplayHomeAsUpEnabled(mScreenType != SCREEN_TYPE.ALL_HOTELS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume because the base class unregisters in onPause; the base adds
		// the error and notification actions to these three.
		registerBroadcast(new String[] { BroadcastConstants.HOTELS_GROUP_LIST, BroadcastConstants.HOTEL_CHECK_IN, BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_HOTEL },
				new HotelReceiver());
	}

	private void setParticipatingHotelsScreen(Bundle savedInstanceState) {
		GAUtils.trackPage("Property List Screen");

		boolean isSinglePane = false;
		// The details mode uses the sliding layout and is always single-pane. The other modes are
		// single-pane unless the tablet-landscape resource flag is true.
		if (mScreenType == SCREEN_TYPE.ALL_HOTELS_GO_DETAILS) {
			setContentView(R.layout.screen_participating_hotels_sliding);
			mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
			setupSlidingPaneLayout();
			isSinglePane = true;
		} else {
			setContentView(R.layout.screen_participating_hotels);
			isSinglePane = !getResources().getBoolean(R.bool.is_tablet_landscape);
		}

		Utils.setActivityToClearLatter(this);

		LinearLayout layoutSuggestHotel = (LinearLayout) findViewById(R.id.suggest_hotel_layout);

		// The suggestion row is made visible only when this resource flag is true; otherwise the
		// layout's own visibility stays.
		if (getResources().getBoolean(R.bool.show_suggest_button)) {
			layoutSuggestHotel.setVisibility(View.VISIBLE);

		}

		mListViewHotels = (ExpandableListView) findViewById(R.id.hotels_list);

		mHotelsList = HotelManager.instance().getHotelsGroupsList();

		mHotelsAdapter = new HotelListAdapter(this, mHotelsList, isSinglePane);

		mListViewHotels.setAdapter(mHotelsAdapter);

		// Sorting happens after the adapter is set, so it reorders the adapter's own group lists;
		// groups are then expanded.
		sortHotelsByName();

		expandAllItems();

		mHotelsAdapter.setOnHotelClickedDelegate(new HotelListAdapter.HotelDelegate() {

			@Override
			public void hotelClicked(Hotel selectedHotel) {
				
				
				// Details mode stores the tapped hotel as selected in HotelManager before swapping
				// in HotelDetailsFragment on the right.
				if(mScreenType == SCREEN_TYPE.ALL_HOTELS_GO_DETAILS){
					HotelManager.instance().setSelectedHotel(selectedHotel);
					changeRightContent(new HotelDetailsFragment());
				}
				else{
					// Any other mode starts a check-in; the loading dialog is hidden by
					// HotelReceiver when the HOTEL_CHECK_IN or error broadcast arrives.
					Utils.showLoadingDialog(ParticipatingHotels.this);
					HotelManager.instance().setCheckedHotel(selectedHotel);
					GAUtils.setCustomDimension(selectedHotel.getName());
					HotelManager.instance().checkInUser(String.valueOf(selectedHotel.getId()));
				}
			}
		});
	}

	public void sortHotelsByName() {
		if (mHotelsAdapter != null) {
			// Each group is sorted on its own, so hotels never move between groups and the group
			// order stays the same.
			for (int x = 0; x < mHotelsAdapter.getGroupCount(); x++) {
				Collections.sort(mHotelsAdapter.getHotelsListFromGroup(x), new HotelNameComparator());
			}
		}
	}

	public void sortHotelsByDistance() {
		if (mHotelsAdapter != null) {
			for (int x = 0; x < mHotelsAdapter.getGroupCount(); x++) {
				Collections.sort(mHotelsAdapter.getHotelsListFromGroup(x), new HotelDistanceComparator());
			}
		}
	}
	
	
	/**
	 * Opens another instance of this activity in SUGGEST_HOTEL mode, which shows the form.
	 */
	public void suggestHotelButtonClicked(View view){
		
		Bundle bundle = new Bundle();
		bundle.putString(SCREEN_TYPE_KEY, ParticipatingHotels.SCREEN_TYPE.SUGGEST_HOTEL.name());
		Utils.startClassActivityWithExtra(this, ParticipatingHotels.class, bundle, false);
	}


	private void setNoHotelsNearbyScreen() {
		GAUtils.trackPage("Suggest new Property Screen");
		setContentView(R.layout.screen_out_geo_range);
		setActionBarTitle(R.string.out_of_range_title);

		final EditText hotelName = (EditText) findViewById(R.id.hotel_name);
		mCountryInput = (EditText) findViewById(R.id.country);
		mCityInput = (EditText) findViewById(R.id.city);
		Button sendBtn = (Button) findViewById(R.id.sendBtn);

		// get location
		(new AddressProvider()).execute();

		sendBtn.setOnClickListener(new View.OnClickListener() {

			// Sends only when name, country and city all have at least one character (spaces
			// count), then opens the thank-you screen and closes this one; otherwise it shows the
			// fill-all-fields alert.
			@Override
			public void onClick(View v) {
				// all inputs are filled
				if (hotelName.getText() != null && hotelName.getText().length() > 0 && mCountryInput.getText() != null && mCountryInput.getText().length() > 0
						&& mCityInput.getText() != null && mCityInput.getText().length() > 0) {
					HotelManager.instance().sendHotelSuggestion(hotelName.getText().toString(), mCityInput.getText().toString(), mCountryInput.getText().toString());
					Utils.startClassActivity(ParticipatingHotels.this, ThankYouForProposal.class, false);
					finish();
				} else {
					Utils.showOkAlertDialog(ParticipatingHotels.this, null, getString(R.string.error_fill_all_fields), null);
				}
			}
		});

	}

	private void expandAllItems() {
		if (mHotelsAdapter != null) {
			int count = mHotelsAdapter.getGroupCount();
			for (int position = 0; position < count; position++)
				mListViewHotels.expandGroup(position);
		}
	}

	private class HotelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast hides the loading dialog before dispatch, including errors.
			Utils.hideLoadingDialog();
			// check if there are any errors
			if (hasErrors(intent)) {
				// hasErrors has already shown the error. A notification returns false there but
				// matches none of the branches below, so nothing more happens.
				return;

			} else if (intent.getAction().equals(BroadcastConstants.HOTELS_GROUP_LIST)) {
				// The list is shown when it exists and either has groups or the type is an
				// all-hotels type. For example, ALL_HOTELS with an empty list shows an empty list,
				// while SUGGEST_HOTEL with an empty list, or any type with a null list, shows the
				// form.
				if (HotelManager.instance().getHotelsGroupsList() != null
						&& (HotelManager.instance().getHotelsGroupsList().size() > 0 || mScreenType == SCREEN_TYPE.ALL_HOTELS|| mScreenType == SCREEN_TYPE.ALL_HOTELS_GO_DETAILS)) {
					setParticipatingHotelsScreen(null);
				} else {
					setNoHotelsNearbyScreen();
				}
			} else if (intent.getAction().equals(BroadcastConstants.HOTEL_CHECK_IN)) {
				// After check-in: closes the cached activity, clears the first-time flag, starts
				// image downloads, opens the navigation screen and finishes this one.
				Utils.closeCachedActivity();
				// the user is no longer a first time user
				UserManager.instance().setFirstTime(false);
				FileManager.instance().startDownloadingImages();
				Utils.startClassActivity(ParticipatingHotels.this, BaseNavigationActivity.class, false);
				finish();
			} else if(intent.getAction().equals(BroadcastConstants.FILE_MANAGER_IMAGES_UPLOADED_HOTEL)){
				if(mHotelsAdapter != null && mListViewHotels != null){
					// Both are checked because this broadcast can arrive while the suggestion form
					// is showing and the list was never built.
					mHotelsAdapter.notifyDataSetInvalidated();
					mListViewHotels.invalidateViews();
				}
			}

		}
	}

	/**
	 * Looks up one address for the current coordinates in the background. The result is stored in
	 * a field, and publishProgress hands control back to the UI thread to fill the inputs.
	 */
	private class AddressProvider extends AsyncTask<Void, Void, Void> {

		private List<Address> mAddressList;

		@Override
		protected Void doInBackground(Void... params) {

			Geocoder geocoder = new Geocoder(ParticipatingHotels.this, Locale.getDefault());
			
			try {
				// Asks for at most one result. An IOException or an IllegalArgumentException for
				// out-of-range coordinates is caught, and the fields stay as they were.
				mAddressList = geocoder.getFromLocation(LocationProvider.instance().getLatitude(), LocationProvider.instance().getLongitude(), 1);
				publishProgress();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			
			// Only non-empty country and locality values are written, and only if the inputs
			// exist; text the user typed before the result arrived is overwritten.
			if (mAddressList != null && mAddressList.size() > 0) {
				
				String countryName = mAddressList.get(0).getCountryName();
				if(countryName != null && countryName.length() > 0 && mCountryInput != null){
					mCountryInput.setText(countryName);
				}
				
				String cityName = mAddressList.get(0).getLocality();
				if(cityName != null && cityName.length() > 0 && mCityInput != null){
					mCityInput.setText(cityName);
				}
				
			}
		}
	}

	/**
	 * ALL_HOTELS and ALL_HOTELS_GO_DETAILS show the list; SUGGEST_HOTEL shows the form.
	 */
	public enum SCREEN_TYPE {
		ALL_HOTELS, SUGGEST_HOTEL, ALL_HOTELS_GO_DETAILS
	}

}
