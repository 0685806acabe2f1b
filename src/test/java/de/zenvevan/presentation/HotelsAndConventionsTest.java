package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.adapters.PreferencesListAdapter;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.fragments.HotelDetailsFragment;

/** J4, J6, J7: hotels from the preferences, a hotel suggestion and the check-out; J24-J26: conventions. */
public class HotelsAndConventionsTest extends JobTest {

	@Test
	public void preferencesListHotelsNearAndAllAndATapShowsItsDetails() throws Exception {
		BaseNavigationActivity main = checkedIn();
		tapPreference(main, PreferencesListAdapter.ActionType.PARTICIPATING_HOTELS);
		ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		ExpandableListView list = hotelList(hotels);
		for (de.zenvevan.data.HotelsGroup g : HotelManager.instance().getHotelsGroupsList()) { System.out.println("DBG group " + g.getName()); for (Hotel h : g.getHotels()) System.out.println("DBG  " + h.getName() + " " + h.getId() + " checked " ); }
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

		Hotel sibiu = tapHotel(list, 1, 1);
		assertEquals("Old Town Hotel", sibiu.getName());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		HotelDetailsFragment details = (HotelDetailsFragment) hotels.getSupportFragmentManager().findFragmentById(R.id.right_frame);
		assertEquals("Old Town Hotel", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
		assertEquals("Sibiu", ((TextView) details.getView().findViewById(R.id.placeTxt)).getText().toString());
		details.getView().findViewById(R.id.website_linear_layout).performClick();
		Intent web = shadowOf(hotels).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(sibiu.getWebsite(), web.getDataString());
		// browsing changes nothing: the guest stays checked in where he was
		assertEquals(Integer.valueOf(HotelManager.instance().getCheckedHotel().getId()), BackendServer.hotelOf(token()));
	}

	/** The phone's geocoder: the GPS fix lies in Cluj-Napoca, Romania. */
	@Implements(Geocoder.class)
	public static class ClujGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address here = new Address(Locale.getDefault());
			here.setLocality("Cluj-Napoca");
			here.setCountryName("Romania");
			return Arrays.asList(here);
		}
	}

	@Test
	@Config(shadows = ClujGeocoder.class)
	public void suggestAHotelWithCityAndCountryFromTheGeocoder() throws Exception {
		open(StartScreen.class, null);
		ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		hotelList(hotels);
		clickSuggestButton(hotels);
		final ParticipatingHotels form = waitForScreen(ParticipatingHotels.class);
		waitFor("city and country", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) form.findViewById(R.id.city)).getText().toString().equals("Cluj-Napoca");
			}
		});
		assertEquals("Romania", ((TextView) form.findViewById(R.id.country)).getText().toString());
		((TextView) form.findViewById(R.id.hotel_name)).setText("Grand Hotel Napoca");
		form.findViewById(R.id.sendBtn).performClick();
		waitForScreen(ThankYouForProposal.class);
		assertTrue(form.isFinishing());
		waitFor("the suggestion at the server", new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.suggestions.contains("Grand Hotel Napoca/Cluj-Napoca/Romania");
			}
		});
	}

	@Test
	public void checkOutFromTheDrawerClearsTheHotelAndListsAllHotels() throws Exception {
		BaseNavigationActivity main = checkedIn();
		tapDrawer(main, R.string.tab_check_out);
		confirm();
		checkedOutTo(main);
	}

	@Test
	public void checkOutFromThePreferencesHeader() throws Exception {
		BaseNavigationActivity main = checkedIn();
		showPreferences(main);
		main.findViewById(R.id.checkOutView).performClick();
		confirm();
		checkedOutTo(main);
	}

	/** The check-out went through: the server has no hotel for the guest, the app neither, and it lists all hotels. */
	private void checkedOutTo(Activity main) throws Exception {
		final String token = token();
		waitFor("check-out at the server", new Callable<Boolean>() {
			public Boolean call() {
				return BackendServer.hotelOf(token) == null;
			}
		});
		ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		assertEquals(ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS.name(), hotels.getIntent().getStringExtra(ParticipatingHotels.SCREEN_TYPE_KEY));
		assertTrue(main.isFinishing());
		waitFor("the checked hotel forgotten", new Callable<Boolean>() {
			public Boolean call() {
				return HotelManager.instance().getCheckedHotel() == null;
			}
		});
		assertTrue(hotelList(hotels).getExpandableListAdapter().getGroupCount() > 0);
	}

	// ------------------------------------------------------------------ helpers

	/** The first launch, then a tap on the first hotel: the main screen of a checked-in guest. */
	private BaseNavigationActivity checkedIn() throws Exception {
		open(StartScreen.class, null);
		tapHotel(hotelList(waitForScreen(ParticipatingHotels.class)), 0, 0);
		return waitForScreen(BaseNavigationActivity.class);
	}

	private static ExpandableListView hotelList(final Activity hotels) throws Exception {
		waitFor("hotel list", new Callable<Boolean>() {
			public Boolean call() {
				View list = hotels.findViewById(R.id.hotels_list);
				return list instanceof ExpandableListView && ((ExpandableListView) list).getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		return (ExpandableListView) hotels.findViewById(R.id.hotels_list);
	}

	private static Hotel tapHotel(ExpandableListView list, int group, int child) {
		View tile = list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.item1);
		tile.performClick();
		return (Hotel) tile.getTag();
	}

	private static void clickSuggestButton(Activity hotels) {
		android.view.ViewGroup layout = (android.view.ViewGroup) hotels.findViewById(R.id.suggest_hotel_layout);
		assertEquals(View.VISIBLE, layout.getVisibility());
		layout.getChildAt(0).performClick();
	}

	private static void tapDrawer(BaseNavigationActivity main, int title) {
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		for (int i = 0; i < drawer.getCount(); i++) {
			Object item = drawer.getItemAtPosition(i);
			if (item instanceof NavigationItem && ((NavigationItem) item).getTitleResourceId() == title) {
				drawer.performItemClick(null, i, i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no drawer item " + main.getString(title));
	}

	private static void showPreferences(BaseNavigationActivity main) {
		tapDrawer(main, R.string.tab_preferences);
	}

	private static void tapPreference(BaseNavigationActivity main, PreferencesListAdapter.ActionType action) {
		showPreferences(main);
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

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String token() {
		return UserManager.instance().getUser().getToken();
	}
}
