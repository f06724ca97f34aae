/*
 * Starts each of twelve screens, after reset has turned full functionality off, with an intent
 * holding only an empty CONTEXTE extra. Each must show the licence dialog with its title and
 * message, stay open while it shows, and finish once its positive button is pressed. All screens
 * run in one loop, so each assertion carries the screen's simple name to tell which one failed.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void everyScreenTellsTheRefusalAndClosesWithIt() {
		Class<?>[] screens = { MenuActivity.class, MainActivity.class, SettingsActivity.class, CompteActivity.class,
				AboutActivity.class, BrowseActivity.class, DetailsActivity.class, IdeasActivity.class,
				InformationActivity.class, NouveauteActivity.class, ReservationActivity.class,
				SelectReservationActivity.class };
		for (Class<?> screen : screens) {
			Intent minimal = new Intent().putExtra("CONTEXTE", "");
			Activity a = AppTestSupport.start(screen.asSubclass(Activity.class), minimal);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			String name = screen.getSimpleName();
			// The dialog checked is the latest one shown, so it belongs to the screen just
			// started.
			assertTrue(name, d.isShowing());
			assertEquals(name, "Licence", shadowOf(d).getTitle().toString());
			assertEquals(name, "La licence de l'application n'a pas pu être confirmée. Cet écran va se fermer.",
					shadowOf(d).getMessage().toString());
			// The screen stays open while the dialog shows; only the button press, followed by
			// idle, finishes it.
			assertFalse(name, a.isFinishing());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppTestSupport.idle();
			assertTrue(name, a.isFinishing());
		}
	}
}
