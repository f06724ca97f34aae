/*
 * Drives the new-titles screen from the menu's entry at position 1. The test picks a library,
 * waits for rows and a cover, switches to the youth filter, scrolls to load a second page and
 * opens a record's details. The count helper answers -1 while the list has no adapter or is not
 * visible, so a wait cannot pass on a hidden or not-yet-filled list. The row helper reads the
 * w_titre value of a row's map. The spinner system property set in the test is cleared after each
 * test so it does not carry into later tests.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.bibliomontrealapplib.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NouveauteActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String row(ListView list, int i) {
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get("w_titre").toString();
	}

	private static int count(NouveauteActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listViewBrowse);
		return list.getAdapter() == null || list.getVisibility() != ListView.VISIBLE ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void libraryAdultsThenYouthPagedWithCoversAndDetails() {
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);
		((ListView) menu.findViewById(R.id.lvMenu)).performItemClick(null, 1, 1);
		NouveauteActivity screen = AppTestSupport.start(NouveauteActivity.class, shadowOf(menu).getNextStartedActivity());
		ListView list = (ListView) screen.findViewById(R.id.listViewBrowse);

		// Robolectric's spinner would also call the listener itself, on top of the real selection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) screen.findViewById(R.id.bibliothequeSP)).setSelection(1); // AHUNTSIC, adults checked
		// Rows arrive after the selection, so the test polls the count instead of asserting at
		// once.
		AppTestSupport.waitFor(() -> count(screen) == 4);
		assertEquals("#1 - Le brouillard de la baie", row(list, 0));
		assertEquals("4 résultats", screen.getTextView(R.id.tvBrowseLabelTitre));
		// The cover of the first visible row is set after the rows, so the wait ends once its
		// drawable is a bitmap.
		AppTestSupport.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.ivBrowseImage))
				.getDrawable() instanceof BitmapDrawable);
		screen.findViewById(R.id.radioJeune).performClick();
		AppTestSupport.waitFor(() -> count(screen) == 40);
		// Selecting the last loaded row, index 39 of 40, makes the screen fetch the next page,
		// which brings the list to 45.
		list.setSelection(39);
		AppTestSupport.waitFor(() -> count(screen) == 45);
		assertEquals("#45 - Les enquêtes de Léa Martin, tome 45", row(list, 44));
		assertEquals("45 résultats", screen.getTextView(R.id.tvBrowseLabelTitre));

		list.performItemClick(null, 44, 44);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// The url extra is the record path of row 44, the 45th title.
		assertEquals("/record=b2000045~S58*frc", details.getStringExtra("url"));
	}
}
