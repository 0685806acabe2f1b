package de.zenvevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.ParticipatingHotels;
import de.zenvevan.presentation.StartScreen;
import de.zenvevan.utils.ApplicationProvider;

/**
 * Base of the jobs' tests: the backend replacement runs with fresh data, the app's singletons start
 * anew, the phone has a GPS fix, and the tests wait for the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/** The phone's GPS position: in Cluj, near the data file's hotels. */
	protected static final double LAT = 46.7700, LNG = 23.5900;

	/**
	 * The last position given. waitFor gives it again on every turn, so the app's location
	 * requests keep getting an answer.
	 */
	private static double sLat, sLng;

	/**
	 * The controller of each screen brought up by open, keyed by the screen. Only these screens
	 * can be covered, sent home or closed; the map is emptied after each test.
	 */
	private static final Map<Activity, ActivityController<?>> sControllers = new HashMap<>();

	@Before
	public void startBackendAndPhone() throws Exception {
		// The server is started before its data is reset, so every test begins on the same fresh
		// data.
		BackendServer.start();
		BackendServer.reset();
		// The fix is in place before any screen opens, so the app's first location request already
		// finds one.
		giveLocation(LAT, LNG);
	}

	/** A new process of the app: its singletons start anew and the application starts again. */
	protected static void restartApp() throws Exception {
		// Screens are destroyed first, while the singletons they use still exist. The singletons
		// are dropped after that.
		closeScreens(true);
		forgetSingletons();
		// screens the last process asked for are not started in the new one
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		((ApplicationProvider) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
	}

	@After
	public void tearDown() throws Exception {
		// Controllers are forgotten before the singletons, so no screen of this test reaches into
		// the next one.
		sControllers.clear();
		forgetSingletons();
	}

	private static void forgetSingletons() throws Exception {
		// the app's database threads and server requests end first, as they do before a process ends
		long end = System.currentTimeMillis() + 5000;
		// Unnamed threads get the default name "Thread-" and a number. All joins share one 5
		// second deadline.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The wait is at least 1 ms because join(0) waits forever. Once the deadline has
			// passed, end minus now is zero or below.
			if (t.getName().matches("Thread-\\d+")) t.join(Math.max(1, end - System.currentTimeMillis()));
		}
		// AsyncTask work still running is given until the same deadline, checked every 10 ms.
		while (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
				&& System.currentTimeMillis() < end) Thread.sleep(10);
		// Only class path entries ending in "classes" are folders of compiled classes. Jars are
		// skipped.
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (path.endsWith(File.separator + "classes")) resetSingletons(new File(path), "");
		}
	}

	/** Each test gets a new application, so the app's static singletons and HTTP pools must not keep this one's. */
	private static void resetSingletons(File dir, String pkg) throws Exception {
		// listFiles gives null for something that is not a folder or cannot be read. That branch
		// ends here.
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			String name = pkg.isEmpty() ? f.getName() : pkg + "." + f.getName();
			if (f.isDirectory()) {
				// This folder check is wider than the class filter below. Classes are picked only
				// by that filter.
				if (name.startsWith("de") || name.startsWith("ro") || name.startsWith("com")) resetSingletons(f, name);
			} else if (name.endsWith(".class") && (name.startsWith("de.zenvevan") || name.startsWith("ro.dralato")
					|| (name.startsWith("com.google.calendar.manager") && !name.contains(".persistance.")))) {
				// The 6 characters cut off are ".class". Initialization is false, so loading a
				// class does not run its static initializers.
				Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, JobTest.class.getClassLoader());
				for (Field field : c.getDeclaredFields()) {
					// Besides fields named sInstance or instance, any static field typed as an
					// HTTP client or connection manager is dropped.
					boolean http = org.apache.http.client.HttpClient.class.isAssignableFrom(field.getType())
							|| org.apache.http.conn.ClientConnectionManager.class.isAssignableFrom(field.getType());
					// Final fields cannot be set, so they are left alone.
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& (http || field.getName().equals("sInstance") || field.getName().equals("instance"))) {
						field.setAccessible(true);
						// the connections and timers of the last process are gone with it
						Object old = field.get(null);
						// The connection manager is shut down, so its open connections do not
						// outlive the test.
						if (old instanceof org.apache.http.conn.ClientConnectionManager) {
							((org.apache.http.conn.ClientConnectionManager) old).shutdown();
						}
						// Every Timer the old instance holds is cancelled. Its thread then ends,
						// and its tasks cannot fire into the next test.
						for (Field timer : old == null ? new Field[0] : old.getClass().getDeclaredFields()) {
							timer.setAccessible(true);
							if (timer.getType() == java.util.Timer.class && timer.get(old) != null) ((java.util.Timer) timer.get(old)).cancel();
						}
						// With the field null, the next test cannot reach this test's instance
						// through it.
						field.set(null, null);
					}
				}
			}
		}
	}

	/** The location the phone's GPS gives, again whenever the app asks for it. */
	protected static void giveLocation(double lat, double lng) {
		sLat = lat;
		sLng = lng;
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are on, so the app finds a provider whichever one it asks for.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The fix is stamped with the time it is given. Since waitFor gives it again each turn, it
		// stays current.
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	protected static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, with the app's server calls on their threads, until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// After 20 seconds of real time the wait fails with an AssertionError naming what was
		// awaited.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs what is due now before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			giveLocation(sLat, sLng);
			if (condition.call()) return;
			// The real sleep lets the server threads get on. idleFor then moves the looper's clock
			// 100 ms, so delayed messages come due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits until the app starts an activity of the given class and brings it up as the system would. */
	protected static <T extends Activity> T waitForScreen(final Class<T> screen) throws Exception {
		// An array, so the callable can hand back the intent it found.
		final Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent;
				// Every started intent is taken from the queue. Intents for other screens before
				// the matching one are dropped.
				while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
						started[0] = intent;
						return true;
					}
				}
				return false;
			}
		});
		// Screens that finished are destroyed before the new one comes up.
		closeScreens(false);
		return open(screen, started[0]);
	}

	/** The system closes the screens that finished, or all of them when the process ends. */
	private static void closeScreens(boolean all) {
		for (ActivityController<?> controller : sControllers.values()) {
			// Screens already destroyed are skipped, so none is destroyed twice.
			if ((all || controller.get().isFinishing()) && !controller.get().isDestroyed()) controller.pause().stop().destroy();
		}
	}

	/** Brings a screen up, through its whole lifecycle, as the system does; a shown window is drawn before the server answers, as on a phone. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		sControllers.put(controller.get(), controller);
		// Without visible windows nothing is drawn, so a plain setup is enough.
		if (!Boolean.getBoolean("robolectric.areWindowsMarkedVisible")) return controller.setup().get();
		// The lock is held through setup and 100 ms of the looper. Anything taking the same lock
		// waits until the window is up.
		synchronized (BackendServer.class) {
			controller.setup();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		return controller.get();
	}

	/** Another screen now covers this one: the system pauses and stops it. */
	protected static void covered(Activity screen) {
		// Only screens brought up by open are in the map.
		sControllers.get(screen).pause().stop();
	}

	/** Home, then back to the app: the screen stops and comes up again. */
	protected static void homeAndBack(Activity screen) {
		sControllers.get(screen).pause().stop().restart().resume();
	}

	/** The first launch: the app makes its user and shows the hotel list. */
	protected static ParticipatingHotels firstLaunch() throws Exception {
		open(StartScreen.class, null);
		return waitForScreen(ParticipatingHotels.class);
	}

	/** The first launch, then a tap on the hotel's tile: the main screen of the guest checked in there. */
	protected static BaseNavigationActivity checkIn(int hotelId) throws Exception {
		return checkIn(firstLaunch(), hotelId);
	}

	/** Waits until the hotel list shows the hotel's tile, taps it and gives the main screen. */
	protected static BaseNavigationActivity checkIn(final ParticipatingHotels hotels, final int hotelId) throws Exception {
		final View[] tile = new View[1];
		waitFor("hotel " + hotelId + " listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View list = hotels.findViewById(R.id.hotels_list);
				// While the list is missing or is not an ExpandableListView, the adapter stays
				// null and the wait goes on.
				ExpandableListAdapter adapter = list instanceof ExpandableListView ? ((ExpandableListView) list).getExpandableListAdapter() : null;
				for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
					for (int c = 0; c < adapter.getChildrenCount(g); c++) {
						// No view is passed to reuse, so each call builds a fresh row.
						View row = adapter.getChildView(g, c, false, null, (ExpandableListView) list);
						// A row holds up to two tiles. Each tile carries its Hotel as tag.
						for (int id : new int[] { R.id.item1, R.id.item2 }) {
							tile[0] = row.findViewById(id);
							if (tile[0] != null && tile[0].getTag() instanceof Hotel && ((Hotel) tile[0].getTag()).getId() == hotelId) return true;
						}
					}
				}
				return false;
			}
		});
		// waitFor returns only after a match, so this holds the hotel's tile.
		tile[0].performClick();
		return waitForScreen(BaseNavigationActivity.class);
	}

	protected static String token() {
		return UserManager.instance().getUser().getToken();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String appPackage() {
		return ApplicationProvider.appPackage();
	}
}
