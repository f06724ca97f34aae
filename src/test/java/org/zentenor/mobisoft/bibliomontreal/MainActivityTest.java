/*
 * Tests MainActivity, which the menu opens to show a card's loans and holds on the two pages of a
 * ViewFlipper, and the renew and cancel actions reached from those rows. Each test saves a card,
 * opens the menu, follows the intent it starts for a result, and waits for the page view to become
 * visible, which marks loaded lists. Static PreferencesUtils fields (listItem, listHold,
 * previousResult, retreiveFeedTask) carry results between screens, so setUp clears them, and the
 * last test checks which result is kept. Different cards on the test server give different lists
 * and different answers to renew and cancel.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.TaskRetreivePersonnalList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's loans and holds, their two pages, and what their details let the patron do. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Card number shared by the tests and by load.
	 */
	static final String JEAN = "00000000000000";

	@Before
	public void setUp() {
		AppTestSupport.reset();
		// reset leaves the loan and hold lists alone, so they are emptied here; leftover entries
		// could satisfy the size and contains checks.
		PreferencesUtils.listHold.clear();
		PreferencesUtils.listItem.clear();
	}

	/** Opens the menu with the saved card, picks its entry (3 loans, 4 holds) and waits for the lists. */
	static MainActivity lists(int entry) {
		// The entry picks what opens: entry 4 showed page 0 first and entry 3 page 1 in the tests
		// below.
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);
		((ListView) menu.findViewById(R.id.lvMenu)).performItemClick(null, entry, 0);
		// MenuActivity starts MainActivity for a result, so the intent is taken from that record.
		MainActivity main = AppTestSupport.start(MainActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.page).getVisibility() == View.VISIBLE);
		return main;
	}

	static List<Object> titles(MainActivity main, int list) {
		ListAdapter adapter = ((ListView) main.findViewById(list)).getAdapter();
		List<Object> titles = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is a map whose "w_titre" value is the title; it is kept as an Object so
			// contains compares it as stored.
			titles.add(((Map<?, ?>) adapter.getItem(i)).get("w_titre"));
		}
		return titles;
	}

	/** A swipe as the flipper's touch listener receives it; returns the page then shown. */
	static int swipe(MainActivity main, float fromX, float toX, float fromY, float toY) {
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewFlipper1);
		// The swipe goes straight to the flipper's touch listener as a down event and an up event
		// 50 ms apart, with no move events between.
		View.OnTouchListener detector = shadowOf(flipper).getOnTouchListener();
		detector.onTouch(flipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		detector.onTouch(flipper, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, toY, 0));
		AppTestSupport.idle();
		// Idle first, so the page change the listener posts has been applied before the index is
		// read.
		return flipper.getDisplayedChild();
	}

	@Test
	public void withACardTheMenuOffersAndLoadsTheLists() {
		AppTestSupport.saveCard("Jean Exemple", JEAN, "00000000");
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);
		ListAdapter entries = ((ListView) menu.findViewById(R.id.lvMenu)).getAdapter();
		// With a card saved, entries 3 and 4 are enabled.
		assertTrue(entries.isEnabled(3) && entries.isEnabled(4));
		// Starting the menu starts the shared feed task; the waits ends when it has finished.
		AppTestSupport.waitFor(() -> PreferencesUtils.retreiveFeedTask.getStatus() == AsyncTask.Status.FINISHED);
		// The loaded loans land in the static listItem, where four entries are expected for this
		// card.
		assertEquals(4, PreferencesUtils.listItem.size());
		assertTrue(PreferencesUtils.listHold.toString().contains("Les veilleurs"));
	}

	@Test
	public void holdsAndLoansTurnPagesAndReload() {
		AppTestSupport.saveCard("Jean Exemple", JEAN, "00000000");
		// Adds a second account at index 1, so the settings list has another row to pick.
		AppTestSupport.prefs().edit().putInt("SETTINGS_NB_ACCOUNT", 2).putString("NOM_1", "Marie Tremblay")
				.putString("CARTE_ID_1", "11111111111111").putString("PASSWORD_1", "1111").commit();
		MainActivity main = lists(4);
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.viewFlipper1)).getDisplayedChild());
		assertTrue(titles(main, R.id.listViewHolds).contains("Les veilleurs"));
		assertTrue(titles(main, R.id.listViewItems).contains("Les yeux de la forêt"));
		// From page 0 a swipe to the left (x 300 to 50) shows page 1, and a swipe to the right
		// brings back page 0.
		assertEquals(1, swipe(main, 300, 50, 100, 100));
		assertEquals(0, swipe(main, 50, 300, 100, 100));

		Object before = PreferencesUtils.previousResult;
		shadowOf(main).clickMenuItem(R.id.open_refresh);
		// Refreshing hides the page view while it reloads, and the reload yields a new result
		// object.
		assertEquals(View.GONE, main.findViewById(R.id.page).getVisibility());
		AppTestSupport.waitFor(() -> main.findViewById(R.id.page).getVisibility() == View.VISIBLE);
		assertNotSame(before, PreferencesUtils.previousResult);

		shadowOf(main).clickMenuItem(R.id.open_settings);
		ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
		SettingsActivity settings = AppTestSupport.start(SettingsActivity.class, toSettings.intent);
		((ListView) settings.findViewById(R.id.listViewComptes)).performItemClick(null, 1, 0);
		settings.findViewById(R.id.btSettingsSauver).performClick();
		shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals("Les paramètres ont changé : les listes seront rechargées.", ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitFor(() -> main.findViewById(R.id.page).getVisibility() == View.VISIBLE);
		assertTrue(titles(main, R.id.listViewHolds).contains("Les enquêtes de Léa Martin, tome 3"));
		// The second card has holds but no loans.
		assertEquals(0, titles(main, R.id.listViewItems).size());
	}

	/** Taps a row, opens the details screen it asks for, takes the action once offered, confirms it: the notice. */
	static String confirm(MainActivity main, int list, int row, int action) {
		((ListView) main.findViewById(list)).performItemClick(null, row, 0);
		DetailsActivity details = AppTestSupport.start(DetailsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		Menu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		// The action appears only once the details have loaded, so prepare runs again on every
		// poll, and && reads the visibility after it.
		AppTestSupport.waitFor(() -> details.onPrepareOptionsMenu(menu) && menu.findItem(action).isVisible());
		shadowOf(details).clickMenuItem(action);
		// The toast count is taken before confirming, so the wait ends on the new notice rather
		// than an older one.
		int toasts = ShadowToast.shownToastCount();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aLoanIsRenewedAndAHoldCancelledFromTheirDetails() {
		AppTestSupport.saveCard("Luc Roy", "44444444444444", "4444");
		MainActivity main = lists(3);
		String tome = "Les enquêtes de Léa Martin, tome ";
		// Loan row 0 renews and row 1 does not.
		assertEquals("L'emprunt de « " + tome + "27 » a été renouvelé.", confirm(main, R.id.listViewItems, 0, R.id.open_renouvellement));
		assertEquals("L'emprunt de « " + tome + "28 » n'a pas pu être renouvelé.",
				confirm(main, R.id.listViewItems, 1, R.id.open_renouvellement));
		// The same first hold is cancelled twice: the first call succeeds and the second reports
		// failure, so the server's state changes between calls.
		assertEquals("La réservation de « " + tome + "33 » a été annulée.", confirm(main, R.id.listViewHolds, 0, R.id.open_reservation_cancel));
		assertEquals("La réservation de « " + tome + "33 » n'a pas pu être annulée.",
				confirm(main, R.id.listViewHolds, 0, R.id.open_reservation_cancel));
	}

	@Test
	public void pagesWrapAroundBothWays() {
		AppTestSupport.saveCard("Paul Gagnon", "22222222222222", "2222");
		MainActivity main = lists(3);
		// For this card the lists open on page 1.
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.viewFlipper1)).getDisplayedChild());
		// With two pages each swipe toggles the page, and the shown page is saved as
		// SETTINGS_ACTIVE_PAGE; the -1 default shows the key was written.
		assertEquals(0, swipe(main, 300, 50, 100, 100));
		assertEquals(0, AppTestSupport.prefs().getInt("SETTINGS_ACTIVE_PAGE", -1));
		assertEquals(1, swipe(main, 50, 300, 100, 100));
		assertEquals(1, AppTestSupport.prefs().getInt("SETTINGS_ACTIVE_PAGE", -1));
		// Upwards, then downwards.
		assertEquals(0, swipe(main, 100, 100, 300, 50));
		assertEquals(1, swipe(main, 100, 100, 50, 300));
	}

	static Object load(String pin) {
		// "" marks that no answer has come yet, since the callback may deliver null.
		Object[] got = { "" };
		new TaskRetreivePersonnalList(r -> got[0] = r).execute("Jean Exemple", JEAN, pin);
		AppTestSupport.waitFor(() -> !"".equals(got[0]));
		return got[0];
	}

	@Test
	public void onlyALoadedResultIsKeptAndThenReused() {
		// A correct PIN loads a result and keeps it in previousResult.
		Object loaded = load("00000000");
		assertSame(loaded, PreferencesUtils.previousResult);
		// With a wrong PIN the kept result is handed back, the very same object.
		assertSame(loaded, load("1234"));
		PreferencesUtils.previousResult = null;
		// With nothing kept, a wrong PIN gives null and nothing is stored.
		assertNull(load("1234"));
		assertNull(PreferencesUtils.previousResult);
		// listItem still holds the four loans from the first load.
		assertEquals(4, PreferencesUtils.listItem.size());
	}
}
