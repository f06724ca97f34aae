/*
 * Fetches one record page and fills an OeuvreBean from its labelled bibInfo table rows, then
 * attaches holdings from GetDataDisponibilite. get extracts in a fixed order, because several
 * extractions start from htmlSplit.getNextString, the text after the previous match. Others search
 * the whole page or the `data` snapshot taken after the collection. When the page has a holdings
 * form, its action URL is fetched with a new GetDataDisponibilite; otherwise the holdings are
 * parsed from the same page without a second request.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.zentenor.lib.bibliom.record.LinkBean;
import org.zentenor.lib.bibliom.record.OeuvreBean;
import org.zentenor.lib.bibliom.record.StockBean;
import org.zentenor.mobisolutions.librairies.utils.file.FileUtils;
import org.zentenor.mobisolutions.librairies.utils.http.HttpResultBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

public class GetDataRecord {

	HtmlSplit htmlSplit = new HtmlSplit();
	CookieStore cookieStore = new BasicCookieStore();
	HttpContext httpContext = new BasicHttpContext();
	/**
	 * When true, the page is read from a local test file instead of the server.
	 */
	boolean bouchon = false;

	public GetDataRecord() {
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public OeuvreBean get(String url) throws Exception {

		url = StringEscapeUtils.unescapeJava(url.replace("{", "\\").replace("}",
				""));
		url = Constantes.getUrlServer() + url;

		// get works on this local HtmlSplit, not the field, so each call starts with a fresh parse
		// position.
		HtmlSplit htmlSplit = new HtmlSplit();
		HttpResultBean result = null;

		if (bouchon) {
			result = new HttpResultBean();
			result.setResponse((new FileUtils())
					.readFile("src/test/resources/oeuvre3.htm"));
		} else {
			result = (new HttptoolsUtils()).getResponse(url, httpContext);
		}

		OeuvreBean oeuvre = new OeuvreBean();

		// récupère l'identifiant record
		oeuvre.setRecordId(htmlSplit.extractValueFromTag(result.getResponse(),
				"mylist&save=", "mylist&save=", "&returnurl"));

		// Préparation de l'url de details
		oeuvre
				.setUrl_details("/record=XXXXX~S58*frc".replace("XXXXX", oeuvre
						.getRecordId()));

		// Préparation de l'url de réservation
		oeuvre.setUrl_reserver(htmlSplit.extractValueFromTag(result
				.getResponse(), "Page principale du catalogue", "</a>",
				"\"><img src=\"/screens/request_frc.gif\"").replace(
				"<a href=\"", ""));

		// traitement des différentes valeurs
		oeuvre.setTitre(htmlSplit.extractValueFromTag(result.getResponse(),
				"class=\"bibInfoLabel\">Titre</td>",
				"<td class=\"bibInfoData\">", "</td></tr>"));

		// on reprend sur le texte suivant
		String auteur = (htmlSplit.extractValueFromTag(htmlSplit
				.getNextString(), "class=\"bibInfoLabel\">Auteur</td>",
				"<td class=\"bibInfoData\">", "</td>"));

		// tosplit holds the raw HTML of the author cell, link included.
		String tosplit = new String(auteur);
		oeuvre.setAuteur_url(htmlSplit.extractValueFromTag(tosplit, "<a href=","\"","\">"));

		String auteur_url_schema = "/search~S58*frc/?searchtype=a&searcharg=$1&searchscope=58&SORT=D&extended=0&SUBMIT=Chercher";

		if (!tosplit.equals("")) {
			// The href must have at least two slashes, or index 2 throws. "/search/aKing" splits
			// into "", "search" and "aKing", and dropping the first character gives "King", which
			// becomes the search argument.
			String id = oeuvre.getAuteur_url().split("/")[2].substring(1);
			oeuvre.setAuteur_url(auteur_url_schema.replace("$1", id));
		}

		// The author name is the text between the first ">" and the next "<", that is, the anchor
		// text.
		oeuvre.setAuteur(htmlSplit.extractValueFromTag(tosplit, ">" ,">","<"));

		// Resetting to the whole page lets the publisher search start from the top, not from after
		// the author.
		htmlSplit.setNextString(result.getResponse());
		oeuvre.setEditeur(htmlSplit.extractValueFromTag(htmlSplit
				.getNextString(),
				new String("class=\"bibInfoLabel\">Éditeur</td>".getBytes()),
				"<td class=\"bibInfoData\">", "</td>"));

		// collection
		String collection = htmlSplit
				.extractValueFromTag(

						htmlSplit.getNextString(),

						new String(
								"class=\"bibInfoLabel\">Collection</td>"
										.getBytes()), "Collection</td>",
						"<td valign=\"top\" width=\"20%\"  class=\"bibInfoLabel\">");
		List<LinkBean> collections = new ArrayList<LinkBean>();
		// The collection text runs up to the next label cell and may hold several links, which
		// oeuvre.split turns into a list.
		collections = oeuvre.split(collection);

		oeuvre.setCollection(collections);

		// sujet
		String data = htmlSplit.getNextString();
		// data is fixed here, so the subject, description, note, summary, ISBN, contents,
		// other-title and original-title searches each start from the same text and do not depend
		// on one another's order.
		String sujetfr = htmlSplit
				.extractValueFromTag(
						data,
						new String("class=\"bibInfoLabel\">Sujet&nbsp;français</td>".getBytes()),
						"class", "</table>");

		// split sujet
		List<LinkBean> scategories = new ArrayList<LinkBean>();
		scategories = oeuvre.split(sujetfr);

		oeuvre.setSujet_fr(scategories);

		scategories = new ArrayList<LinkBean>();
		sujetfr = htmlSplit
				.extractValueFromTag(
						data,
						new String(
								"class=\"bibInfoLabel\">Sujet&nbsp;anglais</td>"
										.getBytes()), "class", "</table>");
		scategories = oeuvre.split(sujetfr);

		oeuvre.setSujet_en(scategories);

		oeuvre.setDescription(htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">Description</td>".getBytes()),
				"<td class=\"bibInfoData\">", "</td>"));

		oeuvre.setNote(htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">Note</td>".getBytes()),
				"<td class=\"bibInfoData\">", "</td>"));

		oeuvre.setResume(htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">Résumé</td>".getBytes()),
				"<td class=\"bibInfoData\">", "</td>"));

		oeuvre.setIsbn(htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">ISBN</td>".getBytes()),
				"<td class=\"bibInfoData\">", "</td>"));

		oeuvre.setDepouillement(htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">Dépouillement</td>"
						.getBytes()), "<td class=\"bibInfoData\">", "</td>"));

		String autres = htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">Autre titre</td>"
						.getBytes()), "Autre titre</td>", "</table>");
		List<LinkBean> links_autres = new ArrayList<LinkBean>();
		links_autres = oeuvre.split(autres);

		oeuvre.setAutre_titre(links_autres);

		oeuvre.setTitre_orignal(htmlSplit.extractValueFromTag(data,
				new String("class=\"bibInfoLabel\">Titre original</td>"
						.getBytes()), "<td class=\"bibInfoData\">", "</td>"));

		// Recherche de l'url de disponibilité;
		String url_disponibilite = htmlSplit.extractValueFromTag(result
				.getResponse(), "<center><form method=\"post\" action=\"",
				"<center><form method=\"post\" action=\"", "\">");
		StockBean stock;
		// A non-empty form action means the holdings are on a separate page that needs its own
		// request.
		if (!url_disponibilite.equals("")) {
			oeuvre.setUrl_disponibilite(url_disponibilite);
			GetDataDisponibilite dataDispo = new GetDataDisponibilite();
			stock = dataDispo.get(oeuvre.getUrl_disponibilite());
		} else {
			// Without a form, the record's own full URL stands as the holdings URL and the
			// holdings rows are read from the page already fetched.
			oeuvre.setUrl_disponibilite(url);
			GetDataDisponibilite dataDispo = new GetDataDisponibilite();
			stock = dataDispo.getFromResponse(result.getResponse());

		}

		oeuvre.setStock(stock);

		return oeuvre;
	}

	/**
	 * Runs get on a sample search path and prints the resulting bean, showing any exception's
	 * stack trace.
	 */
	public static void main(String[] args) {
		String urltest = "/search~S58*frc?/YStephen+King+cinq+nouvelles&searchscope=58&SORT=DZ/YStephen+King+cinq+nouvelles&searchscope=58&SORT=DZ&extended=0&SUBKEY=Stephen+King+cinq+nouvelles/1%2C4%2C4%2CB/frameset&FF=YStephen+King+cinq+nouvelles&searchscope=58&SORT=DZ&4%2C4%2C";
		try {
			OeuvreBean o = new GetDataRecord().get(urltest);
			o.dump();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
