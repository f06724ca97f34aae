/*
 * Runs a catalogue search on the library server and turns the HTML page it gets back into the
 * BrowseResultBean held in `result`. searchMotCle and searchAuthor build a relative query path and
 * pass it to search. search fetches the page through an HttpContext whose cookie store lasts for
 * the life of the instance. It then picks a parse by looking for marker comments in the HTML: a
 * list of records goes to splitBrowse, a single record is fetched again through GetDataRecord and
 * wrapped as a one-entry list, and any other page goes to splitPreselection. A later search
 * replaces only the result fields that its branch sets, so callers read getResult right after each
 * search.
 */
package org.zentenor.lib.bibliom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.zentenor.lib.bibliom.record.BrowseBean;
import org.zentenor.lib.bibliom.record.BrowsePreselectBean;
import org.zentenor.lib.bibliom.record.BrowseResultBean;
import org.zentenor.lib.bibliom.record.LinkBean;
import org.zentenor.lib.bibliom.record.OeuvreBean;
import org.zentenor.mobisolutions.librairies.utils.file.FileUtils;
import org.zentenor.mobisolutions.librairies.utils.http.HttpResultBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;
import org.zentenor.mobisolutions.librairies.utils.sort.BeansSorter;

public class GetDataBrowse {

	/**
	 * When true, URLs, parsed pairs and the final result are printed to standard output.
	 */
	boolean debug = false;
	/**
	 * When true, search reads a local test file instead of calling the server, and skips the URL
	 * unescaping.
	 */
	boolean bouchon = false;
	HtmlSplit htmlSplit = new HtmlSplit();
	CookieStore cookieStore = new BasicCookieStore();
	HttpContext httpContext = new BasicHttpContext();
	/**
	 * Filled in place by the split methods; only setResult swaps the whole object.
	 */
	BrowseResultBean result = new BrowseResultBean();

	public GetDataBrowse() {

		// Registering the store on the context makes cookies set by one response go out with the
		// next request made through this instance.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public GetDataBrowse(boolean debug) {
		// Chaining to this() keeps the cookie store registered when debug is given.
		this();
		this.debug = debug;
	}

	public void searchMotCle(String mot) throws Exception {

		// The path is relative; search prefixes it with Constantes.getUrlServer().
		String url = "/search*frc/a?searchtype=Y&searchscope=58&extended=0&SORT=D&submit.x=0&submit.y=0&submit=Chercher";
		String motcle = StringEscapeUtils.unescapeJava(mot.replace("{", "\\")
				.replace("}", ""));
		url += "&searcharg=" + URLEncoder.encode(motcle, "UTF-8");

		if (debug) {
			System.out.println(url);
		}
		search(url);

	}

	public void searchAuthor(String auteur) throws Exception {

		String url = "/search~S58*frc/?searchtype=a&searchscope=58&SORT=D&extended=0&SUBMIT=Chercher";
		String motcle;
		try {
			// Unlike searchMotCle, the author's braces are sent literally and are not treated as
			// escapes.
			motcle = "&searcharg=" + URLEncoder.encode(auteur, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is required on every Java platform, so this early return leaves the result
			// untouched only in theory.
			return;
		}
		url += motcle;

		if (debug) {
			System.out.println(url);
		}
		search(url);

	}

	public void search(String url) throws Exception {

		HttpResultBean result = null;

		if (bouchon) {

			result = new HttpResultBean();
			result.setResponse((new FileUtils())
					.readFile("src/test/resource/browse3.txt"));

		} else {

			// Same brace-to-escape conversion as searchMotCle; braces already percent-encoded in
			// the search argument are no longer matched.
			url = StringEscapeUtils.unescapeJava(url.replace("{", "\\").replace(
					"}", ""));
			if (debug) {
				System.out.println("Search url=" + Constantes.getUrlServer()
						+ url);
			}
			// on fait la recherche
			result = (new HttptoolsUtils()).getResponse(
					Constantes.getUrlServer() + url, httpContext);

		}

		// test si c est une liste de notices
		if (result.getResponse().contains(
				"<!----- Lien sur le titre vers la notice complete ---->")) {

			// A page that holds both the title-link marker and the single-record marker is not
			// split at all, and the method still returns here.
			if (!result.getResponse()
					.contains(
							"<!--------------------------- Affiche le nom de l'auteur, le titre et l'éditeur ---->")) {
				// split browse
				splitBrowse(result.getResponse());
			}

			return;
		}

		// test si c est une notice unique
		if (result.getResponse()
				.contains(
						"<!--------------------------- Affiche le nom de l'auteur, le titre et l'éditeur ---->")) {

			// get record et bouche browse result
			GetDataRecord data = new GetDataRecord();
			// The record is fetched again with the same path through a new GetDataRecord, which
			// has its own cookie store and adds the server prefix itself.
			OeuvreBean oeuvre = data.get(url);
			if (oeuvre != null) {
				List<BrowseBean> browses = new ArrayList<BrowseBean>();
				BrowseBean browse = new BrowseBean();
				LinkBean titre = new LinkBean();
				titre.setValue(oeuvre.getTitre());
				titre.setUrl(url);
				browse.setTitle(titre);
				browse.setEdition(oeuvre.getEditeur());
				browse.setPage(oeuvre.getDescription());
				browses.add(browse);

				LinkBean link = new LinkBean();
				// One page link at position 1 pointing back to the same URL, with current page 1,
				// so callers see a one-page result.
				link.setPos(1);
				link.setValue("1");
				link.setUrl(url);
				List<LinkBean> links = new ArrayList<LinkBean>();
				links.add(link);

				this.result.setPages(links);
				this.result.setCurrentPage(1);

				this.result.setBrowser(browses);

			}
			return;
		}

		// sinon on split la page
		if (debug) {
			System.out.println("Préselection nécessaire");
		}
		// Pages with neither marker are taken as a list of headings to choose from.
		splitPreselection(result.getResponse());

	}

	/**
	 * Pairs each browseEntryData cell, a link, with the browseEntryEntries cell after it, a count.
	 * Each extraction starts from htmlSplit.getNextString, the text after the previous match. The
	 * loop ends at the first empty name.
	 */
	public void splitPreselection(String source) {

		boolean trouve = true;
		List<BrowsePreselectBean> preselections;
		preselections = new ArrayList<BrowsePreselectBean>();

		while (trouve) {

			String nom = htmlSplit.extractValueFromTag(source,
					"browseEntryData", "browseEntryData\">", "</td>");
			String valeur = htmlSplit.extractValueFromTag(
					htmlSplit.getNextString(), "browseEntryEntries",
					"browseEntryEntries\">", "</td>");

			if (debug) {
				System.out.println(nom + " -> " + valeur);
			}
			if (nom.equals("")) {
				trouve = false;
			} else {
				trouve = true;
			}
			if (trouve) {
				BrowsePreselectBean preselection = new BrowsePreselectBean();
				LinkBean link = new LinkBean();
				link.split(nom);
				preselection.setTitle(link);
				// The count cell must hold a plain integer, otherwise parseInt throws
				// NumberFormatException and no preselection is stored.
				preselection.setNbEntree(Integer.parseInt(valeur));
				preselections.add(preselection);

			}
			// Moving past the count cell is what makes the next pass find the next entry instead
			// of the same one.
			source = htmlSplit.getNextString();

		}

		// Ordered on getNbEntree with the flag passed as false, whereas splitBrowse passes true.
		List<BrowsePreselectBean> items = (new BeansSorter())
				.sortList(preselections, "getNbEntree", false);

		// Only the preselection is set; browser and pages from an earlier search stay as they
		// were.
		result.setPreselection(items);

	}

	/**
	 * The first extraction's value is dropped; it only moves htmlSplit past the header marker so
	 * that the loop starts at the first record.
	 */
	public void splitBrowse(String source) {

		// on isole l'agrafe de début
		htmlSplit.extractValueFromTag(source,
				"Ligne de titre de chacun des documents",
				"Ligne de titre de chacun des", "documents");
		boolean trouve = true;
		List<BrowseBean> browses;
		browses = new ArrayList<BrowseBean>();

		while (trouve) {
			BrowseBean browse = new BrowseBean();
			LinkBean link = new LinkBean();

			// Title, edition and page are each taken from the text after the previous match, so a
			// record's fields must appear in this order. A pass with no title ends the loop and
			// drops whatever edition and page it found.
			String titre = htmlSplit
					.extractValueFromTag(
							htmlSplit.getNextString(),
							"<!----- Lien sur le titre vers la notice complete ---->",
							"<!----- Lien sur le titre vers la notice complete ---->",
							"</span>");
			String edition = htmlSplit.extractValueFromTag(
					htmlSplit.getNextString(), "<span class=\"main-resume\"><b>",
					"<span class=\"main-resume\"><b>",
					"<!----- Nombre de page du document --->");
			String page = htmlSplit.extractValueFromTag(
					htmlSplit.getNextString(), "<br />", "<br />", "<br />");

			if (titre.equals("")) {
				trouve = false;
			} else {
				trouve = true;
			}
			if (trouve) {
				link.split(titre);
				browse.setTitle(link);
				// The sort key is the title text, so records come out by title rather than in page
				// order.
				browse.setSort(browse.getTitle().getValue());
				browse.setEdition(edition);
				browse.setPage(page);
				browses.add(browse);

			}

		}

		List<BrowseBean> items = (new BeansSorter())
				.sortList(browses, "getSort", true);

		result.setBrowser(items);

		// page
		htmlSplit.extractValueFromTag(htmlSplit.getNextString(),
				"<!-- BEGIN BOTTOM BROWSE PAGER -->", "<!--", "class=\"browsePager\">");

		// source2 is the pager markup after the bottom pager marker.
		String source2 = htmlSplit.getNextString();
		String page = "1";

		trouve = true;
		List<LinkBean> links;
		links = new ArrayList<LinkBean>();

		while (trouve) {
			LinkBean link = new LinkBean();
			String trouve2 = htmlSplit.extractValueFromTag(source2,
					"<a href=\"", "<a href=\"", "</a>");
			// The text after the anchor is saved now, because the <strong> extraction below moves
			// getNextString elsewhere.
			String source3 = htmlSplit.getNextString();

			// The current page number is the <strong> text; the last non-empty one found across
			// passes wins.
			String pagee = htmlSplit.extractValueFromTag(source2,
					"<strong>", "<strong>", "</strong>");
			source2 = source3;

			if (!pagee.equals("")) {
				page = pagee;
			}

			// les liens image (précédent/suivant) sont ignorés
			if (!trouve2.contains("<img")) {

				if (trouve2.equals("")) {
					trouve = false;
				} else {
					trouve = true;
				}
				if (trouve) {
					// Extraction strips the opening and closing tags, so they are put back to give
					// LinkBean.split a full anchor.
					link.split("<a href=\"" + trouve2 + "</a>");
					links.add(link);
				}
			}
		}

		result.setPages(links);

		// Defaults to 1 when the pager has no <strong>; "<strong>3</strong>" gives current page 3.
		result.setCurrentPage(Integer.parseInt(page));
		if (debug) {
			result.dump();
		}
	}

	public BrowseResultBean getResult() {
		return result;
	}

	public void setResult(BrowseResultBean result) {
		this.result = result;
	}
}
