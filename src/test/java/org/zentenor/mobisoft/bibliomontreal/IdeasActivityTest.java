/*
 * Follows the ideas list through the app: one idea seeded in the preferences, one added from
 * DetailsActivity, the list rebuilt from preferences after its static copy is cleared, then rows
 * opened, removed and cleared through their dialogs. The steps share state through
 * PreferencesUtils.myListIdeas and the SETTINGS_WISH_* preferences, so their order matters: each
 * later screen reads what an earlier one wrote.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdeasActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a HashMap whose "w_titre" key holds the shown title.
			titles.add(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("w_titre").toString());
		}
		return titles;
	}

	/** Answers the latest dialog with its positive button, as the user does. */
	private static void confirm(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message is checked before the click so the wrong dialog can't be confirmed; idle
		// then runs what the button posts.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	@Test
	public void addFromDetailsThenOpenRemoveAndClearAfterRestart() {
		// Seeds one stored idea at index 0 with a count of 1, so the list starts with "Dune"
		// before anything is added.
		AppTestSupport.prefs().edit().putInt("SETTINGS_WISH_NB", 1).putString("SETTINGS_WISH_TITRE_0", "Dune")
				.putString("SETTINGS_WISH_URL_0", "/record=b9999999~S58*frc").commit();
		AppTestSupport.start(MenuActivity.class, null);
		DetailsActivity details = AppTestSupport.start(DetailsActivity.class,
				new Intent().putExtra("url", "/record=b1145705~S58*frc").putExtra("CONTEXTE", "BROWSE"));
		AppTestSupport.waitFor(() -> details.getTextView(R.id.DetailsTitleTV).equals("La route du nord"));
		Menu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		details.onPrepareOptionsMenu(menu);
		// The add action is offered for a title that is not yet in the list.
		assertTrue(menu.findItem(R.id.add_idea).isVisible());
		details.onOptionsItemSelected(menu.findItem(R.id.add_idea));
		assertEquals("Le titre a été ajouté à votre liste d'idées.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		details.onPrepareOptionsMenu(menu);
		// Preparing the menu again after the addition hides the action, so the same title cannot
		// be added twice.
		assertFalse(menu.findItem(R.id.add_idea).isVisible());

		// A restart: the list comes back from the preferences.
		PreferencesUtils.myListIdeas.clear();
		// With only the static list cleared, the menu screen must rebuild it from the preferences,
		// which shows the addition was written there.
		MenuActivity menuScreen = AppTestSupport.start(MenuActivity.class, null);
		ListView entries = (ListView) menuScreen.findViewById(R.id.lvMenu);
		// Menu entry 2 opens the ideas; the intent the click starts is what opens IdeasActivity,
		// as the system would.
		assertTrue(entries.getAdapter().isEnabled(2));
		entries.performItemClick(null, 2, 2);
		IdeasActivity ideas = AppTestSupport.start(IdeasActivity.class, shadowOf(menuScreen).getNextStartedActivity());
		ListView list = (ListView) ideas.findViewById(R.id.lvMyIdea);
		// The seeded idea comes first and the added one after it, so additions go to the end.
		assertEquals(List.of("Dune", "La route du nord"), titles(list));

		// A tap on a row opens a dialog of row actions; its item 0 starts the details with that
		// row's URL.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppTestSupport.idle();
		// A tap opens the row's context menu: its first entry opens the details.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent detail = shadowOf(ideas).getNextStartedActivity();
		assertEquals("/record=b1145705~S58*frc", detail.getStringExtra("url"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		AppTestSupport.idle();
		// Item 1 of the row dialog asks to remove the row; after confirming, the list view is
		// fetched again and only the other title remains.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		confirm("Retirer ce titre de la liste d'idées ?");
		list = (ListView) ideas.findViewById(R.id.lvMyIdea);
		assertEquals(List.of("La route du nord"), titles(list));

		// Clearing closes the screen and writes a count of 0; the -1 default shows the key was
		// written, not left absent.
		shadowOf(ideas).clickMenuItem(R.id.action_clear_lists);
		confirm("Effacer toute la liste d'idées ?");
		assertTrue(ideas.isFinishing());
		assertEquals(0, AppTestSupport.prefs().getInt("SETTINGS_WISH_NB", -1));
	}
}
