/*
 * Drives DetailsActivity under Robolectric against the test server: the record's fields, the
 * grouped copies list, the two-sided cover and the options menu offered for each CONTEXTE extra.
 * Each test clears the static app state, opens MenuActivity so the saved settings are read, then
 * starts the details screen and polls until the record has loaded. The helpers build the menu on a
 * RoboMenu and ask adapters for rows directly, so nothing depends on what is scrolled or expanded
 * on screen.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	@Before
	public void setUp() {
		// Static lists and results stay alive between tests in the same process; reset empties
		// them so each test starts from the same state.
		AppTestSupport.reset();
	}

	/** Opens the details as the app does (after the menu has read the settings) and waits for the record. */
	private static DetailsActivity open(Intent intent) {
		// The menu is started first, as in the app, so the saved settings are read before the
		// details screen needs them.
		AppTestSupport.start(MenuActivity.class, null);
		DetailsActivity details = AppTestSupport.start(DetailsActivity.class, intent);
		// Polls the main looper until the author view can be found, which the tests take as the
		// record being shown.
		AppTestSupport.waitFor(() -> details.findViewById(R.id.DetailsAuthorTV) != null);
		return details;
	}

	/** The options menu's visible actions, "(greyed)" when disabled. */
	private static List<String> actions(DetailsActivity details) {
		Menu menu = new RoboMenu(details);
		// Both calls are needed: create adds the items, and the visibility and enabled state are
		// read after prepare.
		details.onCreateOptionsMenu(menu);
		details.onPrepareOptionsMenu(menu);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				// Hidden items are skipped; disabled ones stay in the list with a " (greyed)"
				// suffix, e.g. "Réserver (greyed)".
				shown.add(menu.getItem(i).getTitle() + (menu.getItem(i).isEnabled() ? "" : " (greyed)"));
			}
		}
		return shown;
	}

	/** The cover, once shown, after checking which of the indicator's two dots is on. */
	private static Bitmap cover(DetailsActivity details, String dots) {
		AppTestSupport.waitFor(() -> details.findViewById(R.id.imageSwitcher1).getVisibility() == View.VISIBLE);
		// The indicator is the first child of the poucet group, and its first two children are the
		// two dots, read as compound buttons.
		ViewGroup group = (ViewGroup) ((ViewGroup) details.findViewById(R.id.poucet)).getChildAt(0);
		// The dots are compared as "first,second" checked flags, e.g. "true,false" while the front
		// is shown.
		assertEquals(dots, ((CompoundButton) group.getChildAt(0)).isChecked() + "," + ((CompoundButton) group.getChildAt(1)).isChecked());
		return ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imageSwitcher1)).getDrawable()).getBitmap();
	}

	private static String child(ExpandableListView list, int group, int child, int... ids) {
		// The row is built by the adapter with no recycled view, so its group need not be expanded
		// or on screen.
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Joins the texts with " | " and leaves it off after the last id, e.g. three ids give
			// "a | b | c".
			s.append(((TextView) row.findViewById(id)).getText()).append(id == ids[ids.length - 1] ? "" : " | ");
		}
		return s.toString();
	}

	@Test
	public void recordCopiesSummaryCoverAndBrowseActions() {
		DetailsActivity details = open(new Intent().putExtra("url", "/record=b1145712~S58*frc").putExtra("CONTEXTE", "BROWSE"));

		assertEquals("Nuits blanches : cinq nouvelles", details.getTextView(R.id.DetailsTitleTV));
		assertEquals("King, Stephen", details.getTextView(R.id.DetailsAuthorTV));
		assertEquals("Paris : Albin Michel, 2012", details.getTextView(R.id.DetailsEditeurTV));
		assertEquals("9782226190120", details.getTextView(R.id.DetailsIsbnTV));
		assertEquals("320 p. ; 23 cm", details.getTextView(R.id.DetailsDescriptionTV));
		// Two copies, both available.
		assertEquals("2 disponible(s) sur 2", details.getTextView(R.id.DetailsAvailableTV));
		ExpandableListView list = (ExpandableListView) details.findViewById(R.id.lvDetailsExemplaires);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Three groups with 1, 2 and 1 children: group 1 holds the two copies and group 2 the
		// summary.
		assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(groups.getChildrenCount(0), groups.getChildrenCount(1), groups.getChildrenCount(2)));
		assertEquals("Maisonneuve | R KIN | \u00a0DISPONIBLE", child(list, 1, 0, R.id.tvCol1, R.id.tvCol2, R.id.tvCol3));
		assertEquals("Benny | R KIN | \u00a0DISPONIBLE", child(list, 1, 1, R.id.tvCol1, R.id.tvCol2, R.id.tvCol3));
		assertEquals("Cinq récits de nuits sans sommeil.", child(list, 2, 0, R.id.tvResume));

		// The front cover with the first dot on; a tap shows the back, another the front again.
		Bitmap front = cover(details, "true,false");
		// A click on the switcher turns the cover; idle lets the work it posts run before the
		// cover is read.
		details.findViewById(R.id.imageSwitcher1).performClick();
		AppTestSupport.idle();
		// A different bitmap object means the back cover replaced the front.
		assertNotSame(front, cover(details, "false,true"));
		details.findViewById(R.id.imageSwitcher1).performClick();
		AppTestSupport.idle();
		// The very same bitmap object comes back, so the front cover is reused on the second tap,
		// not built again.
		assertSame(front, cover(details, "true,false"));

		// In the browse context reserving is listed but disabled, while the other four actions are
		// enabled.
		assertEquals(Arrays.asList("Réserver (greyed)", "Ajouter aux idées", "Du même auteur", "Retour à la recherche", "Menu"),
				actions(details));
	}

	@Test
	public void listContextsOfferCancelForAHoldAndRenewalForALoan() {
		AppTestSupport.saveCard("Jean Exemple", "00000000000000", "00000000");
		// A hold opened from the list carries its cancel id and cancel URL as extras; the menu
		// then offers cancelling instead of the browse actions.
		DetailsActivity hold = open(new Intent().putExtra("url", "/record=b1500001~S58*frc").putExtra("CONTEXTE", "LIST")
				.putExtra("idrecord", "cancelb1500001x00").putExtra("url_cancel", "/patroninfo~S58*frc/1000001/holds"));
		assertEquals(Arrays.asList("Annuler la réservation", "Retour à la liste", "Menu"), actions(hold));

		// A loan carries "EMPRUNT" in idrecorditem plus its renew id, which brings the renewal
		// action instead of cancelling.
		DetailsActivity loan = open(new Intent().putExtra("url", "/record=b1400001~S58*frc").putExtra("CONTEXTE", "LIST")
				.putExtra("idrecorditem", "EMPRUNT").putExtra("ID_RENEW", "i14000011"));
		assertEquals(Arrays.asList("Renouveler", "Du même auteur", "Retour à la liste", "Menu"), actions(loan));
		// No ISBN: neither cover nor indicator.
		assertEquals(View.GONE, loan.findViewById(R.id.poucet).getVisibility());
	}
}
