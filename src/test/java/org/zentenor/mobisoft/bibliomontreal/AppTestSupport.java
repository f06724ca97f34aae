package org.zentenor.mobisoft.bibliomontreal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils;

import com.example.android.trivialdrivesample.util.Inventory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: the stand-in server, a clean app state, a screen started as the
 * system starts it, and waiting for the work that the screens hand to background threads.
 */
public final class AppTestSupport {

	/**
	 * Holds only static helpers.
	 */
	private AppTestSupport() {
	}

	/** Starts the stand-in server and clears what the app keeps in static fields between screens. */
	public static void reset() {
		standin.Server.start();
		// All tests share one JVM, so every static a screen leaves behind would carry into the
		// next test: full functionality off, no purchases, no cached lists, ideas, users or active
		// card.
		Configuration.getInstance().setFullFonctionnality(false);
		Inventory.clearPurchases();
		PreferencesUtils.previousResult = null;
		PreferencesUtils.retreiveFeedTask = null;
		PreferencesUtils.myListIdeas.clear();
		PreferencesUtils.users.clear();
		PreferencesUtils.activeCarteId = "";
	}

	/** The app's preferences, as the screens read them. */
	public static SharedPreferences prefs() {
		// The name must match the file the screens read; any other name is a separate, empty
		// store.
		return RuntimeEnvironment.getApplication().getSharedPreferences("BiblioMfree", Context.MODE_PRIVATE);
	}

	/** Saves one card as the active one, as the settings screen does. */
	public static void saveCard(String nom, String carte, String pin) {
		// The _0 keys fill account slot 0, and SETTINGS_NB_ACCOUNT 1 makes it the only account.
		// commit writes synchronously, so the next screen reads the values.
		prefs().edit().putString("NOM", nom).putString("CARTE_ID", carte).putString("PASSWORD", pin)
				.putString("SETTINGS_ACTIVE_CARTE_ID", carte).putInt("SETTINGS_NB_ACCOUNT", 1)
				.putString("NOM_0", nom).putString("CARTE_ID_0", carte).putString("PASSWORD_0", pin).commit();
	}

	/** Creates, starts and shows the screen, then lets its posted callbacks run. */
	public static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
		// setup() takes the activity through create, start and resume, as the system does.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 20 seconds. The looper runs before each check, so results that background
		// threads post to the main thread are delivered.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails with "timed out" instead of hanging the build.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The 20 ms pause leaves the background threads time to run between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
