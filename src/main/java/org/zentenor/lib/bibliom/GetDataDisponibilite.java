/*
 * Parses the holdings rows of a record page into a StockBean: one DisponibiliteBean per row, the
 * list sorted by status, a count per status and the number of copies kept. get builds the full
 * URL, fetches the page through its own cookie-backed context, or reads a test file when bouchon
 * is set, and passes the HTML to getFromResponse. GetDataRecord also calls getFromResponse
 * directly on a page it already holds.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.zentenor.lib.bibliom.record.DisponibiliteBean;
import org.zentenor.lib.bibliom.record.LinkBean;
import org.zentenor.lib.bibliom.record.StockBean;
import org.zentenor.mobisolutions.librairies.utils.file.FileUtils;
import org.zentenor.mobisolutions.librairies.utils.http.HttpResultBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;
import org.zentenor.mobisolutions.librairies.utils.sort.BeansSorter;

public class GetDataDisponibilite {

	HtmlSplit htmlSplit = new HtmlSplit();
	CookieStore cookieStore = new BasicCookieStore();
	HttpContext httpContext = new BasicHttpContext();
	boolean bouchon = false;
	boolean debug = false;

	public GetDataDisponibilite() {
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public StockBean getFromResponse(String source) {

		// Keeps every row, whatever its status.
		return getFromResponse(source, false);
	}

	/**
	 * Each pass reads one row. Every field is searched from the same `source`, which moves forward
	 * only after the status cell, so each field is found as its first occurrence in the remaining
	 * text.
	 */
	public StockBean getFromResponse(String source, boolean onlyDisponible) {

		if (debug) {
			System.out.println("GetDataDisponibilite - getFromResponse");
		}

		StockBean stock = new StockBean();
		List<DisponibiliteBean> stats = new ArrayList<DisponibiliteBean>();

		boolean trouve = true;

		while (trouve) {

			DisponibiliteBean dispo = new DisponibiliteBean();

			dispo.setIdRecord(htmlSplit.extractValueFromTag(source,
					"<input type=\"radio\" name=\"radio\" value=\"",
					"<input type=\"radio\" name=\"radio\" value=\"", "\""));
			dispo.setBibliotheque(htmlSplit.extractValueFromTag(source,
					"<!-- field 1 -->", "<!-- field 1 -->", "</td>"));

			// The loop ends at the first pass that finds no field 1 cell; an id found on that pass
			// is dropped.
			if (dispo.getBibliotheque().equals("")) {
				break;
			}

			dispo.setNote(htmlSplit.extractValueFromTag(source,
					"<!-- field ! -->", "<!-- field ! -->", "</td>"));
			dispo.setCote(htmlSplit.extractValueFromTag(source,
					"<!-- field C -->", "<!-- field C -->", "</td>"));

			// split url
			LinkBean l = new LinkBean();
			// The call-number cell may hold a link; only its text is kept.
			l.split(dispo.getCote());
			dispo.setCote(l.getValue());

			dispo.setStatut(htmlSplit.extractValueFromTag(source,
					"<!-- field % -->", "<!-- field % -->", "</td>"));
			// Moving past the status cell keeps the next pass from reading the same row again.
			source = htmlSplit.getNextString();

			// The match is exact and includes the leading non-breaking space, so a status with
			// other spacing or case is dropped when onlyDisponible is true.
			if (!onlyDisponible || dispo.getStatut().equals("\u00a0DISPONIBLE")) {
				stats.add(dispo);
			}

		}

		// on trie
		List<DisponibiliteBean> items = (new BeansSorter())
				.sortList(stats, "getStatut", true);

		// on fait les stats
		HashMap<String, Integer> statIntitule = getStatistique(items);

		stock.setList(items);
		stock.setStat(statIntitule);
		// Counts only the rows that were kept, not every row on the page.
		stock.setNbExemplaire(items.size());

		return stock;
	}

	public StockBean get(String url) throws Exception {

		// Converts brace sequences such as "{u00e9}" into characters before the server prefix is
		// added.
		url = StringEscapeUtils.unescapeJava(url.replace("{", "\\").replace("}",
				""));

		url = Constantes.getUrlServer() + url;

		HttpResultBean result = null;
		if (bouchon) {
			result = new HttpResultBean();
			result.setResponse((new FileUtils())
					.readFile("src/test/resource/oeuvre3.htm"));
		} else {
			result = (new HttptoolsUtils()).getResponse(url, httpContext);
		}

		return getFromResponse(result.getResponse());

	}

	// compte les exemplaires par statut (la liste doit être triée par statut)
	private HashMap<String, Integer> getStatistique(List<DisponibiliteBean> list) {

		// Counts runs of equal statuses. For statuses [A, A, B] the run of A is stored as 2 when B
		// appears, then B is stored as 1 after the loop. On a list that is not sorted, a later run
		// of a status overwrites the count of an earlier run.
		HashMap<String, Integer> stat = new HashMap<String, Integer>();

		if (list == null || list.size() == 0) {
			return stat;
		}

		int nb = 0;
		String old = list.get(0).getStatut();

		for (int i = 0; i < list.size(); i++) {

			if (old.equals(list.get(i).getStatut())) {

				nb++;
			} else {
				stat.put(old, nb);

				nb = 1;
				old = list.get(i).getStatut();
			}

		}

		// Stores the last run, which the loop never reaches a change for.
		if (nb != 0) {
			stat.put(old, nb);
		}

		return stat;
	}
}
