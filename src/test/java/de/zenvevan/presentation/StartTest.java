/*
 * Drives the app's start under Robolectric: a first launch that gives the user a token and lists
 * hotels, a check-in that lands on the activities screen, the drawer's items, and a later start.
 * Every test first runs checkInAtFirstLaunch, which checks the state the first launch leaves in
 * the singleton managers and returns the main screen. The later start then either reopens the main
 * screen or, once the stored last-opened date is older than the inactivity limit, shows the
 * checked-out screen.
 */
package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;

import java.util.Calendar;

import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.fragments.ActivitiesFragment;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;

/** J1-J3: the first launch, the check-in and a returning start. */
public class StartTest extends JobTest {

	@Test
	public void firstLaunchCreatesUserAndListsHotelsThenCheckInOpensMainScreen() throws Exception {
		checkInAtFirstLaunch();
	}

	/** J1 and J2 as a new user goes through them: splash, hotel list, tap the first hotel, main screen. */
	private BaseNavigationActivity checkInAtFirstLaunch() throws Exception {
		// The user's token and the cleared first-run flag show that the first launch has finished
		// before any hotel is tapped.
		ParticipatingHotels hotels = firstLaunch();
		assertNotNull(UserManager.instance().getUser().getToken());
		assertEquals(false, PreferencesManager.instance().isFirstRun());

		// tap the first hotel tile, Hotel Somes Park's, once the list shows it
		BaseNavigationActivity main = checkIn(hotels, 1);
		// The hotel screen is still read after the check-in: its first group must have held at
		// least one hotel for the tap to have anything to hit.
		ExpandableListView list = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
		assertTrue(list.getExpandableListAdapter().getChildrenCount(0) > 0);
		assertNotNull(HotelManager.instance().getCheckedHotel());
		// The content frame must hold the activities list, the screen a check-in opens on.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ActivitiesFragment);
		return main;
	}

	@Test
	public void eachDrawerItemOpensItsScreen() throws Exception {
		BaseNavigationActivity main = checkInAtFirstLaunch();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		int opened = 0;
		// Entries that are not NavigationItem, or whose fragment class is null, are neither
		// clicked nor counted.
		for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
			Object item = drawer.getAdapter().getItem(position);
			if (item instanceof NavigationItem && ((NavigationItem) item).getFragmentClass() != null) {
				drawer.performItemClick(null, position, position);
				// The click's fragment transaction runs on the main looper; idling it commits the
				// new fragment before the content frame is read.
				shadowOf(Looper.getMainLooper()).idle();
				// The classes must match exactly, so a subclass of the item's fragment would not
				// pass.
				assertEquals(((NavigationItem) item).getFragmentClass(),
						main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
				opened++;
			}
		}
		// activities, directory, pinboard, call, interests, preferences, imprint
		assertEquals(7, opened);
	}

	@Test
	public void returningStartOpensMainScreenOrChecksOutAfterInactivity() throws Exception {
		checkInAtFirstLaunch();
		// A restart followed by opening StartScreen stands for a returning start; the location
		// read back must lie within 0.001 of LAT.
		restartApp();
		open(StartScreen.class, null);
		waitForScreen(BaseNavigationActivity.class);
		assertEquals(LAT, LocationProvider.instance().getLatitude(), 0.001);

		// Backdating the last open to one day more than the inactivity_days resource, for example
		// 8 days back for a value of 7, makes the next start show CheckedOut.
		PreferencesManager.instance().saveLastOpenedDate(daysAgo(context().getResources().getInteger(R.integer.inactivity_days) + 1));
		restartApp();
		open(StartScreen.class, null);
		waitForScreen(CheckedOut.class);
	}

	/**
	 * Calendar.add carries over month and year ends and keeps the current time of day, so the
	 * result is exactly whole days before now.
	 */
	private static Calendar daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -days);
		return calendar;
	}
}
