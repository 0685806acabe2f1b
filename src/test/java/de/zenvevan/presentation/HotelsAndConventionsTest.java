/*
 * Drives the hotel and convention screens as a guest would, under Robolectric, and checks each
 * outcome both in the views and in the records BackendServer keeps per user token. Tests start
 * from JobTest helpers such as checkIn, firstLaunch, open and waitForScreen. They reach sections
 * through tapDrawer and tapPreference, which find drawer and preference rows by title or action
 * type rather than by fixed position. Downloads and server calls finish later, so results are
 * polled with waitFor, or made to run by idling the main looper, before views and fragments are
 * read. One test installs ClujGeocoder through @Config so that address lookups give a fixed city
 * and country.
 */
package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.Convention;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.ConventionManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.presentation.components.adapters.PreferencesListAdapter;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.fragments.ConventionDetailsFragment;
import de.zenvevan.presentation.fragments.HotelDetailsFragment;
import de.zenvevan.services.webservice.parsers.HotelsParser;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

/** J4, J6, J7: hotels from the preferences, a hotel suggestion and the check-out; J24-J26: conventions. */
public class HotelsAndConventionsTest extends JobTest {

	/**
	 * The hotels screen groups its five hotels as three in the first group and two in the second,
	 * which is also the total hotelList waits for. Tapping the second hotel of the second group
	 * must open its details in the right-hand frame, and its website row must start a VIEW intent
	 * on that hotel's website.
	 */
	@Test
	public void preferencesListHotelsNearAndAllAndATapShowsItsDetails() throws Exception {
		BaseNavigationActivity main = checkIn(1);
		tapPreference(main, PreferencesListAdapter.ActionType.PARTICIPATING_HOTELS);
		ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		ExpandableListView list = hotelList(hotels);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

		Hotel sibiu = tapHotel(list, 1, 1);
		assertEquals("Old Town Hotel", sibiu.getName());
		// The tap only schedules the fragment transaction; idling the main looper commits it so
		// findFragmentById can find the details fragment.
		shadowOf(Looper.getMainLooper()).idle();
		HotelDetailsFragment details = (HotelDetailsFragment) hotels.getSupportFragmentManager().findFragmentById(R.id.right_frame);
		assertEquals("Old Town Hotel", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
		assertEquals("Sibiu", ((TextView) details.getView().findViewById(R.id.placeTxt)).getText().toString());
		details.getView().findViewById(R.id.website_linear_layout).performClick();
		// getNextStartedActivity hands back and removes the most recent started intent, here the
		// one from the website click.
		Intent web = shadowOf(hotels).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(sibiu.getWebsite(), web.getDataString());
		// browsing changes nothing: the guest stays checked in where he was
		assertEquals(Integer.valueOf(HotelManager.instance().getCheckedHotel().getId()), BackendServer.hotelOf(token()));
	}

	/**
	 * The receiver logs the size of every SERVICE_HOTEL_LIST broadcast. The test passes once one
	 * broadcast carries all five hotels, even though the distance calculation asks for the
	 * position while the download is still pending.
	 */
	@Test
	public void allHotelsAskedForBeforeTheFirstFixComeWithIt() throws Exception {
		final List<Integer> listed = new ArrayList<Integer>();
		context().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				listed.add(intent.getParcelableArrayListExtra(BroadcastConstants.EXTRA_VALUE).size());
			}
		}, new IntentFilter(BroadcastConstants.SERVICE_HOTEL_LIST));
		HotelManager.instance().downloadNearByHotels(context(), true);
		// a distance shown meanwhile reads the position too
		Utils.calculateDistance(LAT, LNG);
		// listed.contains(5) autoboxes to an Integer and so compares element values, not an index.
		waitFor("all 5 hotels listed", new Callable<Boolean>() {
			public Boolean call() {
				return listed.contains(5);
			}
		});
	}

	/**
	 * The callback's first argument is the longitude, so found[0] keeps the second one, the
	 * latitude. The loop idles the main looper every 100 ms for up to 20 seconds. found[0] stays 0
	 * until the callback runs, so the loop ends on the first reported position. The exact latitude
	 * (delta 0) and an empty list of network-provider requests show that the expected position was
	 * reported and the lookup stopped listening.
	 */
	@Test
	public void withoutAFixTheDefaultPlaceIsTakenAndTheLookupEnds() throws Exception {
		final double[] found = new double[1];
		LocationProvider.instance().loadLocation(new LocationProvider.OnLocationFound() {
			public void locationFound(double longitude, double latitude) {
				found[0] = latitude;
			}

			public void error(String description) {
			}
		});
		// indoors: no fix comes within the ten seconds
		for (long end = System.currentTimeMillis() + 20000; found[0] == 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(46.777493, found[0], 0);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
	}

	/**
	 * A check-in reply holding only a success status must still produce a SERVICE_HOTEL_CHECK_IN
	 * broadcast that can be written to a Parcel. If no broadcast arrives, sent[0] stays null and
	 * writeToParcel fails with a NullPointerException. An extra that cannot be parcelled makes
	 * writeToParcel throw. Either way the test fails, so it needs no assertion of its own.
	 */
	@Test
	public void aCheckedHotelReplyWithoutItsHotelStillGoesOutInTheBroadcast() {
		final Intent[] sent = new Intent[1];
		context().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				sent[0] = intent;
			}
		}, new IntentFilter(BroadcastConstants.SERVICE_HOTEL_CHECK_IN));
		new HotelsParser().parseCheckedHotel("{\"status\":\"success\"}");
		// Idling delivers the broadcast to the receiver registered above before sent[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		// the system parcels a broadcast to deliver it
		Parcel parcel = Parcel.obtain();
		sent[0].writeToParcel(parcel, 0);
		parcel.recycle();
	}

	/** The phone's geocoder: the GPS fix lies in Cluj-Napoca, Romania. */
	@Implements(Geocoder.class)
	public static class ClujGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation for tests that name this shadow. The coordinates and
		 * maxResults are ignored, and the result is a one-element list holding an address with
		 * only locality and country set.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address here = new Address(Locale.getDefault());
			here.setLocality("Cluj-Napoca");
			here.setCountryName("Romania");
			return Arrays.asList(here);
		}
	}

	/**
	 * After the first launch and the five-hotel list, the suggest button opens a form, which is a
	 * second ParticipatingHotels screen. Its city is filled later from the geocoder, hence the
	 * wait. Sending must finish the form and show ThankYouForProposal, whose hotels button
	 * finishes it too. The server entry expected is the hotel name, city and country joined by
	 * slashes, with a slash inside the name kept as typed.
	 */
	@Test
	@Config(shadows = ClujGeocoder.class)
	public void suggestAHotelWithCityAndCountryFromTheGeocoder() throws Exception {
		ParticipatingHotels hotels = firstLaunch();
		// Called only for its wait, so that the suggest button is used after the list has loaded.
		hotelList(hotels);
		clickSuggestButton(hotels);
		final ParticipatingHotels form = waitForScreen(ParticipatingHotels.class);
		waitFor("city and country", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) form.findViewById(R.id.city)).getText().toString().equals("Cluj-Napoca");
			}
		});
		assertEquals("Romania", ((TextView) form.findViewById(R.id.country)).getText().toString());
		((TextView) form.findViewById(R.id.hotel_name)).setText("Grand Hotel Napoca / Spa");
		form.findViewById(R.id.sendBtn).performClick();
		ThankYouForProposal thanks = waitForScreen(ThankYouForProposal.class);
		assertTrue(form.isFinishing());
		thanks.findViewById(R.id.showHotelsBtn).performClick();
		assertTrue(thanks.isFinishing());
		waitFor("the suggestion at the server", new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.suggestions.contains("Grand Hotel Napoca / Spa/Cluj-Napoca/Romania");
			}
		});
	}

	/**
	 * Check-out from the drawer must clear the hotel at the server and in HotelManager, open the
	 * hotels screen in ALL_HOTELS mode and finish the main screen.
	 */
	@Test
	public void checkOutFromTheDrawerClearsTheHotelAndListsAllHotels() throws Exception {
		BaseNavigationActivity main = checkIn(1);
		tapDrawer(main, R.string.tab_check_out);
		checkedOut();
		allHotelsListed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Gives the same check-out outcome as the drawer, started from the checkOutView in the
	 * preferences header, which is why the preferences tab is opened first.
	 */
	@Test
	public void checkOutFromThePreferencesHeader() throws Exception {
		BaseNavigationActivity main = checkIn(1);
		tapDrawer(main, R.string.tab_preferences);
		main.findViewById(R.id.checkOutView).performClick();
		checkedOut();
		allHotelsListed();
		assertTrue(main.isFinishing());
	}

	/**
	 * The last-opened date is moved back one day more than the inactivity_days resource allows;
	 * with a value of 7, for example, it lies 8 days back. StartScreen must then finish, check the
	 * guest out and show CheckedOut, whose button leads to the hotels screen listing all hotels.
	 */
	@Test
	public void afterLongInactivityTheStartChecksOutAndOffersAllHotels() throws Exception {
		checkIn(1);
		Calendar lastOpened = Calendar.getInstance();
		lastOpened.add(Calendar.DAY_OF_MONTH, -context().getResources().getInteger(R.integer.inactivity_days) - 1);
		PreferencesManager.instance().saveLastOpenedDate(lastOpened);
		StartScreen start = open(StartScreen.class, null);
		CheckedOut checkedOut = waitForScreen(CheckedOut.class);
		assertTrue(start.isFinishing());
		checkedOut();
		checkedOut.findViewById(R.id.show_all_hotels_btn).performClick();
		assertTrue(checkedOut.isFinishing());
		allHotelsListed();
	}

	/**
	 * A wrong code leaves the form open with the server's message and joins nothing. A right code
	 * replaces the form with the list of joined conventions. The list's join button opens the form
	 * again, where an empty code is refused with error_fill_all_fields, and a further code is
	 * appended to the server's list in joining order.
	 */
	@Test
	public void joinAConventionByItsCodeThenAFurtherOneFromTheList() throws Exception {
		BaseNavigationActivity main = checkIn(1);
		tapPreference(main, PreferencesListAdapter.ActionType.CONVENTIONS);
		ConventionEmpty empty = waitForScreen(ConventionEmpty.class);
		covered(main);
		// a wrong code: the server's answer shows and the screen stays
		signIn(empty, "NOSUCHCODE");
		// Only a fragment of the text is matched, since the full wording comes with the server's
		// answer.
		waitForMessage("no convention");
		assertTrue(BackendServer.conventionsOf(token()).isEmpty());

		signIn(empty, "CLUJTECH");
		ConventionWithConventions mine = waitForScreen(ConventionWithConventions.class);
		assertTrue(empty.isFinishing());
		assertEquals(Arrays.asList("CLUJTECH"), BackendServer.conventionsOf(token()));
		assertEquals(Arrays.asList("Cluj Tech Days"), conventionNames(mine));

		// the list's join button opens the same form; an empty code is answered there
		mine.findViewById(R.id.convention_join_btn).performClick();
		empty = waitForScreen(ConventionEmpty.class);
		covered(mine);
		// After this refusal and the later join, the server holds only CLUJTECH and WINEFAIR,
		// which shows that the empty code joined nothing.
		signIn(empty, "");
		waitForMessage(empty.getString(R.string.error_fill_all_fields));
		signIn(empty, "WINEFAIR");
		mine = waitForScreen(ConventionWithConventions.class);
		assertEquals(Arrays.asList("CLUJTECH", "WINEFAIR"), BackendServer.conventionsOf(token()));
		assertEquals(Arrays.asList("Cluj Tech Days", "Transylvanian Wine Fair"), conventionNames(mine));
	}

	/**
	 * Polls the newest alert dialog until it is showing and its message contains the text. An
	 * older dialog that still carries the text does not count once a newer one exists.
	 */
	private static void waitForMessage(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(text);
			}
		});
	}

	/**
	 * Opening the second convention fills the details frame. The share menu then lists the two
	 * targets registered below. Picking the second one, the calendar, must start an insert intent
	 * aimed at that app, with the convention's title and its start and end times in milliseconds.
	 */
	@Test
	public void myConventionsWithDetailsSharedToTheCalendar() throws Exception {
		ConventionWithConventions mine = myConventions("CLUJTECH", "WINEFAIR");
		assertEquals(Arrays.asList("Cluj Tech Days", "Transylvanian Wine Fair"), conventionNames(mine));
		ListView list = (ListView) mine.findViewById(R.id.conventions_list);
		list.performItemClick(null, 1, 1);
		// idleFor advances the main looper's clock by one second, so posted and delayed work,
		// including the details fragment commit, runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ConventionDetailsFragment details = (ConventionDetailsFragment) mine.getSupportFragmentManager().findFragmentById(R.id.right_frame);
		assertEquals("Transylvanian Wine Fair", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());

		// the phone has a calendar and a messenger to share to
		ResolveInfo calendar = shareTarget("org.example.calendar", "org.example.calendar.EditEventActivity");
		// Each intent gets one matching entry, which is what the count of 2 below relies on.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI), calendar);
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
				shareTarget("org.example.messenger", "org.example.messenger.ShareActivity"));
		assertTrue(shadowOf(mine).clickMenuItem(R.id.action_share));
		GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
		assertEquals(2, targets.getCount());
		targets.performItemClick(null, 1, 1);
		Intent event = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("org.example.calendar.EditEventActivity", event.getComponent().getClassName());
		assertEquals("Transylvanian Wine Fair", event.getStringExtra(CalendarContract.Events.TITLE));
		Convention wineFair = ConventionManager.instance().getSelectedConvention();
		// getLongExtra falls back to 0, so a missing extra fails against the convention's date.
		assertEquals(wineFair.getDateStart().getTime(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(wineFair.getDateEnd().getTime(), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/**
	 * Leaving the first of two conventions must update both the list and the server. Leaving the
	 * last one must finish the list screen and bring back the empty form.
	 */
	@Test
	public void leaveConventionsTillNoneIsLeft() throws Exception {
		final ConventionWithConventions mine = myConventions("CLUJTECH", "WINEFAIR");
		// Row 0 holds the first convention joined. The list refreshes later, so its names are
		// polled.
		leave(mine, 0);
		waitFor("the list without it", new Callable<Boolean>() {
			public Boolean call() {
				return conventionNames(mine).equals(Arrays.asList("Transylvanian Wine Fair"));
			}
		});
		assertEquals(Arrays.asList("WINEFAIR"), BackendServer.conventionsOf(token()));

		leave(mine, 0);
		waitForScreen(ConventionEmpty.class);
		assertTrue(mine.isFinishing());
		assertTrue(BackendServer.conventionsOf(token()).isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	/** The check-out went through: the server has no hotel for the guest, nor has the app. */
	private void checkedOut() throws Exception {
		// The token is read once, outside the polled callable, so every poll checks the same
		// guest.
		final String token = token();
		waitFor("check-out at the server and in the app", new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.hotelOf(token) == null && HotelManager.instance().getCheckedHotel() == null;
			}
		});
	}

	/**
	 * The hotels screen must have been started in ALL_HOTELS mode, checked through the enum name
	 * in its intent extra, and must then list all five hotels.
	 */
	private void allHotelsListed() throws Exception {
		ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		assertEquals(ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS.name(), hotels.getIntent().getStringExtra(ParticipatingHotels.SCREEN_TYPE_KEY));
		hotelList(hotels);
	}

	/**
	 * Adds up the children of every group. A missing view, or one of another type, counts as 0
	 * because instanceof is false for null, so callers can poll before the list exists.
	 */
	private static int hotelCount(Activity hotels) {
		View list = hotels.findViewById(R.id.hotels_list);
		int count = 0;
		if (list instanceof ExpandableListView) {
			ExpandableListAdapter adapter = ((ExpandableListView) list).getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) count += adapter.getChildrenCount(g);
		}
		return count;
	}

	/**
	 * Waits until exactly five hotels are listed, then hands back the list for further taps.
	 */
	private static ExpandableListView hotelList(final Activity hotels) throws Exception {
		waitFor("all 5 hotels listed", new Callable<Boolean>() {
			public Boolean call() {
				return hotelCount(hotels) == 5;
			}
		});
		return (ExpandableListView) hotels.findViewById(R.id.hotels_list);
	}

	/**
	 * Builds a fresh child view from the adapter, with no view to reuse, and clicks its item1
	 * tile. The tile's tag holds the Hotel it shows, which is returned for the caller's checks.
	 */
	private static Hotel tapHotel(ExpandableListView list, int group, int child) {
		View tile = list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.item1);
		tile.performClick();
		return (Hotel) tile.getTag();
	}

	/**
	 * The suggest layout must be visible; its first child is the control that gets clicked.
	 */
	private static void clickSuggestButton(Activity hotels) {
		ViewGroup layout = (ViewGroup) hotels.findViewById(R.id.suggest_hotel_layout);
		assertEquals(View.VISIBLE, layout.getVisibility());
		layout.getChildAt(0).performClick();
	}

	/**
	 * Scans the drawer for the NavigationItem whose title resource matches, skipping rows of other
	 * types. It clicks that row and idles the looper so the section's fragment is in place. If no
	 * row matches, an AssertionError names the title.
	 */
	private static void tapDrawer(BaseNavigationActivity main, int title) {
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		for (int i = 0; i < drawer.getCount(); i++) {
			Object item = drawer.getItemAtPosition(i);
			if (item instanceof NavigationItem && ((NavigationItem) item).getTitleResourceId() == title) {
				drawer.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no drawer item " + main.getString(title));
	}

	/**
	 * Opens the preferences tab and clicks the first Preference row with this action type. The
	 * looper is not idled here, so callers wait for the resulting screen themselves.
	 */
	private static void tapPreference(BaseNavigationActivity main, PreferencesListAdapter.ActionType action) {
		tapDrawer(main, R.string.tab_preferences);
		ListView list = (ListView) main.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof PreferencesListAdapter.Preference && ((PreferencesListAdapter.Preference) item).getActionType() == action) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + action);
	}

	/** Joins the conventions as a guest does: "Conventions" in the preferences, the first code, then the list's join button for each further one. */
	private ConventionWithConventions myConventions(String... codes) throws Exception {
		// The first code is entered on the form reached from the preferences, and each later one
		// on the form opened by the list's join button. covered is applied to whichever screen
		// lies beneath the form. With no codes the loop does not run and null is returned.
		BaseNavigationActivity main = checkIn(1);
		tapPreference(main, PreferencesListAdapter.ActionType.CONVENTIONS);
		ConventionWithConventions mine = null;
		for (String code : codes) {
			if (mine != null) mine.findViewById(R.id.convention_join_btn).performClick();
			ConventionEmpty empty = waitForScreen(ConventionEmpty.class);
			covered(mine != null ? mine : main);
			signIn(empty, code);
			mine = waitForScreen(ConventionWithConventions.class);
		}
		return mine;
	}

	private static void signIn(ConventionEmpty empty, String code) {
		((TextView) empty.findViewById(R.id.convention_code)).setText(code);
		empty.findViewById(R.id.convention_sign_in_btn).performClick();
	}

	/**
	 * Builds the row's view afresh from the adapter and clicks its logOutBtn; callers wait for the
	 * outcome.
	 */
	private static void leave(ConventionWithConventions mine, int row) {
		ListView list = (ListView) mine.findViewById(R.id.conventions_list);
		list.getAdapter().getView(row, null, list).findViewById(R.id.logOutBtn).performClick();
	}

	/**
	 * Reads each row's conventionName from a freshly built row view, in list order, so the result
	 * can be compared with the order of joining.
	 */
	private static List<String> conventionNames(ConventionWithConventions mine) {
		ListView list = (ListView) mine.findViewById(R.id.conventions_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.conventionName)).getText().toString());
		}
		return names;
	}

	/**
	 * Fills both package names, in the ActivityInfo and in its ApplicationInfo, plus the activity
	 * class name. This lets a started intent name the target's component, as the share test
	 * checks.
	 */
	private static ResolveInfo shareTarget(String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}
}
