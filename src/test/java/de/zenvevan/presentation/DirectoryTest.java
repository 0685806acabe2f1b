/*
 * Robolectric tests that drive the hotel app's main screen through its drawer, directory list,
 * details pane, global search, gallery, map and contact buttons, and check what each shows against
 * the backend's data. Most tests start at openDirectory, which checks in through the base class,
 * keeps the main screen in mMain and taps the directory's drawer item. Rows are then tapped with
 * tapRow, and the details are read from the right pane. After each tap, idle or frames runs the
 * main looper in 50 ms steps while drawing the window, so fragment changes, sliding panes and
 * server replies land before the next assertion. Outside apps are faked with installApp, and the
 * intents handed to them are read back from Robolectric's queue of started activities.
 */
package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Directory;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.managers.FilterManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;
import de.zenvevan.presentation.fragments.CallFragment;
import de.zenvevan.presentation.fragments.DirectoryFragment;
import de.zenvevan.presentation.fragments.DirectoryPageDetailsFragment;
import de.zenvevan.presentation.fragments.DirectoryRecipeDetailsFragment;
import de.zenvevan.services.database.managers.DBPage;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.services.webservice.managers.WSDirectory;

/** J14-J20: the directory, its pages and recipes, the global search, the gallery, the map and the contact buttons. */
public class DirectoryTest extends JobTest {

	/**
	 * The main screen that the helpers tap and read. It is set by openSection or by a test's own
	 * checkIn, so showSection, tapRow and idle need one of those first.
	 */
	private BaseNavigationActivity mMain;

	/** Checked in at hotel 1, the main screen shows the drawer item with the given title. */
	private Fragment openSection(int title) throws Exception {
		// checkIn is inherited from the base class; the number is the hotel to check in at.
		mMain = checkIn(1);
		// Checking the hotel id here makes a failed check-in fail at this line, rather than later
		// as a missing drawer item.
		assertEquals(1, HotelManager.instance().getCheckedHotel().getId());
		return showSection(title);
	}

	/** Taps the drawer item with the given title; returns what the main screen shows then. */
	private Fragment showSection(int title) {
		ListView drawer = (ListView) mMain.findViewById(R.id.drawer_list);
		// The position is looked up by the item's localized title, so the test does not depend on
		// the drawer's order. performItemClick gets a null view and uses the position as the id
		// too.
		int position = ((NavigationListAdapter) drawer.getAdapter()).getNavigationItemPositionByTitle(mMain.getString(title));
		drawer.performItemClick(null, position, position);
		// The tap only queues the fragment change; a second of frames lets it commit before
		// content_frame is read.
		idle();
		return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private DirectoryFragment openDirectory() throws Exception {
		final DirectoryFragment fragment = (DirectoryFragment) openSection(R.string.tab_directory);
		// Returns only once the list holds at least one titled row, because the directory is
		// filled in after the screen opens.
		waitFor("directory", new Callable<Boolean>() {
			public Boolean call() {
				return titles(fragment).size() > 0;
			}
		});
		return fragment;
	}

	private static ListView list(DirectoryFragment fragment) {
		// Throws a NullPointerException if the fragment has no view yet.
		return (ListView) fragment.getView().findViewById(R.id.listView);
	}

	private static List<String> titles(DirectoryFragment fragment) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(fragment);
		// Items that are not BaseObjects are skipped, so the list can hold fewer titles than the
		// adapter has rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof BaseObjects) titles.add(((BaseObjects) item).getTitle());
		}
		return titles;
	}

	/** Taps the row with the given title; returns what the main screen shows then on the left. */
	private Fragment tapRow(DirectoryFragment fragment, String title) {
		ListView list = list(fragment);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// The first row whose title matches is tapped, so with duplicate titles the later ones
			// are never reached.
			if (item instanceof BaseObjects && title.equals(((BaseObjects) item).getTitle())) {
				list.performItemClick(null, i, i);
				idle();
				// A folder row replaces content_frame with a new DirectoryFragment. For a page or
				// recipe, the tests read the details from right_frame instead.
				return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			}
		}
		// The message lists the titles that were there, to show what the list held instead.
		throw new AssertionError("no row " + title + " in " + titles(fragment));
	}

	private Fragment details(Activity screen) {
		// right_frame is the details pane; the global search screen has one too, so this also
		// takes that screen.
		return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.right_frame);
	}

	private static String text(Fragment fragment, int id) {
		// Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
		// the id is missing.
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** A second of the main looper, the screen drawing its frames as a phone's display does (the sliding pane moves only then). */
	private void idle() {
		frames(mMain);
	}

	private static void frames(Activity screen) {
		View decor = screen == null ? null : screen.getWindow().getDecorView();
		// No bitmap is made when there is no screen or the window is not laid out yet (width 0),
		// since createBitmap rejects a zero size. In that case only the looper is advanced.
		Bitmap frame = decor == null || decor.getWidth() == 0 ? null : Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// 20 steps of 50 ms make one second of looper time. A draw comes before each step, so
		// animations that move per frame advance as on a device.
		for (int i = 0; i < 20; i++) {
			if (frame != null) decor.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** A finger's tap in the middle of the view (scrolled into sight first), through the screen's touch handling. */
	private static void tap(Activity screen, View view) {
		// With immediate set to true, the parents scroll at once so the whole view is visible. The
		// frames after that let the scroll apply before the location is read.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		frames(screen);
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// The centre in window coordinates: a view at (100, 200) that is 80 wide and 40 high is
		// tapped at (140, 220).
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The events go to the root view, so the parents' touch interception and dispatch run as
		// for a real finger. The up comes 50 ms after the down, well short of a long press.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(screen);
	}

	/** An app of the phone that takes the given intent (the system's own apps are not there). */
	private static void installApp(String pkg, String action, String type) throws Exception {
		// The package must be installed as well as having its activity, or the package manager
		// will not return the activity for a matching intent.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context().getPackageManager()).installPackage(info);
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(component);
		// The filter has both the action and the MIME type, so only intents with that action and
		// that data type resolve to this fake app.
		IntentFilter filter = new IntentFilter(action);
		filter.addDataType(type);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/** Picks the app of the given package in the app's share dialog; returns the intent handed to it. */
	private Intent shareWith(Activity screen, String pkg) {
		// This relies on the latest dialog being the share dialog that the preceding menu click
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.share_grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The adapter's items are ResolveInfo entries, and they are matched by the package of
			// their activity.
			if (((android.content.pm.ResolveInfo) grid.getAdapter().getItem(i)).activityInfo.packageName.equals(pkg)) {
				grid.performItemClick(null, i, i);
				// getNextStartedActivity takes the intent off Robolectric's queue, so a second
				// call would not see it again.
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no share target " + pkg);
	}

	@Test
	public void directoryListsTheServersFoldersPagesAndRecipesAndAFolderOpensItsChildren() throws Exception {
		DirectoryFragment root = openDirectory();
		// The expected order is the order the root list shows, with folders, pages and a recipe
		// mixed.
		assertEquals("[Hotel information, Recipes, Conference hall, Around town, Plum brandy cake]", titles(root).toString());
		DirectoryFragment folder = (DirectoryFragment) tapRow(root, "Hotel information");
		assertEquals("[Room service, Reception, Spa opening hours]", titles(folder).toString());
		DirectoryFragment subFolder = (DirectoryFragment) tapRow(folder, "Room service");
		assertEquals("[Breakfast in bed, Laundry]", titles(subFolder).toString());
		// Back pops the subfolder's fragment, so content_frame is read again and not through the
		// subFolder variable.
		mMain.onBackPressed();
		idle();
		assertEquals("[Room service, Reception, Spa opening hours]", titles((DirectoryFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame)).toString());
	}

	@Test
	public void aPageShowsItsDetails() throws Exception {
		// The page's details appear in the right pane while the list stays in content_frame.
		tapRow(openDirectory(), "Conference hall");
		Fragment page = details(mMain);
		assertTrue(page instanceof DirectoryPageDetailsFragment);
		assertEquals("Conference hall", text(page, R.id.title));
		assertEquals("Hotel Somes Park, Conference hall", text(page, R.id.placeTxt));
		assertEquals("2.6", text(page, R.id.distanceTxt));
		// The description is HTML loaded into a WebView, so it is read through the shadow's last
		// loadDataWithBaseURL call.
		assertTrue(html(page, R.id.activity_description).contains("Everything you need to know about conference hall."));
		assertEquals(2, ((ViewPager) page.getView().findViewById(R.id.images_pager)).getAdapter().getCount());
		assertTrue(page.getView().findViewById(R.id.call_linear_layout).isShown());
		assertTrue(page.getView().findViewById(R.id.website_linear_layout).isShown());
	}

	private static String html(Fragment fragment, int id) {
		// Fails with a NullPointerException if the WebView was never given data through
		// loadDataWithBaseURL.
		return shadowOf((WebView) fragment.getView().findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aRecipeShowsItsHtmlAndSharesItsDownloadedPdf() throws Exception {
		// Two fake apps, one that views PDFs and one that sends mail, make up the exact set the
		// share grid is expected to offer.
		installApp("org.example.pdfviewer", Intent.ACTION_VIEW, "application/pdf");
		installApp("org.example.mail", Intent.ACTION_SEND, "message/rfc822");
		tapRow(openDirectory(), "Plum brandy cake");
		Fragment recipe = details(mMain);
		assertTrue(recipe instanceof DirectoryRecipeDetailsFragment);
		assertTrue(html(recipe, R.id.recipe_description).contains("<h1>Plum brandy cake</h1>"));

		// the first download breaks off halfway; the next share downloads the whole PDF
		BackendServer.breakNextPdf = true;
		// clickMenuItem returns true only if the screen handled the item.
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.action_share));
		waitFor("first download over", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view) != null);
		// The first dialog is closed, so the second share opens its own dialog after a new
		// download.
		ShadowDialog.getLatestDialog().dismiss();

		assertTrue(shadowOf(mMain).clickMenuItem(R.id.action_share));
		waitFor("share dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.share_grid_view) != null;
			}
		});
		// PDF viewers and mail are offered
		assertEquals(2, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view)).getAdapter().getCount());
		Intent view = shareWith(mMain, "org.example.pdfviewer");
		File pdf = new File(view.getData().getPath());
		// The PDF is saved in a "pdf" folder under the public Downloads directory.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pdf"), pdf.getParentFile());
		// ISO-8859-1 maps each byte to one character, so the binary file decodes without loss.
		// Checking both the start and end markers shows that the whole file was kept and not the
		// broken-off half.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").endsWith("%%EOF\n"));
		// the downloaded PDFs can be deleted with their folder
		FileManager.instance().deletePdfFolder();
		// The folder itself must be gone, not only emptied.
		assertTrue(!pdf.getParentFile().exists());
	}

	@Test
	public void globalSearchFindsActivitiesPagesAndRecipesAndAResultOpensItsDetails() throws Exception {
		// the guest's activity filter shows all activities, not only those of his interests
		PreferencesManager.instance().saveFilterInterests(FilterManager.InterestFilter.INTEREST_FILTER_ALL.name());
		openDirectory();
		// The search's activities group is built from this list, so it must be loaded before the
		// search opens.
		waitFor("activities", new Callable<Boolean>() {
			public Boolean call() {
				return ActivitiesManager.instance().getActivitiesList() != null;
			}
		});
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.action_search));
		GlobalSearch search = waitForScreen(GlobalSearch.class);
		frames(search);
		ExpandableListView results = (ExpandableListView) search.findViewById(R.id.listView);
		// before a query: all activities and the directory's top level
		assertEquals(2, results.getExpandableListAdapter().getGroupCount());
		assertEquals("Hotel information", ((BaseObjects) results.getExpandableListAdapter().getChild(1, 0)).getTitle());
		// The first SearchView in a depth-first walk of the window.
		SearchView searchView = (SearchView) find(search.getWindow().getDecorView(), SearchView.class);
		// the exhibition runs now and shows its pie; the page shown next in its row shows none
		searchView.setQuery("painting", false);
		frames(search);
		// row only looks at laid-out rows, so the frames before it matter.
		assertEquals(View.VISIBLE, row(results, "Painting exhibition").findViewById(R.id.pieChart).getVisibility());
		searchView.setQuery("in bed", false);
		frames(search);
		assertEquals(View.GONE, row(results, "Breakfast in bed").findViewById(R.id.pieChart).getVisibility());
		searchView.setQuery("cook", false);
		frames(search);
		assertEquals("[[Cooking class], [Transylvanian goulash, Papanasi, Plum brandy cake]]", found(results));
		// This time the query is submitted, not only typed.
		searchView.setQuery("breakfast", true);
		frames(search);
		assertEquals("[[Breakfast buffet, Business breakfast], [Breakfast in bed]]", found(results));
		// performItemClick takes flat positions. For example, with two children shown in group 0,
		// the flat list reads header, child, child, header, child, so child (1, 0) is at 4.
		int flat = results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		results.performItemClick(null, flat, 0);
		frames(search);
		// The details open in the search screen's own right pane.
		Fragment page = details(search);
		assertTrue(page instanceof DirectoryPageDetailsFragment);
		assertEquals("Breakfast in bed", text(page, R.id.title));
		// the results stay behind the details
		assertEquals("[[Breakfast buffet, Business breakfast], [Breakfast in bed]]", found(results));
	}

	/** The row the search list shows with this title. */
	private static View row(ExpandableListView results, String title) {
		// Only rows laid out as children are checked, so a row scrolled out of view is not found.
		for (int i = 0; i < results.getChildCount(); i++) {
			TextView name = (TextView) results.getChildAt(i).findViewById(R.id.nameTxt);
			// Views without a nameTxt, such as group headers, are passed over.
			if (name != null && title.equals(name.getText().toString())) return results.getChildAt(i);
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void globalSearchAtAHotelWithAnEmptyDirectoryShowsItsGroup() throws Exception {
		// Hotel 4 is the one whose directory is empty, going by the test's name.
		mMain = checkIn(4);
		showSection(R.string.tab_directory);
		waitFor("directory", new Callable<Boolean>() {
			public Boolean call() {
				// The wait is on the manager and not on the rows, because an empty directory shows
				// no rows to wait for.
				return DirectoryManager.instance().getDirectory() != null;
			}
		});
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.action_search));
		GlobalSearch search = waitForScreen(GlobalSearch.class);
		frames(search);
		ExpandableListView results = (ExpandableListView) search.findViewById(R.id.listView);
		// The directory's group is the last one, and it must still show its header with no
		// children.
		int last = results.getExpandableListAdapter().getGroupCount() - 1;
		assertEquals(0, results.getExpandableListAdapter().getChildrenCount(last));
		assertEquals(search.getString(R.string.search_list_directory),
				text(results.getExpandableListAdapter().getGroupView(last, true, null, results), R.id.header_title));
	}

	/** The titles the search list shows, group by group. */
	private static String found(ExpandableListView results) {
		// For example, "[[Cooking class], [Papanasi]]". A group with no matches shows as [].
		List<List<String>> groups = new ArrayList<List<String>>();
		for (int g = 0; g < results.getExpandableListAdapter().getGroupCount(); g++) {
			List<String> titles = new ArrayList<String>();
			for (int c = 0; c < results.getExpandableListAdapter().getChildrenCount(g); c++)
				titles.add(((BaseObjects) results.getExpandableListAdapter().getChild(g, c)).getTitle());
			groups.add(titles);
		}
		return groups.toString();
	}

	private static View find(View view, Class<?> type) {
		// Depth-first and pre-order, including the view itself. It returns the first match, or
		// null if there is none.
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aGalleryImageOpensFullScreenAndIsPagedAndShared() throws Exception {
		installApp("org.example.facebook", Intent.ACTION_SEND, "text/plain");
		tapRow(openDirectory(), "Around town");
		ViewPager pager = (ViewPager) details(mMain).getView().findViewById(R.id.images_pager);
		// Tapping the shown image in the details pane opens the full-screen gallery.
		tap(mMain, shownPage(pager));
		ImageGalleryDetailsActivity gallery = waitForScreen(ImageGalleryDetailsActivity.class);
		ViewPager fullScreen = (ViewPager) gallery.findViewById(R.id.images_pager);
		assertEquals(2, fullScreen.getAdapter().getCount());
		assertEquals(0, fullScreen.getCurrentItem());
		// After moving to the second image, the share must refer to that image, which is what the
		// expected URL checks.
		fullScreen.setCurrentItem(1);
		frames(gallery);
		assertTrue(shadowOf(gallery).clickMenuItem(R.id.action_share));
		Intent shared = shareWith(gallery, "org.example.facebook");
		assertEquals("http://127.0.0.1:8765/images/page16_gallery2.png", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Around town", shared.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The page the pager shows now. */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scroll offset. For
			// example, with 480-wide pages and scrollX 480, the second page is shown.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void theMapButtonShowsThePlaceOnTheMap() throws Exception {
		tapRow(openDirectory(), "Around town");
		tap(mMain, details(mMain).getView().findViewById(R.id.map_linear_layout));
		SimpleMapActivity map = waitForScreen(SimpleMapActivity.class);
		// The default of 0 makes a missing extra fail, and 1e-9 allows for double rounding.
		assertEquals(46.7694, map.getIntent().getDoubleExtra(SimpleMapActivity.LATITUDE_KEY, 0), 1e-9);
		assertEquals(23.5899, map.getIntent().getDoubleExtra(SimpleMapActivity.LONGITUDE_KEY, 0), 1e-9);
		assertTrue(map.findViewById(R.id.simple_map).isShown());
	}

	@Test
	public void aPlaceFilterWithARepeatedIdReachesTheServerWhole() throws Exception {
		openDirectory();
		// The current object is kept, so the wait below can spot its replacement.
		Directory before = DirectoryManager.instance().getDirectory();
		// Place 11 is given twice. The test checks that the request still carries both 11 and 13.
		new WSDirectory().getDirectory(PreferencesManager.instance().getUserLanguage(), UserManager.instance().getUser().getToken(), new int[] { 11, 13, 11 });
		waitFor("filtered directory", new Callable<Boolean>() {
			public Boolean call() {
				// This compares by reference: it waits until the manager holds a new Directory
				// object.
				return DirectoryManager.instance().getDirectory() != before;
			}
		});
		List<String> pages = new ArrayList<String>();
		// An empty search term is used here to list every stored page.
		for (BaseObjects page : new DBPage().searchFor("")) pages.add(page.getTitle());
		// pages at the places 11 and 13 and those at no place, none at place 12 (the spa)
		assertTrue(pages.toString(), pages.contains("Conference hall") && pages.contains("Breakfast in bed") && pages.contains("Reception"));
		assertTrue(pages.toString(), !pages.contains("Spa opening hours"));
	}

	@Test
	public void callScreenAndContactButtonsHandOverToThePhonesApps() throws Exception {
		tapRow(openDirectory(), "Around town");
		View page = details(mMain).getView();
		tap(mMain, page.findViewById(R.id.email_linear_layout));
		// The started intent carries the mail intent in EXTRA_INTENT, the way a chooser does.
		Intent mail = shadowOf(mMain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@hotel.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Around town", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		tap(mMain, page.findViewById(R.id.website_linear_layout));
		Intent web = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://hotel.example.org/pages/16", web.getDataString());
		tap(mMain, page.findViewById(R.id.call_linear_layout));
		// Nothing is started until the dialog's OK button is tapped, and only then is the tel:
		// intent read.
		tap(mMain, ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton));
		assertEquals("tel:+40 264 101111", shadowOf(mMain).getNextStartedActivity().getDataString());

		// the call screen: one button a number of the hotel
		CallFragment call = (CallFragment) showSection(R.string.tab_call);
		ViewGroup buttons = (ViewGroup) call.getView().findViewById(R.id.call_button_list);
		// One button per hotel number; the second is room service.
		assertEquals(3, buttons.getChildCount());
		View roomService = buttons.getChildAt(1).findViewById(R.id.call_button);
		assertEquals("Room service", ((TextView) roomService).getText().toString());
		tap(mMain, roomService);
		tap(mMain, ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton));
		Intent dial = shadowOf(mMain).getNextStartedActivity();
		// ACTION_DIAL hands the number to the dialer and does not place the call itself.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+40 264 101112", dial.getDataString());
	}
}
