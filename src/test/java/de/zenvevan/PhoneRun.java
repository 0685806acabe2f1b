package de.zenvevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import de.zenvevan.presentation.StartScreen;

/**
 * The app's start as a phone runs it, with Robolectric as the phone and the backend replacement running:
 * the launcher screen, then each screen the app goes on to by itself, each printed and saved as a PNG in
 * target/screens. Run it with: mvn -B test -Dtest=PhoneRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun extends JobTest {

	@Test
	public void run() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity screen = open(StartScreen.class, null);
		// The loop ends when the app stays on a screen and starts no other.
		for (int n = 1; screen != null; n++) {
			// Settling first gives the screen time to show server replies and images before it is
			// saved.
			settle();
			File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
			View window = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("SCREEN " + n + ": " + screen.getClass().getName() + " -> " + png);
			screen = nextScreen();
		}
	}

	/** Lets the app work (server replies, images) until nothing more is pending for a moment. */
	private static void settle() throws Exception {
		// This always runs the full 3 seconds, during which waitFor keeps the looper going. That
		// is well under waitFor's 20 second limit, so it never fails.
		final long until = System.currentTimeMillis() + 3000;
		waitFor("the screen to settle", new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
	}

	/** The next screen the app starts by itself, brought up as the system would; null when it stays. */
	private static Activity nextScreen() throws Exception {
		final Intent[] next = new Intent[1];
		try {
			waitFor("a next screen", new Callable<Boolean>() {
				public Boolean call() {
					// An intent without a component is taken from the queue and passed over.
					next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					return next[0] != null && next[0].getComponent() != null;
				}
			});
		} catch (AssertionError stays) {
			return null;
		}
		return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
	}
}
