package org.zentenor.mobisoft.bibliomontreal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.bibliomontrealapplib.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zentenor.lib.bibliom.Constantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen from the menu, its page kinds, and "same author" handed back by each screen that opens details. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** Taps the menu entry and returns the intent (and request code) the menu started. */
	private static IntentForResult open(MenuActivity menu, int entry) {
		// Entries are by position: 0 search, 1 new titles, 2 ideas, 4 holds.
		shadowOf((ListView) menu.findViewById(R.id.lvMenu)).performItemClick(entry);
		return shadowOf(menu).getNextStartedActivityForResult();
	}

	/** Types the words in the field and presses the search button. */
	private static ListView search(BrowseActivity browse, String words) {
		EditText field = (EditText) browse.findViewById(R.id.searchEDT);
		field.setText(words);
		// The field is given focus, as it would have when typed into, before the button is
		// pressed.
		shadowOf(browse).setCurrentFocus(field);
		browse.findViewById(R.id.btSearch).performClick();
		return shown(browse);
	}

	/** The result list, once the search running indicator gives way to it. */
	private static ListView shown(BrowseActivity browse) {
		ListView list = (ListView) browse.findViewById(R.id.listViewBrowse);
		AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	private static String row(ListView list, int i, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString();
	}

	/** Taps a row and returns the intent of the details screen it opens, under request code 3. */
	private static Intent tap(Activity screen, ListView list, int i) {
		shadowOf(list).performItemClick(i);
		IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		// Every opener starts the details with request code 3, and result 31 is later delivered
		// against that request.
		assertEquals(3, next.requestCode);
		assertEquals(DetailsActivity.class.getName(), next.intent.getComponent().getClassName());
		return next.intent;
	}

	@Test
	public void keywordSearchPagesOnScrollAndOpensDetails() {
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);
		BrowseActivity browse = AppTestSupport.start(BrowseActivity.class, open(menu, 0).intent);
		assertEquals("Aucun résultat", browse.getTextView(R.id.tvBrowseLabelTitre));

		ListView list = search(browse, "Léa Martin");
		// Ten rows per page: the first page of five is shown.
		assertEquals("10 résultats (page 1 de 5)", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals("#1 - Les enquêtes de Léa Martin, tome 1", row(list, 0, "w_titre"));

		list.setSelection(9);
		// Selecting the last row loads page 2. The wait also needs the list visible, since the
		// list is hidden while a page loads.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 20 && list.getVisibility() == View.VISIBLE);
		assertEquals("20 résultats (page 2 de 5)", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals("#11 - Les enquêtes de Léa Martin, tome 11", row(list, 10, "w_titre"));

		Intent details = tap(browse, list, 10);
		// The details get the row's own url and the BROWSE context.
		assertEquals(row(list, 10, "w_url"), details.getStringExtra("url"));
		assertEquals("BROWSE", details.getStringExtra("CONTEXTE"));
	}

	@Test
	public void headingsSingleRecordAndNoMatch() {
		// An author search url gives headings ("catégories") rather than records.
		BrowseActivity browse = AppTestSupport.start(BrowseActivity.class,
				new Intent().putExtra("url", Constantes.URL_SEARCH_AUTHOR + "&searcharg=Dubois"));
		ListView list = shown(browse);
		assertEquals("2 catégories", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals("#1 - Dubois, Claire", row(list, 0, "w_titre"));
		// A heading row shows its entry count under w_page.
		assertEquals("Entrées : 45", row(list, 0, "w_page"));
		assertEquals("#2 - Dubois, Marc", row(list, 1, "w_titre"));
		View heading = list.getAdapter().getView(0, null, list);
		// Headings have no editor, so that field is hidden.
		assertEquals(View.GONE, heading.findViewById(R.id.tvBrowseEditeur).getVisibility());

		// Opening the second heading lists its single record in the same list, marked "detail"
		// under w_sync.
		shadowOf(list).performItemClick(1);
		shown(browse);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("#1 - Cuisine du marché", row(list, 0, "w_titre"));
		assertEquals("detail", row(list, 0, "w_sync"));
		// A row view that hid a heading's empty editor shows a record's editor again.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, heading, list).findViewById(R.id.tvBrowseEditeur).getVisibility());

		search(browse, "dictionnaire");
		assertEquals("1 résultats (page 1 de 1)", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals("#1 - Dictionnaire visuel bilingue", row(list, 0, "w_titre"));
		// A rotation runs the search again, in place of the rows shown.
		browse.onConfigurationChanged(browse.getResources().getConfiguration());
		// The list is looked up again after the rotation, once the search has run again.
		list = shown(browse);
		assertEquals("1 résultats (page 1 de 1)", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals(1, list.getAdapter().getCount());

		// The words go to the catalogue whole, a sign included.
		list = search(browse, "Léa Martin #3");
		assertEquals("1 résultats (page 1 de 1)", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals("#1 - Les enquêtes de Léa Martin, tome 3", row(list, 0, "w_titre"));

		list = search(browse, "zzzz");
		// A search with no match falls back to headings: "0 catégories", not "0 résultats".
		assertEquals("0 catégories", browse.getTextView(R.id.tvBrowseLabelTitre));
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Opens the details, waits for the record and picks "same author": the screen closes with result 31 and the author. */
	private static Intent sameAuthor(Intent toDetails) {
		DetailsActivity details = AppTestSupport.start(DetailsActivity.class, toDetails);
		AppTestSupport.waitFor(() -> details.findViewById(R.id.DetailsAuthorTV) != null);
		shadowOf(details).clickMenuItem(R.id.search_same_author);
		assertTrue(details.isFinishing());
		assertEquals(31, shadowOf(details).getResultCode());
		Intent result = shadowOf(details).getResultIntent();
		// The author handed back is the one shown on the screen.
		assertEquals(details.getTextView(R.id.DetailsAuthorTV), result.getStringExtra("INTENT_DATA_AUTEUR_VAL"));
		return result;
	}

	/** The search the result leads to: the browse screen on the author's link, the author in its field. */
	private static void assertSearch(Intent search, Intent result) {
		assertEquals(BrowseActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(result.getStringExtra("INTENT_DATA_AUTEUR_URL"), search.getStringExtra("url"));
		assertEquals(result.getStringExtra("INTENT_DATA_AUTEUR_VAL"), search.getStringExtra("SEARCH_AUTHOR"));
	}

	/** The main and ideas screens hand result 31 back to the menu, which opens the search. */
	private static void handedBackToMenu(MenuActivity menu, IntentForResult toOpener, Activity opener, Intent toDetails) {
		Intent result = sameAuthor(toDetails);
		// The opener takes result 31 with the author, finishes, and passes its own result and data
		// on to the menu.
		shadowOf(opener).receiveResult(toDetails, 31, result);
		assertTrue(opener.isFinishing());
		shadowOf(menu).receiveResult(toOpener.intent, shadowOf(opener).getResultCode(), shadowOf(opener).getResultIntent());
		IntentForResult search = shadowOf(menu).getNextStartedActivityForResult();
		// The menu starts the author search with request code 10.
		assertEquals(10, search.requestCode);
		assertSearch(search.intent, result);
	}

	@Test
	public void sameAuthorRestartsTheSearchFromEachOpener() {
		// A card enables the holds entry, and one saved idea with a record url gives the ideas
		// screen a row to open.
		AppTestSupport.saveCard("Jean Exemple", "00000000000000", "00000000");
		AppTestSupport.prefs().edit().putInt("SETTINGS_WISH_NB", 1).putString("SETTINGS_WISH_TITRE_0", "Cuisine du marché")
				.putString("SETTINGS_WISH_URL_0", "/record=b1400001~S58*frc").commit();
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);

		// The search screen takes result 31 itself and searches the author.
		BrowseActivity browse = AppTestSupport.start(BrowseActivity.class, open(menu, 0).intent);
		ListView list = search(browse, "rivière");
		Intent toDetails = tap(browse, list, 0);
		// The search screen handles 31 itself: it puts the author in the field and searches again,
		// finding two titles.
		shadowOf(browse).receiveResult(toDetails, 31, sameAuthor(toDetails));
		shown(browse);
		assertEquals("King, Thomas", browse.getTextView(R.id.searchEDT));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("#2 - The river stories", row(list, 1, "w_titre"));

		// Holds (main screen).
		IntentForResult toMain = open(menu, 4);
		MainActivity main = AppTestSupport.start(MainActivity.class, toMain.intent);
		ListView holds = (ListView) main.findViewById(R.id.listViewHolds);
		// Holds load from the account, so this waits for at least one row.
		AppTestSupport.waitFor(() -> holds.getAdapter() != null && holds.getAdapter().getCount() > 0);
		handedBackToMenu(menu, toMain, main, tap(main, holds, 0));

		// Ideas: a tap opens the row's context menu, whose first entry opens the details.
		IntentForResult toIdeas = open(menu, 2);
		IdeasActivity ideas = AppTestSupport.start(IdeasActivity.class, toIdeas.intent);
		ListView lvIdeas = (ListView) ideas.findViewById(R.id.lvMyIdea);
		lvIdeas.performItemClick(lvIdeas.getChildAt(0), 0, 0);
		// Idles so the click's work has run before the dialog is read.
		AppTestSupport.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult toIdeaDetails = shadowOf(ideas).getNextStartedActivityForResult();
		assertEquals(3, toIdeaDetails.requestCode);
		handedBackToMenu(menu, toIdeas, ideas, toIdeaDetails.intent);

		// New titles start the search themselves and close.
		NouveauteActivity news = AppTestSupport.start(NouveauteActivity.class, open(menu, 1).intent);
		((Spinner) news.findViewById(R.id.bibliothequeSP)).setSelection(1);
		ListView titles = (ListView) news.findViewById(R.id.listViewBrowse);
		AppTestSupport.waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getCount() > 0);
		toDetails = tap(news, titles, 0);
		Intent result = sameAuthor(toDetails);
		shadowOf(news).receiveResult(toDetails, 31, result);
		// New titles start the search with a plain startActivity rather than for a result, then
		// finish.
		assertSearch(shadowOf(news).getNextStartedActivity(), result);
		assertTrue(news.isFinishing());
	}
}
