/*
 * Singleton holding the user's filter state: a place filter read from the checked hotel, an
 * interest filter saved in preferences, and a Filter object cached in memory and stored through
 * DBFilters. The constructor registers for place updates and seeds the places and the filter,
 * which touches HotelManager and the database on first use. saveFilter, deleteFilter,
 * applyFiltering and clearFiltersCache update the cache and the database together.
 */
package de.zenvevan.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.zenvevan.data.Filter;
import de.zenvevan.data.Place;
import de.zenvevan.services.database.managers.DBFilters;
import de.zenvevan.services.database.managers.DBPlaces;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.LogPrinter;

import java.util.ArrayList;

public class FilterManager extends BaseManager {

	private static FilterManager sInstance = null;

	private InterestFilter mInterestFilter = null;

	private ArrayList<Place> mPlacesFilter = null;

	private Filter mFilter = null;

	public enum InterestFilter {

		INTEREST_FILTER_USER, INTEREST_FILTER_ALL;
	}

	private FilterManager() {

		registerBroadcast(new String[] { BroadcastConstants.SERVICE_UPDATE_PLACES }, new FilterReceiver());

		// HotelManager is created here if needed, and getFilter runs a synchronous database read.
		mPlacesFilter = HotelManager.instance().getPlaces();
		mFilter = getFilter();
	}

	public static FilterManager instance() {

		if (sInstance == null) {

			sInstance = new FilterManager();
		}

		return sInstance;
	}

	@Override
	protected void finalize() throws Throwable {

		unRegisterBroadcast();

		super.finalize();
	}

	public void savePlacesFilter(Place checkedPlace) {

		// Stores the checked state keyed by place id and hotel id.
		new DBPlaces().setPlaceFilterChecked(checkedPlace.getId(), checkedPlace.isChecked(), checkedPlace.getHotelId());
	}

	/*** LOAD DATA OFFLINE ***/

	public ArrayList<Integer> getSavedPlacesFilter() {

		// Requires a checked hotel, because its places are read without a null check, and
		// mPlacesFilter is refreshed on every call. For example, places 4 (checked), 5 (unchecked)
		// and 9 (checked) give [4, 9].
		mPlacesFilter = HotelManager.instance().getCheckedHotel().getPlaces();

		ArrayList<Integer> placeIds = new ArrayList<Integer>();
		for (Place place : mPlacesFilter) {

			if (place.isChecked()) {

				placeIds.add(place.getId());
			}
		}

		return placeIds;
	}

	public InterestFilter getInterestFilter() {

		if (mInterestFilter == null) {

			// Enum.valueOf throws if the stored string is null or not the exact name of a
			// constant.
			mInterestFilter = InterestFilter.valueOf(PreferencesManager.instance().getFilterInterests());
		}

		return mInterestFilter;
	}

	public void setInterestFilter(InterestFilter interestFilter) {

		this.mInterestFilter = interestFilter;

		// Saving name() keeps the value readable by the valueOf call in getInterestFilter.
		PreferencesManager.instance().saveFilterInterests(mInterestFilter.name());
	}

	/*** FILTERING ***/

	public void saveFilter(Filter filter) {

		mFilter = filter;

		new DBFilters().saveFilter(filter);

		// The filter must carry start and end dates, since getTime is called on both.
		LogPrinter.print("START ", ": " + filter.getStartDate().getTime());
		LogPrinter.print("END ", ": " + filter.getEndDate().getTime());
		LogPrinter.print("FILTER", "USER FILTER : " + filter.toString());
	}

	public void deleteFilter() {

		mFilter = null;

		new DBFilters().deleteAllFilters();
	}

	public void applyFiltering(Filter filter) {

		mFilter = filter;

		// A null filter clears both the cache and the database; any other filter is cached and
		// saved.
		if (mFilter == null) {

			deleteFilter();
		}
		else {

			saveFilter(filter);
		}
	}

	public Filter getFilter() {

		// Returns null when neither the cache nor the database holds a filter.
		if (!loadFilter()) {

			return null;
		}

		return mFilter;
	}

	/**
	 * Reads the database synchronously and only when nothing is cached;
	 * returns false when no filter exists.
	 */
	public boolean loadFilter() {

		if (mFilter == null) {

			mFilter = new DBFilters().getFilter();

			if (mFilter == null) {

				return false;
			}
		}

		return true;
	}

	public void clearFiltersCache() {

		new DBFilters().deleteAllFilters();

		mFilter = null;
	}

	/*** RECEIVER ***/

	private class FilterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!hasErrors(intent)) {

				if (intent.getAction().equals(BroadcastConstants.SERVICE_UPDATE_PLACES)) {

					// A place update only reloads the checked hotel; mPlacesFilter is not
					// refreshed until getSavedPlacesFilter runs again.
					HotelManager.instance().loadCheckedHotel();
				}
			}
		}
	}
}
