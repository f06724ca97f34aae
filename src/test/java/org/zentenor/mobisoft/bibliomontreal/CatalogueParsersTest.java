/*
 * Runs the catalogue parsers over HTTP against the server started once for the class.
 * GetDataBrowse pages through a keyword search, GetDataRecord reads one record's fields and
 * copies, and GetDataDisponibilite counts copies per status from a raw holdings page. The tests
 * share no state other than that server.
 */
package org.zentenor.mobisoft.bibliomontreal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.protocol.BasicHttpContext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zentenor.lib.bibliom.Constantes;
import org.zentenor.lib.bibliom.GetDataBrowse;
import org.zentenor.lib.bibliom.GetDataDisponibilite;
import org.zentenor.lib.bibliom.GetDataRecord;
import org.zentenor.lib.bibliom.record.BrowseResultBean;
import org.zentenor.lib.bibliom.record.DisponibiliteBean;
import org.zentenor.lib.bibliom.record.LinkBean;
import org.zentenor.lib.bibliom.record.OeuvreBean;
import org.zentenor.lib.bibliom.record.StockBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;

import static org.junit.Assert.assertEquals;

/** The catalogue parsers against the stand-in: the branches the screen tests don't take. */
public class CatalogueParsersTest {

	@BeforeClass
	public static void server() {
		standin.Server.start();
	}

	/**
	 * Reduces the page links to their positions in list order, so a pager can be compared as a
	 * plain list of integers.
	 */
	private static List<Integer> positions(List<LinkBean> pages) {
		List<Integer> pos = new ArrayList<Integer>();
		for (LinkBean page : pages) {
			pos.add(page.getPos());
		}
		return pos;
	}

	@Test
	public void lastPageOfAListLinksBackToTheOthers() throws Exception {
		GetDataBrowse browse = new GetDataBrowse();
		browse.searchMotCle("Léa Martin");
		// Follows the fourth page link of the first results; the same GetDataBrowse object then
		// holds the result of the page it reached.
		browse.search(browse.getResult().getPages().get(3).getUrl());
		BrowseResultBean last = browse.getResult();
		assertEquals(5, last.getCurrentPage());
		// The image link (previous page) is left out.
		assertEquals(List.of(1, 2, 3, 4), positions(last.getPages()));
		// The last page holds five entries, and the first of them is tome 41.
		assertEquals(5, last.getBrowser().size());
		assertEquals("Les enquêtes de Léa Martin, tome 41", last.getBrowser().get(0).getTitle().getValue());
	}

	@Test
	public void recordFieldsWithCopiesOnTheirOwnPage() throws Exception {
		OeuvreBean record = new GetDataRecord().get("/record=b1145705~S58*frc");
		assertEquals("La route du nord", record.getTitre());
		assertEquals("King, Stephen", record.getAuteur());
		// The author link is kept as the relative search path read from the page, with the name
		// URL-encoded.
		assertEquals("/search~S58*frc/?searchtype=a&searcharg=King%2C+Stephen&searchscope=58&SORT=D&extended=0&SUBMIT=Chercher",
				record.getAuteur_url());
		assertEquals("Terreur ; 12", record.getCollection().get(0).getValue());
		assertEquals("Horreur -- Romans, nouvelles, etc.", record.getSujet_fr().get(0).getValue());
		assertEquals("Recueil de cinq nouvelles.", record.getNote());
		assertEquals("b1145705", record.getRecordId());
		assertEquals("/search~S58*frc?/request~b1145705", record.getUrl_reserver());
		assertEquals("/search~S58*frc?/holdings~b1145705", record.getUrl_disponibilite());

		StockBean stock = record.getStock();
		// getStock reports three copies, and the first one is read field by field below.
		assertEquals(3, stock.getNbExemplaire());
		DisponibiliteBean first = stock.getList().get(0);
		assertEquals("Maisonneuve Gros caractères R KIN \u00a0DISPONIBLE",
				first.getBibliotheque() + " " + first.getNote() + " " + first.getCote() + " " + first.getStatut());
	}

	@Test
	public void copyCountsByStatusAndOnlyAvailable() throws Exception {
		// The holdings page is fetched once and parsed twice, so both parses see the same input.
		String page = new HttptoolsUtils().getResponse(Constantes.getUrlServer() + "/search~S58*frc?/holdings~b1145709",
				new BasicHttpContext()).getResponse();
		StockBean all = new GetDataDisponibilite().getFromResponse(page);
		assertEquals(3, all.getNbExemplaire());
		// getStat maps each status string to its copy count: 2 available plus 1 in processing give
		// the total of 3.
		assertEquals(Map.of("\u00a0DISPONIBLE", 2, "\u00a0EN TRAITEMENT", 1), all.getStat());

		// With the true flag only available copies are kept: the count drops from 3 to 2 and the
		// map keeps only that status.
		StockBean available = new GetDataDisponibilite().getFromResponse(page, true);
		assertEquals(2, available.getNbExemplaire());
		assertEquals(Map.of("\u00a0DISPONIBLE", 2), available.getStat());
	}
}
