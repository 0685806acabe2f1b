package ro.dralato.weather.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;
import de.zenvevan.services.webservice.managers.WSUser;
import ro.dralato.weather.R;
import ro.dralato.weather.managers.WeatherManager;
import ro.dralato.weather.service.webservice.model.Weather;
import ro.dralato.weather.utils.WeatherBroadcastConstants;

/** J21: the forecast panel on top of the activities list and the directory. */
public class WeatherTest extends JobTest {

	/** The wsymbol icon for each weather code the backend replacement gives. */
	private static final String ICONS = "113=0001 116=0002 119=0003 122=0004 176=0009 200=0016 227=0019 326=0011 353=0009";

	/** The panel listens only while its window shows, as on a phone; Robolectric marks windows shown only when told. */
	@Before
	public void windowsShow() {
		// This is set before checkIn makes the activity, so that activity's window counts as
		// shown.
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		// shown windows draw frames: they come with the passing time, so an endless animation cannot hold the test still
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void windowsAsBefore() {
		System.clearProperty("robolectric.areWindowsMarkedVisible");
		ShadowChoreographer.setPaused(false);
		// The hidden state is static, so it is reset here; otherwise a panel dragged away in one
		// test would start hidden in the next.
		WeatherManager.sHidden = false;
	}

	@Test
	public void forecastOfCheckedHotelShowsOnActivitiesAndDirectoryAndSlidesAwayAndBack() throws Exception {
		BaseNavigationActivity main = checkIn(1);

		// the activities list shows now and the coming days as the server forecasts them, three a page
		final WeatherPager panel = (WeatherPager) main.findViewById(de.zenvevan.R.id.main_weather_pager);
		waitFor("forecast", new Callable<Boolean>() {
			public Boolean call() {
				// Two pages of three slots make the six days, and a height above 0 means the panel
				// has been laid out.
				return ((ViewPager) panel.findViewById(R.id.view_pager_weather)).getChildCount() == 2 && panel.getHeight() > 0;
			}
		});
		// This fetches the same URL the app uses, so the shown values can be compared with the
		// server's raw XML.
		final String url = new WSUser().weatherURLForUser(PreferencesManager.instance().getUserLanguage(), UserManager.instance().getUser());
		String xml = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The current temperature comes first, then each day's maximum, so high.get(i) lines up
		// with slot i. low has no entry for the current condition, so slot i uses low.get(i - 1).
		List<String> high = values(xml, "temp_C|tempMaxC"), low = values(xml, "tempMinC"), codes = values(xml, "weatherCode");
		List<String> shown = shownDays(panel);
		assertEquals(6, shown.size());
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 6; i++) {
			// Slot 0 is NOW and slot 1 is TODAY. The day moves on only from slot 1, so slot 2 gets
			// tomorrow's weekday, upper-cased in the default locale.
			String title = i == 0 ? "NOW" : i == 1 ? "TODAY" : new SimpleDateFormat("EEEE").format(day.getTime()).toUpperCase();
			// The current slot shows no minimum.
			String min = i == 0 ? "" : "Min " + low.get(i - 1) + "°";
			// A code missing from ICONS leaves the whole string unchanged, and then the assert
			// fails.
			String icon = ICONS.replaceAll(".*" + codes.get(i) + "=(\\d+).*", "$1");
			// Anything after the icon's resource name is cut off before comparing.
			assertEquals(title + " Max " + high.get(i) + "° " + min + " wsymbol_" + icon, shown.get(i).replaceAll("(wsymbol_\\d+).*", "$1"));
			if (i > 0) day.add(Calendar.DATE, 1);
		}
		// each page holds its three slots once; the current condition's lowest is its temperature too
		ViewPager pages = (ViewPager) panel.findViewById(R.id.view_pager_weather);
		for (int p = 0; p < 2; p++) assertEquals(1, ((ViewGroup) pages.getChildAt(p)).getChildCount());
		Weather now = WeatherManager.instance().getWeatherData(url).get(0);
		assertEquals(values(xml, "temp_C").get(0) + " " + values(xml, "temp_F").get(0), now.getMinC() + " " + now.getMinF());

		// a downward drag on the handle hides the panel, an upward one shows it again; the directory keeps the state
		drag(panel, 40);
		// A 40 px drag down scrolls the panel to minus its maximum height and marks it selected.
		waitFor("panel hidden", new Callable<Boolean>() {
			public Boolean call() {
				return panel.getScrollY() == -panel.getWeatherViewMaxHeight() && panel.isSelected();
			}
		});
		ListView drawer = (ListView) main.findViewById(de.zenvevan.R.id.drawer_list);
		int position = ((NavigationListAdapter) drawer.getAdapter()).getNavigationItemPositionByTitle(main.getString(de.zenvevan.R.string.tab_directory));
		drawer.performItemClick(null, position, position);
		main.getSupportFragmentManager().executePendingTransactions();
		// the days show at once, from WeatherManager's cache, without a new request
		final WeatherPager directoryPanel = (WeatherPager) main.findViewById(de.zenvevan.R.id.directory_weather_pager);
		// The count is read without any wait, so the pages can only have come from what is already
		// held.
		assertEquals(2, ((ViewPager) directoryPanel.findViewById(R.id.view_pager_weather)).getAdapter().getCount());
		waitFor("directory panel hidden", new Callable<Boolean>() {
			public Boolean call() {
				return directoryPanel.getScrollY() == -directoryPanel.getWeatherViewMaxHeight() && shownDays(directoryPanel).size() == 6;
			}
		});
		assertEquals(shown, shownDays(directoryPanel));
		drag(directoryPanel, -40);
		waitFor("panel shown", new Callable<Boolean>() {
			public Boolean call() {
				return directoryPanel.getScrollY() == 0 && !directoryPanel.isSelected();
			}
		});
		// The shown or hidden state lives in a static flag that both panels share.
		assertEquals(false, WeatherManager.sHidden);

		// two error answers of the server leave the connections free: the next load still brings the forecast
		final int[] answers = new int[2];
		IntentFilter filter = new IntentFilter(WeatherBroadcastConstants.RESPONSE_ERROR_CODE_INTENT);
		filter.addAction(WeatherBroadcastConstants.WEATHER_FORECAST);
		context().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				answers[intent.getAction().equals(WeatherBroadcastConstants.WEATHER_FORECAST) ? 1 : 0]++;
			}
		}, filter);
		// Clearing the held data makes each refresh send a request.
		WeatherManager.instance().setWeatherData(null);
		for (int i = 1; i <= 3; i++) {
			final int n = i;
			// The first two refreshes ask for an unknown path and must bring errors. The third, to
			// the real URL, must still bring the forecast: "2 1".
			directoryPanel.refreshData(i < 3 ? BackendServer.BASE + "unknown" : url);
			waitFor("answer " + i, new Callable<Boolean>() {
				public Boolean call() {
					// Each refresh must bring exactly one broadcast before the next one starts.
					return answers[0] + answers[1] == n;
				}
			});
		}
		assertEquals("2 1", answers[0] + " " + answers[1]);
	}

	private static List<String> values(String xml, String tags) {
		List<String> values = new ArrayList<String>();
		Matcher m = Pattern.compile("<(?:" + tags + ")>([^<]*)<").matcher(xml);
		while (m.find()) values.add(m.group(1));
		return values;
	}

	/** Each day the panel's pages show: title, highest and lowest temperature, icon. */
	private static List<String> shownDays(WeatherPager panel) {
		List<String> days = new ArrayList<String>();
		ViewPager pages = (ViewPager) panel.findViewById(R.id.view_pager_weather);
		for (int p = 0; p < pages.getChildCount(); p++) {
			for (int id : new int[] {R.id.weatherItem1, R.id.weatherItem2, R.id.weatherItem3}) {
				View item = pages.getChildAt(p).findViewById(id);
				if (item.getVisibility() != View.VISIBLE) continue;
				int icon = shadowOf(((ImageView) item.findViewById(R.id.weatherImg)).getDrawable()).getCreatedFromResId();
				days.add(text(item, R.id.titleTxt) + " " + text(item, R.id.highestTemperatureTxt) + " " + text(item, R.id.lowestTemperatureTxt) + " "
						+ item.getResources().getResourceEntryName(icon));
			}
		}
		return days;
	}

	/** A finger drags the panel's handle up or down by dy, through the window's touch handling. */
	private static void drag(WeatherPager panel, int dy) {
		// the screen has settled, frame by frame, before the finger comes
		for (int frame = 0; frame < 20; frame++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		// The position is read after the idling, so it reflects the settled layout.
		View handle = panel.findViewById(R.id.view_slider);
		int[] xy = new int[2];
		handle.getLocationInWindow(xy);
		float x = xy[0] + handle.getWidth() / 2f, y = xy[1] + handle.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The events go through the root view, so the window's own dispatch, interception
		// included, decides who handles them. All three share one down time.
		handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
