/*
 * Tests the hold flow from a record's details screen to the hold form, then to the copy-selection
 * screen. Each result is handed back to the form and then to the details screen. Robolectric only
 * records started intents, so each next activity is started by hand from the intent its parent
 * recorded. Each result is fed back with receiveResult once the child is finishing. Before each
 * test a card is saved and the menu is started. One test changes the password on
 * PreferencesUtils.user mid-run so that the same request first fails and then succeeds.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.bibliomontrealapplib.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Holds for Sophie Roy, a patron of the stand-in that only the hold tests use; each test its own titles. */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
		AppTestSupport.saveCard("Sophie Roy", "33333333333333", "3333");
		AppTestSupport.start(MenuActivity.class, null);
	}

	/** The record's screen, loaded, and the intent of its "Réserver" entry. */
	private static DetailsActivity details(String record, String title) {
		// For example, record b1203344 gives the url /record=b1203344~S58*frc.
		DetailsActivity details = AppTestSupport.start(DetailsActivity.class,
				new Intent().putExtra("url", "/record=" + record + "~S58*frc").putExtra("CONTEXTE", "BROWSE"));
		// The options menu is built only after the title shows, so its hold entry reflects the
		// loaded record.
		AppTestSupport.waitFor(() -> details.getTextView(R.id.DetailsTitleTV).equals(title));
		// The options menu is created and prepared by hand on a RoboMenu. The hold entry must be
		// enabled before it is selected, which records the form's intent on the details screen.
		Menu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		details.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.open_reservation).isEnabled());
		details.onOptionsItemSelected(menu.findItem(R.id.open_reservation));
		return details;
	}

	/** Picks BENNY and a date, sends the form and runs the selection screen it starts. */
	private static SelectReservationActivity send(ReservationActivity form) {
		((Spinner) form.findViewById(R.id.bibliothequeSP)).setSelection(3);
		((DatePicker) form.findViewById(R.id.datePicker1)).updateDate(2030, 5, 15);
		form.findViewById(R.id.btCorrect).performClick();
		Intent sent = shadowOf(form).getNextStartedActivity();
		// The spinner's position 3 is sent as the code "c56" followed by two spaces. The date
		// extras carry the values given to the picker, month 5 included.
		assertEquals("c56  ", sent.getStringExtra("loc"));
		assertEquals(Arrays.asList(2030, 5, 15),
				Arrays.asList(sent.getIntExtra("year", 0), sent.getIntExtra("month", 0), sent.getIntExtra("day", 0)));
		return AppTestSupport.start(SelectReservationActivity.class, sent);
	}

	private static void answer(Activity from, Activity to) {
		// Waits for the child to finish, passes its result code to the parent as if returned, then
		// lets pending work run through AppTestSupport.idle.
		AppTestSupport.waitFor(to::isFinishing);
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), null);
		AppTestSupport.idle();
	}

	@Test
	public void holdWithCopyChoice() {
		DetailsActivity details = details("b1203344", "Histoires de la rivière");
		ReservationActivity form = AppTestSupport.start(ReservationActivity.class, shadowOf(details).getNextStartedActivity());
		assertEquals("Histoires de la rivière", form.getTextView(R.id.tvReservationTitre));

		SelectReservationActivity copies = send(form);
		ListView list = (ListView) copies.findViewById(R.id.listViewSelRes);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		// The record has two copies; row 1 is chosen below after the confirm dialog.
		assertEquals(2, list.getAdapter().getCount());
		// A rotation searches the copies again, in place of those shown.
		copies.onConfigurationChanged(copies.getResources().getConfiguration());
		ListView again = (ListView) copies.findViewById(R.id.listViewSelRes);
		AppTestSupport.waitFor(() -> again.getAdapter() != null);
		assertEquals(2, again.getAdapter().getCount());
		assertEquals("i12033442", ((Map<?, ?>) again.getAdapter().getItem(1)).get("w_sync"));
		again.performItemClick(null, 1, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Réserver cet exemplaire ?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The result travels back in two steps: from the copies screen to the form, which then
		// holds RESULT_OK, and from the form to details, which shows the success toast.
		answer(form, copies);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		answer(details, form);
		assertEquals("La réservation a été faite.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noLibraryRefusalSuccessAndAlreadyRequested() {
		DetailsActivity details = details("b1203350", "The river stories");
		ReservationActivity form = AppTestSupport.start(ReservationActivity.class, shadowOf(details).getNextStartedActivity());

		form.findViewById(R.id.btCorrect).performClick(); // "---"
		assertEquals("Choisissez la bibliothèque où prendre le document.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no library chosen the form shows an alert and starts nothing.
		assertNull(shadowOf(form).peekNextStartedActivity());

		// A wrong password makes the request fail. The form shows a failure toast and stays open
		// for another try.
		PreferencesUtils.user.setMotdepasse("9999");
		answer(form, send(form));
		assertEquals("La réservation n'a pas pu être faite.", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		PreferencesUtils.user.setMotdepasse("3333");
		SelectReservationActivity done = send(form);
		AppTestSupport.waitFor(done::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

		// A third request for the same title ends with result code 500 on the form. The details
		// screen turns it into the "already held" toast.
		answer(form, send(form));
		assertEquals(500, shadowOf(form).getResultCode());
		answer(details, form);
		assertEquals("Ce titre est déjà réservé.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void titleWithoutRequestLink() {
		// The helper still finds the hold entry enabled. Selecting it shows a refusal alert for
		// this record, and the test checks that alert.
		details("b1500001", "Dictionnaire visuel bilingue");
		assertEquals("Ce titre ne peut pas être réservé.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
