/*
 * Reads library hours through BibliothequeInfoReader from the test server, by language code and
 * library number. The checks cover the periods and their order, each day's two hour columns, the
 * closures text, and the address with its map link. One library has two periods and closures; the
 * other has one period and neither.
 */
package org.zentenor.mobisoft.bibliomontreal;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zentenor.lib.bibliom.horaires.BibliothequeInfoBean;
import org.zentenor.lib.bibliom.horaires.BibliothequeInfoReader;
import org.zentenor.lib.bibliom.horaires.HoraireBean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The hours reader against the stand-in service: periods, their days, the closures and the map link. */
public class HoursReaderTest {

	@BeforeClass
	public static void server() {
		standin.Server.start();
	}

	@Test
	public void twoPeriodsWithClosures() throws Exception {
		BibliothequeInfoBean b = new BibliothequeInfoReader().reader("fr", "6");

		// The periods must come back in the page's order both in getHoraires_group and as the
		// map's key order, so getHoraires has to keep insertion order.
		String[] periods = { "Du 1er septembre au 23 juin", "Été" };
		assertArrayEquals(periods, b.getHoraires_group());
		assertEquals(Arrays.asList(periods), Arrays.asList(b.getHoraires().keySet().toArray()));
		List<HoraireBean> summer = b.getHoraires().get("Été");
		// Days are indexed from Sunday at 0, so index 6 is Saturday and index 1 is Monday.
		assertEquals("Dimanche Fermé Fermé", day(summer.get(0)));
		assertEquals("Samedi 10 h à 17 h 10 h à 17 h", day(summer.get(6)));
		assertEquals("Lundi 10 h à 21 h 15 h à 18 h", day(b.getHoraires().get(periods[0]).get(1)));
		assertEquals("Fermé le 24 juin et le 1er juillet", b.getHFERMCONGE());
		assertEquals("6400, avenue Monkland<br>Montréal (Québec)", b.getAdresse());
		assertEquals("http://maps.google.ca/maps?q=H4B+1H3", b.getAdresse_url());
	}

	@Test
	public void onePeriodWithoutClosuresOrMapLink() throws Exception {
		BibliothequeInfoBean b = new BibliothequeInfoReader().reader("en", "29");

		assertArrayEquals(new String[] { "Regular hours" }, b.getHoraires_group());
		assertEquals(1, b.getHoraires().size());
		// Index 4 is Thursday; with "en" the period name and the times come in English while the
		// day name stays French.
		assertEquals("Jeudi 12:00 to 20:00 15:00 to 18:00", day(b.getHoraires().get("Regular hours").get(4)));
		// Missing values come back as empty strings, not null.
		assertEquals("", b.getHFERMCONGE());
		// No postal code, so no map link before the address.
		assertEquals("4120, rue Ontario Est<br>Montréal (Québec)", b.getAdresse());
		assertEquals("", b.getAdresse_url());
	}

	private static String day(HoraireBean h) {
		// Joins the day and its two hour columns with single spaces.
		return h.getJour() + " " + h.getAdulte() + " " + h.getJeune();
	}
}
