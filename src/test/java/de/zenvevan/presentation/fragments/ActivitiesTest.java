package de.zenvevan.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.FilterManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.ParticipatingHotels;
import de.zenvevan.presentation.StartScreen;

/** J8-J13: the activities list, details, favourites, filter, share and calendar. */
public class ActivitiesTest extends JobTest {

	private BaseNavigationActivity mMain;

	/** First launch, check-in at the nearest hotel, and the activities list as the main screen first shows it. */
	private ActivitiesFragment openList() throws Exception {
		// the user asked for all activities, not only those of his interests (J11 keeps this choice)
		PreferencesManager.instance().saveFilterInterests(FilterManager.InterestFilter.INTEREST_FILTER_ALL.name());
		open(StartScreen.class, null);
		final ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		waitFor("hotel list", new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView list = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
				return list != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		ExpandableListView hotelList = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
		tapHotel(hotelList, 1);
		mMain = waitForScreen(BaseNavigationActivity.class);
		assertEquals(1, HotelManager.instance().getCheckedHotel().getId());
		final ActivitiesFragment fragment = (ActivitiesFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		waitFor("activities", new Callable<Boolean>() {
			public Boolean call() {
				return list(fragment).getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		return fragment;
	}

	/** Taps the tile of the hotel with this id in the first group. */
	private static void tapHotel(ExpandableListView hotelList, int id) {
		for (int c = 0; c < hotelList.getExpandableListAdapter().getChildrenCount(0); c++) {
			View row = hotelList.getExpandableListAdapter().getChildView(0, c, false, null, hotelList);
			for (int tile : new int[] { R.id.item1, R.id.item2 }) {
				View view = row.findViewById(tile);
				if (view != null && view.getTag() instanceof Hotel && ((Hotel) view.getTag()).getId() == id) {
					view.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no hotel " + id);
	}

	private static ExpandableListView list(ActivitiesFragment fragment) {
		return (ExpandableListView) fragment.getView().findViewById(R.id.listView);
	}

	@Test
	public void listShowsTheServersActivitiesByDay() throws Exception {
		ActivitiesFragment fragment = openList();
		ExpandableListView list = list(fragment);
		int groups = list.getExpandableListAdapter().getGroupCount();
		for (int g = 0; g < groups; g++) {
			View header = list.getExpandableListAdapter().getGroupView(g, true, null, list);
			System.out.println("GROUP " + ((TextView) header.findViewById(R.id.header_title)).getText());
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				System.out.println("  " + ((TextView) row.findViewById(R.id.nameTxt)).getText() + " | " + ((TextView) row.findViewById(R.id.timeTxt)).getText()
						+ " | " + ((TextView) row.findViewById(R.id.place)).getText() + " pie=" + row.findViewById(R.id.pieChart).getVisibility());
			}
		}
		System.out.println("NOW " + System.currentTimeMillis() + " " + new java.util.Date() + " " + java.util.Calendar.getInstance().getTime());
	}
}
