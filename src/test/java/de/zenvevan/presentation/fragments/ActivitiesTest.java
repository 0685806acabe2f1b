/*
 * Tests the activities screen end to end under Robolectric's native graphics: the day-grouped list
 * built from the server's messages, a tapped activity's details and contact buttons, favourites,
 * the filter screen and its saved choices, and handing an activity to share and calendar apps.
 * Every test starts with openList, which sets the interest filter to all, checks in and waits
 * until the full list in ALL shows. Later steps build views straight from the fragments' adapters
 * and poll conditions instead of sleeping for fixed times. sMain is static so that the static
 * waitFor wrapper can draw the main screen before each poll; setPhoneClock clears it before each
 * test.
 */
package de.zenvevan.presentation.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.edmodo.rangebar.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.Filter;
import de.zenvevan.data.Message;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.FilterManager;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.FilterActivity;
import de.zenvevan.presentation.SimpleMapActivity;
import de.zenvevan.services.database.managers.DBFilters;

/** J8-J13: the activities list, details, favourites, filter, share and calendar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitiesTest extends JobTest {

	/**
	 * The full list in display order, grouped by day with yesterday's group first; the first title
	 * is the first row of group 0.
	 */
	private static final List<String> ALL = Arrays.asList("Painting exhibition", "Breakfast buffet", "Morning yoga", "Wine tasting",
			"Guided old town walk", "Massage happy hour", "Cooking class", "Jazz evening", "Business breakfast");

	/**
	 * Static because the static waitFor reads it; while it is null, no main screen has been opened
	 * in this test and the wrapper draws nothing.
	 */
	private static BaseNavigationActivity sMain;
	/**
	 * The ActivitiesFragment in the content frame, set by openList; the list helpers below read
	 * its views.
	 */
	private ActivitiesFragment mList;

	@Before
	public void setPhoneClock() throws Exception {
		// the server dates its messages from today: no test runs over midnight
		while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23 && Calendar.getInstance().get(Calendar.MINUTE) >= 58) {
			// Polled once a second, so at most about two minutes pass before the hour changes and
			// the test goes on.
			Thread.sleep(1000);
		}
		// the framework's clock (DateUtils.isToday) shows the same time as the app's and the server's
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Cleared so that waitFor does not draw a main screen left over from an earlier test
		// before openList stores this test's screen.
		sMain = null;
	}

	/** As JobTest's, with the main screen drawn before each check as the phone draws its frames: its panes slide only while drawn. */
	protected static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
		// The class name is needed: this static method hides the inherited one, and an unqualified
		// call would call itself.
		JobTest.waitFor(what, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (sMain != null) {
					View screen = sMain.getWindow().getDecorView();
					// The bitmap is thrown away; only the drawing's side effects matter, such as a
					// sliding pane moving on by a frame.
					screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
				}
				// The condition is read after the frame is drawn, so it sees the state that
				// drawing produced.
				return condition.call();
			}
		});
	}

	@Test
	public void listShowsTheServersActivitiesByDayWithTimePassedAndImages() throws Exception {
		openList();
		assertEquals(ALL, titles());
		// Five day groups; the first four headers are checked below.
		assertEquals(5, list().getExpandableListAdapter().getGroupCount());
		// The headers use the default locale's day and month names; only the second and third
		// groups get the Today and Tomorrow prefixes.
		SimpleDateFormat day = new SimpleDateFormat("EEEE, d. MMMM");
		Calendar date = Calendar.getInstance();
		// The walk starts at yesterday, the first group, and moves forward one day for each
		// following header.
		date.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(day.format(date.getTime()), header(0));
		date.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals("Today, " + day.format(date.getTime()), header(1));
		date.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals("Tomorrow, " + day.format(date.getTime()), header(2));
		date.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(day.format(date.getTime()), header(3));

		View breakfast = row(1, 0);
		assertEquals("07:00 - 10:30", text(breakfast, R.id.timeTxt));
		assertEquals("Hotel Somes Park, Restaurant", text(breakfast, R.id.place));
		// The third group's first row shows no place image.
		assertEquals(View.GONE, row(2, 0).findViewById(R.id.placeImage).getVisibility());
		assertEquals("20:00", text(row(3, 1), R.id.timeTxt));
		// Only an activity that has already started and has not yet ended shows a pie; this row
		// does not.
		assertEquals(View.GONE, row(3, 0).findViewById(R.id.pieChart).getVisibility());

		// the exhibition runs from yesterday to tomorrow: its pie shows the part that has passed
		final View exhibition = row(0, 0);
		View pie = exhibition.findViewById(R.id.pieChart);
		assertEquals(View.VISIBLE, pie.getVisibility());
		// The row is measured at exactly 480 pixels wide with its height unbounded, then laid out,
		// so the pie has a size to draw into.
		exhibition.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		exhibition.layout(0, 0, 480, exhibition.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
		pie.draw(new Canvas(bitmap));
		// circle counts fully opaque pixels; passed counts the opaque ones whose blue exceeds red
		// by more than 100, taken to be the slice that has passed.
		int passed = 0, circle = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				circle += Color.alpha(pixel) == 255 ? 1 : 0;
				passed += Color.alpha(pixel) == 255 && Color.blue(pixel) - Color.red(pixel) > 100 ? 1 : 0;
			}
		}
		// Message 109 supplies the start and end times that the pie's share is checked against.
		Message message = ActivitiesManager.instance().getActivityById(109);
		// For example, with 30 of a 48-hour span gone the ratio is 0.625, and passed/circle must
		// lie between 0.575 and 0.675.
		double ratio = (double) (System.currentTimeMillis() - message.getDateStart().getTime())
				/ (message.getDateEnd().getTime() - message.getDateStart().getTime());
		assertEquals(ratio, (double) passed / circle, 0.05);

		// The thumbnail loads asynchronously; the wait ends once the ImageView holds a
		// BitmapDrawable.
		waitFor("thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) exhibition.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	@Test
	public void tappedActivityShowsItsDetailsAndButtons() throws Exception {
		openList();
		View details = openDetails("Breakfast buffet").getView();
		assertEquals("Breakfast buffet", text(details, R.id.title));
		// The pager holds exactly one image for this activity.
		assertEquals(1, ((ViewPager) details.findViewById(R.id.images_pager)).getAdapter().getCount());
		assertEquals("Hotel Somes Park, Restaurant", text(details, R.id.placeTxt));
		// The time line gets the same day prefix as the list headers.
		assertEquals("Today, 07:00 - 10:30", text(details, R.id.timeTxt));
		assertEquals("2.6", text(details, R.id.distanceTxt));
		assertTrue(shadowOf((WebView) details.findViewById(R.id.activity_description)).getLastLoadDataWithBaseURL().data
				.contains("Breakfast buffet: all guests are welcome."));

		details.findViewById(R.id.call_linear_layout).performClick();
		// The call button first shows a confirmation dialog; only its OK button starts the dial
		// intent.
		Intent call = started(ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton));
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+40 264 101111", call.getDataString());
		// The mail button starts a wrapping intent; the mail intent itself travels in its
		// EXTRA_INTENT.
		Intent mail = started(details.findViewById(R.id.email_linear_layout)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "events@hotel.example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Breakfast buffet", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent web = started(details.findViewById(R.id.website_linear_layout));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://events.example.org/101", web.getDataString());
		// The map button starts SimpleMapActivity, with the activity's coordinates passed as
		// double extras.
		Intent map = started(details.findViewById(R.id.map_linear_layout));
		assertEquals(SimpleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(46.7712, map.getDoubleExtra("simple.map.activity.latitude", 0), 0.0001);
		assertEquals(23.6236, map.getDoubleExtra("simple.map.activity.longitude", 0), 0.0001);
	}

	@Test
	public void favouriteIsListedAloneAndKeptWhenTheListComesAgainFromTheServer() throws Exception {
		openList();
		openDetails("Wine tasting");
		// Marks the open activity as a favourite from the details' menu.
		tapMenu(R.id.action_favorite);
		// Back returns from the details to the list, whose menu holds the favourites toggle.
		sMain.onBackPressed();
		// The first tap shows only favourites; the second tap on the same item shows everything
		// again.
		tapMenu(R.id.action_list_favorite);
		waitForTitles(Arrays.asList("Wine tasting"));
		tapMenu(R.id.action_list_favorite);
		waitForTitles(ALL);

		// the server sends a new list, here for fewer places
		FilterActivity filter = openFilter();
		// Dropping a place makes the list load again from the server; the favourite must survive
		// that new list.
		place(filter, "Spa").setChecked(false);
		done(filter);
		ArrayList<String> withoutSpa = new ArrayList<String>(ALL);
		// The two activities held at the spa leave the list.
		withoutSpa.removeAll(Arrays.asList("Morning yoga", "Massage happy hour"));
		waitForTitles(withoutSpa);
		tapMenu(R.id.action_list_favorite);
		waitForTitles(Arrays.asList("Wine tasting"));
	}

	@Test
	public void filterIsKeptAndAppliedOnTheNextLoad() throws Exception {
		openList();
		FilterActivity filter = openFilter();
		((CheckBox) filter.findViewById(R.id.filter_days_check)).setChecked(true);
		((SeekBar) filter.findViewById(R.id.filter_days_bar).findViewById(R.id.seekBar)).setProgress(1);
		((CheckBox) filter.findViewById(R.id.filter_hours_check)).setChecked(true);
		// 07:00 to 12:00, half hours
		((RangeBar) filter.findViewById(R.id.filter_hours_bar).findViewById(R.id.rangeBar)).setThumbIndices(14, 24);
		// The place choice is saved along with the other settings and checked after the filter
		// screen reopens.
		place(filter, "Spa").setChecked(false);
		done(filter);
		// today and tomorrow, from 07:00 to 12:00, not in the spa
		waitForTitles(Arrays.asList("Breakfast buffet", "Guided old town walk"));
		// The filter reaches the database after the list is shown, so this is polled as well: days
		// and hours on, distance off.
		waitFor("filter saved", new Callable<Boolean>() {
			public Boolean call() {
				Filter saved = new DBFilters().getFilter();
				return saved != null && saved.shouldFilterByDays() && saved.isShouldFilterByHours() && !saved.shouldFilterByDistance();
			}
		});

		// A fresh filter screen must show the saved choices again.
		filter = openFilter();
		assertTrue(((CheckBox) filter.findViewById(R.id.filter_hours_check)).isChecked());
		// The right thumb keeps index 24, 12:00 on the half-hour scale.
		assertEquals(24, ((RangeBar) filter.findViewById(R.id.filter_hours_bar).findViewById(R.id.rangeBar)).getRightIndex());
		assertFalse(place(filter, "Spa").isChecked());
		// without the hours, any time of day: until the day after tomorrow
		((CheckBox) filter.findViewById(R.id.filter_hours_check)).setChecked(false);
		((SeekBar) filter.findViewById(R.id.filter_days_bar).findViewById(R.id.seekBar)).setProgress(2);
		// With the hours off and the days at 2, six activities from yesterday through the day
		// after tomorrow remain.
		done(filter);
		waitForTitles(Arrays.asList("Painting exhibition", "Breakfast buffet", "Wine tasting", "Guided old town walk", "Cooking class", "Jazz evening"));

		filter = openFilter();
		((CheckBox) filter.findViewById(R.id.filter_distance_check)).setChecked(true);
		((SeekBar) filter.findViewById(R.id.filter_distance_bar).findViewById(R.id.seekBar)).setProgress(1);
		// With the distance limit on at its first step, only the walk stays in range.
		done(filter);
		waitForTitles(Arrays.asList("Guided old town walk"));

		// only what matches the user's interests: he has chosen none yet
		filter = openFilter();
		((RadioGroup) filter.findViewById(R.id.filter_interests_group)).check(R.id.filter_interests_user);
		// Interests set to the user's own, with none chosen, leaves nothing to show.
		done(filter);
		// An empty result hides the list and shows the noFavoritesMessage view instead.
		waitFor("empty list", new Callable<Boolean>() {
			public Boolean call() {
				return mList.getView().findViewById(R.id.noFavoritesMessage).getVisibility() == View.VISIBLE;
			}
		});
		// That view shows the empty_activities text, not a favourites message.
		assertEquals(context().getString(R.string.empty_activities), text(mList.getView(), R.id.noFavoritesMessage));
	}

	@Test
	public void shareSendsTheActivityToTheChosenApp() throws Exception {
		// Each installed app has one activity that accepts plain-text SEND intents, so each one
		// shows as a tile in the share pane.
		ComponentName messenger = installApp("org.example.messenger", ".Share", textFilter());
		ComponentName facebook = installApp("com.facebook.katana", ".Share", textFilter());
		openList();
		openDetails("Breakfast buffet");
		Intent sent = share(messenger);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Breakfast buffet", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Breakfast buffet: all guests are welcome.", sent.getStringExtra(Intent.EXTRA_TEXT).trim());
		// The second app's package gets only the activity's image address as its text, not the
		// description.
		assertEquals("http://127.0.0.1:8765/images/message101.png", share(facebook).getStringExtra(Intent.EXTRA_TEXT));
		// an app that also views PDFs gets the text as well
		ComponentName office = installApp("org.example.office", ".Share", textFilter());
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		installApp("org.example.office", ".PdfView", pdf);
		// Viewing PDFs as well does not change what the app receives: it still gets plain text.
		sent = share(office);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Breakfast buffet: all guests are welcome.", sent.getStringExtra(Intent.EXTRA_TEXT).trim());
	}

	@Test
	public void calendarGetsTheActivitysTitleAndTimes() throws Exception {
		// An INSERT filter on the calendar provider's content URIs makes the fake app show up as a
		// calendar in the share pane.
		IntentFilter insert = new IntentFilter(Intent.ACTION_INSERT);
		insert.addCategory(Intent.CATEGORY_DEFAULT);
		insert.addDataScheme("content");
		insert.addDataAuthority(CalendarContract.AUTHORITY, null);
		ComponentName calendar = installApp("org.example.calendar", ".EditEventActivity", insert);
		openList();
		openDetails("Wine tasting");
		Intent event = share(calendar);
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
		assertEquals("Wine tasting", event.getStringExtra(CalendarContract.Events.TITLE));
		// The wine tasting runs from 18:00 to 19:00 today; both times are compared to the
		// millisecond.
		assertEquals(todayAt(18), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(todayAt(19), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	/** First launch, check-in at Hotel Somes Park, and the activities list as the main screen first shows it. */
	private void openList() throws Exception {
		// the user asked for all activities, not only those of his interests (the filter screen keeps this choice)
		PreferencesManager.instance().saveFilterInterests(FilterManager.InterestFilter.INTEREST_FILTER_ALL.name());
		// Taps the first hotel; checkIn returns the main screen, which is kept for the static
		// waitFor.
		sMain = checkIn(1);
		mList = (ActivitiesFragment) sMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The test goes on only once the whole list is shown, so later steps start from a loaded
		// list.
		waitForTitles(ALL);
	}

	private ExpandableListView list() {
		return (ExpandableListView) mList.getView().findViewById(R.id.listView);
	}

	private String header(int group) {
		// Builds a fresh, expanded header view through the adapter, not the one on screen, and
		// reads its title.
		return text(list().getExpandableListAdapter().getGroupView(group, true, null, list()), R.id.header_title);
	}

	private View row(int group, int child) {
		// A fresh child view from the adapter; it reflects the adapter's data even while the row
		// is off screen.
		return list().getExpandableListAdapter().getChildView(group, child, false, null, list());
	}

	/** The titles the list shows, in its order. */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		// The visibility check means a hidden list, as in the empty state, yields no titles at
		// all.
		for (int group = 0; list().getVisibility() == View.VISIBLE && group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				titles.add(text(row(group, child), R.id.nameTxt));
			}
		}
		return titles;
	}

	/**
	 * List.equals compares both content and order, so a reordered list keeps the wait going.
	 */
	private void waitForTitles(final List<String> titles) throws Exception {
		waitFor("list " + titles, new Callable<Boolean>() {
			public Boolean call() {
				return titles.equals(titles());
			}
		});
	}

	/** Taps the row of this title; the details show beside the list. */
	private ActivityDetailsFragment openDetails(String title) throws Exception {
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		// Every group and child is scanned, so each row with a matching title is clicked; if none
		// matches, nothing is clicked and the details wait below never succeeds.
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				if (title.equals(((Message) adapter.getChild(group, child)).getTitle())) {
					// performItemClick wants a flat position, which also counts the group headers,
					// so the packed child position is converted first.
					int position = list().getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
					list().performItemClick(row(group, child), position, 0);
				}
			}
		}
		waitFor("details", new Callable<Boolean>() {
			public Boolean call() {
				return sMain.getSupportFragmentManager().findFragmentById(R.id.right_frame) instanceof ActivityDetailsFragment;
			}
		});
		// The details open in the right frame, beside the list.
		return (ActivityDetailsFragment) sMain.getSupportFragmentManager().findFragmentById(R.id.right_frame);
	}

	/** Taps the main screen's menu item once the screen shows it: the side in view has the menu. */
	private void tapMenu(final int item) throws Exception {
		waitFor("menu item", new Callable<Boolean>() {
			public Boolean call() {
				// clickMenuItem returns false while the menu lacks the item, so the tap is retried
				// on each poll until the menu shows it.
				return shadowOf(sMain).clickMenuItem(item);
			}
		});
	}

	/** The list's filter menu opens the filter screen over the main screen. */
	private FilterActivity openFilter() throws Exception {
		tapMenu(R.id.action_filter);
		// Robolectric does not pause the main screen when another activity starts, so it is paused
		// here by hand and resumed in done.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(sMain);
		// Returns the filter screen once it has started.
		return waitForScreen(FilterActivity.class);
	}

	/** Done closes the filter screen and the main screen comes back. */
	private void done(FilterActivity filter) {
		// Done must exist on the filter's menu and must finish the filter screen.
		assertTrue(shadowOf(filter).clickMenuItem(R.id.action_done));
		assertTrue(filter.isFinishing());
		// The main screen is resumed by hand; the tests wait for the new list only after this
		// step.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(sMain);
	}

	private static CheckBox place(FilterActivity filter, String name) {
		ViewGroup places = (ViewGroup) filter.findViewById(R.id.filter_places_layout);
		for (int i = 0; i < places.getChildCount(); i++) {
			// Matched on the check box's label; the first box with that label is returned.
			if (places.getChildAt(i) instanceof CheckBox && name.equals(((CheckBox) places.getChildAt(i)).getText().toString())) {
				return (CheckBox) places.getChildAt(i);
			}
		}
		// No check box carries this label.
		throw new AssertionError("no place " + name);
	}

	private static IntentFilter textFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// addDataType declares a checked exception; this MIME type is well formed, so it is
			// rethrown only as an AssertionError.
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		return filter;
	}

	/** An app of the phone that takes what the filter describes. */
	private static ComponentName installApp(String pkg, String activity, IntentFilter filter) throws Exception {
		ComponentName component = new ComponentName(pkg, pkg + activity);
		// An existing component is kept, so calling this again for the same package and activity
		// only adds another filter.
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(component);
		// The filter is what makes the package manager offer this activity for matching intents.
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(component, filter);
		return component;
	}

	/** The details' share menu, then the app's tile in the share pane; returns what the app got. */
	private Intent share(ComponentName app) throws Exception {
		tapMenu(R.id.action_share);
		// The share pane is the latest dialog; its grid lists the apps that can take the activity.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Grid items are ResolveInfo objects matched by package only, so the check below makes
			// sure the intended activity was chosen.
			if (app.getPackageName().equals(((android.content.pm.ResolveInfo) grid.getAdapter().getItem(i)).activityInfo.packageName)) {
				Intent sent = started(grid, i);
				assertEquals(app, sent.getComponent());
				return sent;
			}
		}
		// No tile in the grid belongs to this app's package.
		throw new AssertionError("not in the share pane: " + app);
	}

	private static Intent started(View view) {
		// -1 means a plain click on the view rather than on a grid item.
		return started(view, -1);
	}

	/** Clicks the view (or the grid's item) and returns the intent the app hands to the system. */
	private static Intent started(View view, int item) {
		// Drains the activity starts already recorded, so the intent returned below comes from
		// this click alone.
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		if (item < 0) {
			view.performClick();
		} else {
			((GridView) view).performItemClick(null, item, item);
		}
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The click must have started an activity.
		assertTrue(intent != null);
		return intent;
	}

	private static long todayAt(int hour) {
		Calendar calendar = Calendar.getInstance();
		// Sets the hour on today's date and zeroes the smaller fields, so it matches event times
		// that fall on the full hour.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
