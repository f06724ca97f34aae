/*
 * Robolectric tests of the menu list that MenuActivity shows for the stored preferences, after
 * AppTestSupport.reset clears state before each test. The entries helper reads every adapter row
 * into one string and tags disabled rows, so labels, order and enabled state are checked in one
 * list comparison. With nothing stored, a toast asks for a card and three of the entries are
 * disabled.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	private static List<String> entries(MenuActivity menu) {
		ListAdapter adapter = ((ListView) menu.findViewById(R.id.lvMenu)).getAdapter();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A disabled row gets " (greyed)" after its label, for example "Mes emprunts
			// (greyed)".
			entries.add(adapter.getItem(i) + (adapter.isEnabled(i) ? "" : " (greyed)"));
		}
		return entries;
	}

	@Test
	public void menuWithoutCardInFreeMode() {
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);

		assertEquals("Aucune carte n'est enregistrée. Ajoutez votre carte dans les paramètres.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Rechercher", "Nouveautés", "Mes idées de lecture (greyed)",
				"Mes emprunts (greyed)", "Mes réservations (greyed)", "Horaires des bibliothèques",
				"Paramètres", "Version complète"), entries(menu));
	}

	@Test
	public void oneIdeaEnablesTheIdeasEntry() {
		// These are written before the menu starts so the menu built at start sees one idea,
		// titled at index 0.
		AppTestSupport.prefs().edit().putInt("SETTINGS_WISH_NB", 1).putString("SETTINGS_WISH_TITRE_0", "Dune").commit();

		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);

		assertEquals("Mes idées de lecture", entries(menu).get(2));
		assertEquals("Mes emprunts (greyed)", entries(menu).get(3));
	}
}
