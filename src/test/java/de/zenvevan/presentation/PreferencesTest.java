/*
 * Tests the preferences section and the screens it leads to: the interests tab, push settings and
 * messages, the text pages, and links that open the main screen. Each test starts with checkIn,
 * which stores the main screen in mMain and clears the activity starts left pending by the start
 * screen. After that, getNextStartedActivity sees only what a tap started. Drawer sections are
 * reached through drawer, and preference entries through tap, which turns an entry title into a
 * list position and polls for the screen it starts. The started intent is then mostly handed to
 * open to build that screen.
 */
package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.FilterManager;
import de.zenvevan.managers.InterestsManager;
import de.zenvevan.presentation.components.adapters.PreferencesListAdapter;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.fragments.ActivityDetailsFragment;
import de.zenvevan.presentation.fragments.DirectoryFragment;
import de.zenvevan.presentation.fragments.DirectoryPageDetailsFragment;
import de.zenvevan.presentation.fragments.DirectoryRecipeDetailsFragment;
import de.zenvevan.presentation.fragments.ImprintFragment;
import de.zenvevan.presentation.fragments.MyInterestsFragment;
import de.zenvevan.services.notifications.IntentReceiver;
import de.zenvevan.utils.ApplicationProvider;

/** J22, J36-J44: preferences, interests, push, info pages and deep links. */
public class PreferencesTest extends JobTest {

	/**
	 * Holds the main screen from the latest checkIn. drawer and the tests read views and strings
	 * through it, so checkIn must run first.
	 */
	private BaseNavigationActivity mMain;

	/** First launch and check-in at the nearest hotel, Hotel Somes Park. */
	private void checkIn() throws Exception {
		mMain = checkIn(1);
		// Idling runs the start screen's pending work before the loop below drains every activity
		// start recorded on the application.
		shadowOf(Looper.getMainLooper()).idle();
		// the start screen, still up here, opens the main screen a second time
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
	}

	/** Taps the drawer item with this title and gives the section's screen. */
	private Fragment drawer(int title) {
		// Walks the drawer to the NavigationItem with this title resource, skipping other row
		// types, and clicks it. It then idles the looper so the fragment transaction commits, and
		// returns what content_frame holds.
		ListView drawer = (ListView) mMain.findViewById(R.id.drawer_list);
		int position = 0;
		while (!(drawer.getItemAtPosition(position) instanceof NavigationItem) || ((NavigationItem) drawer.getItemAtPosition(position)).getTitleResourceId() != title) position++;
		drawer.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListView preferences() {
		return (ListView) drawer(R.string.tab_preferences).getView().findViewById(R.id.listView);
	}

	/**
	 * Collects the titles of Preference rows only, so header and footer rows do not shift the
	 * indices; tap adds the header count back.
	 */
	private static List<String> entries(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof PreferencesListAdapter.Preference) titles.add(((PreferencesListAdapter.Preference) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/** Taps the entry with this title and gives the screen it starts. */
	private static Intent tap(ListView list, String title) throws Exception {
		// The title's index among the entries plus the number of headers gives the list position;
		// with one header, the third entry (index 2) is clicked at position 3. The started intent
		// is polled from the application's queue until one appears. It is kept in an array because
		// the lambda cannot assign a local.
		int position = entries(list).indexOf(title) + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
		final Intent[] started = new Intent[1];
		waitFor(title, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * HeaderViewListAdapter places footers after all entries, so the last position gives the
	 * footer view, built afresh here.
	 */
	private static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/**
	 * Reads the HTML last passed to loadDataWithBaseURL on the screen's web_view.
	 */
	private static String webText(View screen) {
		return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
	}

	/** The ticked interests of the screen, by name. */
	private static List<String> ticked(ExpandableListView list) {
		// Builds each child row afresh and keeps the labels of checked rows, group by group in
		// adapter order.
		List<String> names = new ArrayList<>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				if (((CompoundButton) row.findViewById(R.id.checkBox)).isChecked()) names.add(((TextView) row.findViewById(R.id.interest_label)).getText().toString());
			}
		}
		return names;
	}

	/**
	 * The header must show the checked-in hotel and the footer the version. The entries must
	 * appear in this order, and tapping each must start the matching screen class; the entry's
	 * title serves as the assertion message.
	 */
	@Test
	public void preferencesOfferEachEntryAndOpenItsScreen() throws Exception {
		checkIn();
		ListView list = preferences();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals("Hotel Somes Park", ((TextView) adapter.getView(0, null, list).findViewById(R.id.header_title)).getText().toString());
		assertEquals("Version 1.0", ((TextView) footer(list).findViewById(R.id.versionButton)).getText().toString());
		int[] titles = { R.string.prefs_my_interests, R.string.prefs_pinboard_profile, R.string.prefs_conventions, R.string.prefs_participating_hotels,
				R.string.prefs_tos, R.string.prefs_about, R.string.prefs_push_message };
		Class<?>[] screens = { MyInterests.class, PinboardRegisterActivity.class, ConventionEmpty.class, ParticipatingHotels.class, Tos.class,
				About.class, PushPreferencesActivity.class };
		List<String> expected = new ArrayList<>();
		for (int title : titles) expected.add(mMain.getString(title));
		assertEquals(expected, entries(list));
		for (int i = 0; i < screens.length; i++) {
			Intent intent = tap(list, expected.get(i));
			assertEquals(expected.get(i), screens[i].getName(), intent.getComponent().getClassName());
		}
	}

	/**
	 * Holding the BackendServer class lock for 300 ms while the tab opens keeps any code
	 * synchronized on that class waiting. Once loaded, no interest is ticked. Ticking one and
	 * switching to the activities tab must save it, which the test checks through activity 105
	 * becoming relevant for the user.
	 */
	@Test
	public void interestsShowTheUsersChoicesAndAChangeIsSavedOnLeaving() throws Exception {
		checkIn();
		MyInterestsFragment screen;
		synchronized (BackendServer.class) {
			// as on a phone, the database answers before the server does
			screen = (MyInterestsFragment) drawer(R.string.tab_interests);
			Thread.sleep(300);
		}
		final ExpandableListView list = (ExpandableListView) screen.getView().findViewById(R.id.interests_list);
		// Waits for three interest groups in the list and for the user's interests to be loaded,
		// so ticked reads settled rows.
		waitFor("interests", () -> list.getExpandableListAdapter().getGroupCount() == 3 && InterestsManager.instance().getUserInterests() != null);
		assertEquals(new ArrayList<String>(), ticked(list));
		// tick Massage, then leave for the activities
		list.getExpandableListAdapter().getChildView(1, 1, false, null, list).findViewById(R.id.checkBox).performClick();
		drawer(R.string.tab_activities);
		waitFor("activities reloaded", () -> ActivitiesManager.instance().getActivityById(105) != null
				&& ActivitiesManager.instance().getActivityById(105).isRelevantForUser());

		// from the preferences: the server's choice is ticked
		MyInterests interests = open(MyInterests.class, tap(preferences(), mMain.getString(R.string.prefs_my_interests)));
		final ExpandableListView list2 = (ExpandableListView) interests.findViewById(R.id.interests_list);
		// Waits until the first group of user interests holds exactly one interest and Massage
		// alone is ticked.
		waitFor("Massage ticked", () -> InterestsManager.instance().getUserInterests().get(0).getInterests().size() == 1
				&& ticked(list2).equals(Collections.singletonList("Massage")));
		// the list shows the server's choice: leaving now sends nothing, as nothing was changed
		assertFalse(((MyInterestsFragment) interests.getSupportFragmentManager().findFragmentById(R.id.frame_layout)).updateInterests());
	}

	/**
	 * The push_enable box starts ticked; clicking the first row unticks it and turns push off.
	 * Running the application's onCreate again, as on a restart, must leave push off and the box
	 * unticked on a new settings screen.
	 */
	@Test
	public void pushSwitchedOffStaysOffAfterTheAppStartsAgain() throws Exception {
		checkIn();
		PushPreferencesActivity push = open(PushPreferencesActivity.class, tap(preferences(), mMain.getString(R.string.prefs_push_message)));
		assertTrue(((CheckBoxPreference) push.findPreference("push_enable")).isChecked());
		push.getListView().performItemClick(null, 0, 0);
		assertFalse(((CheckBoxPreference) push.findPreference("push_enable")).isChecked());
		assertFalse(PushManager.isPushEnabled());

		// the app starts again
		((ApplicationProvider) RuntimeEnvironment.getApplication()).onCreate();
		assertFalse(PushManager.isPushEnabled());
		assertFalse(((CheckBoxPreference) open(PushPreferencesActivity.class, null).findPreference("push_enable")).isChecked());
	}

	/**
	 * The page's HTML must contain its heading; the text is read from the web view under the
	 * window's decor view.
	 */
	@Test
	public void termsOfServiceShowTheirText() throws Exception {
		checkIn();
		Tos tos = open(Tos.class, tap(preferences(), mMain.getString(R.string.prefs_tos)));
		assertTrue(webText(tos.getWindow().getDecorView()).contains("<h1>Terms of use</h1>"));
	}

	@Test
	public void aboutShowsItsText() throws Exception {
		checkIn();
		About about = open(About.class, tap(preferences(), mMain.getString(R.string.prefs_about)));
		assertTrue(webText(about.getWindow().getDecorView()).contains("<h1>About</h1>"));
	}

	/**
	 * Besides showing its heading, opening the imprint tab must set the action bar title to the
	 * tab's name.
	 */
	@Test
	public void imprintShowsItsText() throws Exception {
		checkIn();
		ImprintFragment imprint = (ImprintFragment) drawer(R.string.tab_imprint);
		assertTrue(webText(imprint.getView()).contains("<h1>Imprint</h1>"));
		assertEquals(mMain.getString(R.string.tab_imprint), mMain.getSupportActionBar().getTitle());
	}

	/**
	 * The store link must be a market details URI built from the app's package name.
	 */
	@Test
	public void rateOpensTheAppsStorePage() throws Exception {
		checkIn();
		footer(preferences()).findViewById(R.id.rateButton).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=de.zenvevan", store.getDataString());
	}

	/**
	 * Recommend must wrap an rfc822 send intent in a chooser, with a fixed subject and the store
	 * link in the text.
	 */
	@Test
	public void recommendHandsAMailWithTheStoreLinkToTheMailApps() throws Exception {
		checkIn();
		footer(preferences()).findViewById(R.id.recommendButton).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Have a look at Zenvevan Guest Guide", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Get it here: http://market.android.com/details?id=de.zenvevan"));
	}

	/**
	 * With no screen open, a received push followed by an opened notification must start
	 * StartScreen. After check-in, with the preferences showing, a push must appear as a showing
	 * alert with its text, and opening the notification must start nothing.
	 */
	@Test
	public void pushMessageShowsInTheOpenScreenAndOpeningItStartsTheApp() throws Exception {
		// no screen open: opening the notification starts the app
		new IntentReceiver().onReceive(context(), new Intent(PushManager.ACTION_PUSH_RECEIVED).putExtra(PushManager.EXTRA_ALERT, "Pool opens at 7"));
		// IntentReceiver is called directly rather than through a broadcast, so each call finishes
		// before the next line.
		new IntentReceiver().onReceive(context(), new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		assertEquals(StartScreen.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		checkIn();
		drawer(R.string.tab_preferences);
		new IntentReceiver().onReceive(context(), new Intent(PushManager.ACTION_PUSH_RECEIVED).putExtra(PushManager.EXTRA_ALERT, "Pool closes at 8"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pool closes at 8", shadowOf(dialog).getMessage().toString());
		new IntentReceiver().onReceive(context(), new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		// assertNull relies on the queue having been drained by checkIn and by the earlier
		// getNextStartedActivity call.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Each link opens a new main screen. Message, page and recipe links must show their details
	 * fragment, with the given title where there is one, even when the directory is already loaded
	 * or a tab keyword follows the id. An unknown page id must fall back to a single directory
	 * list with nothing in the details frame, and a bare tab link opens that tab.
	 */
	@Test
	public void deepLinkOpensTheItemsDetailsOrTheTab() throws Exception {
		checkIn();
		// all activities listed, not only those of the user's interests (the filter screen's choice)
		FilterManager.instance().setInterestFilter(FilterManager.InterestFilter.INTEREST_FILTER_ALL);
		opens("http://links.zenvevan.de/messages/104-guided-old-town-walk", ActivityDetailsFragment.class, "Guided old town walk");
		opens("https://links.zenvevan.de/pages/12-spa", DirectoryPageDetailsFragment.class, "Spa opening hours");
		// the directory is loaded now: no new list comes, yet the links open their details
		opens("http://links.zenvevan.de/recipes/31", DirectoryRecipeDetailsFragment.class, null);
		opens("http://links.zenvevan.de/pages/16-around-town", DirectoryPageDetailsFragment.class, "Around town");
		// a tab keyword after the item's id: the item's details open all the same
		opens("http://links.zenvevan.de/pages/12-spa/directory", DirectoryPageDetailsFragment.class, "Spa opening hours");
		BaseNavigationActivity unknown = opens("http://links.zenvevan.de/pages/999-none", DirectoryFragment.class, null);
		// Advancing one second lets delayed transactions settle, so a second directory fragment or
		// a late details fragment would show up in the checks below.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(1, unknown.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DirectoryFragment).count());
		assertNull(unknown.getSupportFragmentManager().findFragmentById(R.id.right_frame));
		opens("http://links.zenvevan.de/directory", DirectoryFragment.class, null);
	}

	/** The link's VIEW intent reaches the main screen, which shows that screen (with that title). */
	private static BaseNavigationActivity opens(String link, final Class<?> screen, final String title) throws Exception {
		// The package manager must resolve the VIEW link to BaseNavigationActivity, which shows
		// that the manifest's filter matches it. A new main screen is opened with the intent and
		// polled until a resumed fragment of the wanted class shows the title in its title view; a
		// null title skips that check.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		assertEquals(BaseNavigationActivity.class.getName(), context().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		final BaseNavigationActivity main = open(BaseNavigationActivity.class, view);
		waitFor(link, () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (screen.isInstance(f) && f.isResumed()
						&& (title == null || title.equals(((TextView) f.getView().findViewById(R.id.title)).getText().toString()))) return true;
			}
			return false;
		});
		return main;
	}
}
