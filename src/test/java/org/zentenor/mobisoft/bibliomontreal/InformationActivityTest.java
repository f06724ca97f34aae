/*
 * Drives InformationActivity with French resources. Picking a library in the spinner loads its
 * hours in the background into an expandable list whose group 0 is the address and whose later
 * groups are the periods. One library has closures, another one period and no closures, and a
 * third fails, showing the error text in place of the list. A second test runs
 * TaskRetreiveInformation on its own and counts how many times it reports back.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.TaskRetreiveInformation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class InformationActivityTest {

	/**
	 * Must match the screen's French error text exactly, since pick uses it as one of its two end
	 * conditions.
	 */
	private static final String ERROR = "Erreur lors de la lecture des données. Réessayez plus tard.";

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** Picks the library in the spinner and waits for its hours or the error text. */
	private static ExpandableListView pick(InformationActivity a, String library) {
		Spinner sp = a.findViewById(R.id.bibliothequeSP);
		ExpandableListView lv = a.findViewById(R.id.lvInfo);
		TextView wait = a.findViewById(R.id.tvSearchWait);
		// Selects by the spinner's item text; if several items match, the last one stays selected.
		for (int i = 0; i < sp.getCount(); i++) {
			if (sp.getItemAtPosition(i).equals(library)) {
				sp.setSelection(i);
			}
		}
		AppTestSupport.idle();
		// Either end state stops the wait: the list made visible, or the waiting text replaced by
		// the error.
		AppTestSupport.waitFor(() -> lv.getVisibility() == View.VISIBLE || wait.getText().toString().equals(ERROR));
		return lv;
	}

	private static String texts(View row, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Each text is followed by '|', so three columns give "a|b|c|" and an empty first
			// column gives a leading "|".
			s.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}

	private static String group(ExpandableListView lv, int g) {
		// The group view is built by the adapter and read as a TextView.
		return ((TextView) lv.getExpandableListAdapter().getGroupView(g, false, null, lv)).getText().toString();
	}

	@Test
	public void hoursOfAChosenLibraryThenAFailedFetch() {
		InformationActivity a = AppTestSupport.start(InformationActivity.class, null);
		TextView closures = a.findViewById(R.id.tvInfoFermetureConges);

		ExpandableListView lv = pick(a, "BENNY");
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		// Three groups: the address plus two periods.
		assertEquals(3, ad.getGroupCount());
		assertEquals("Horaire Du 1er septembre au 23 juin", group(lv, 1));
		assertEquals("Horaire Été", group(lv, 2));
		// A period has 8 children: a header row (child 0, "Adultes|Jeunes") and then the seven
		// days from Sunday at child 1.
		assertEquals(8, ad.getChildrenCount(2));
		int[] cols = { R.id.tvCol1, R.id.tvCol2, R.id.tvCol3 };
		assertEquals("|Adultes|Jeunes|", texts(ad.getChildView(1, 0, false, null, lv), cols));
		assertEquals("Dimanche|12 h à 17 h|12 h à 17 h|", texts(ad.getChildView(1, 1, false, null, lv), cols));
		assertEquals("Lundi|12 h à 20 h|12 h à 18 h|", texts(ad.getChildView(2, 2, false, null, lv), cols));
		assertEquals(View.VISIBLE, closures.getVisibility());
		assertEquals("Fermé le 24 juin et le 1er juillet", closures.getText().toString());

		assertEquals("Adresse", group(lv, 0));
		lv.expandGroup(0);
		AppTestSupport.idle();
		View address = a.getWindow().getDecorView();
		// Once group 0 is expanded its rows are in the window and found from the decor view; the
		// address's <br> shows as a real line break.
		assertEquals("Bibliothèque Benny|6400, avenue Monkland\nMontréal (Québec)|H4B 1H3|514 872-4147|",
				texts(address, R.id.tvRow1, R.id.tvRow2, R.id.tvRow3, R.id.tvRow4));
		a.findViewById(R.id.btMap).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map button starts a VIEW intent with a geo: URI that queries the postal code.
		assertEquals("geo:0,0?q=H4B 1H3", map.getDataString());

		lv = pick(a, "AHUNTSIC");
		// Two groups: the address plus one regular period; with no closures their text is hidden.
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		assertEquals("Horaire Horaire régulier", group(lv, 1));
		assertEquals(View.GONE, closures.getVisibility());

		// This library's fetch fails: the error replaces the waiting text and the list is hidden.
		pick(a, "BELLEVILLE");
		TextView wait = a.findViewById(R.id.tvSearchWait);
		assertEquals(ERROR, wait.getText().toString());
		assertEquals(View.VISIBLE, wait.getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void theScreenIsToldOnceOfTheHours() {
		// A one-element array lets the lambda raise a count that it cannot reassign.
		int[] calls = { 0 };
		new TaskRetreiveInformation(r -> calls[0]++).execute("fr", "6");
		AppTestSupport.waitFor(() -> calls[0] > 0);
		// Checked right after the first callback: exactly one has arrived by then.
		assertEquals(1, calls[0]);
	}
}
