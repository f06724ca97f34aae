package org.zentenor.lib.bibliom.record;

import org.zentenor.mobisolutions.librairies.utils.html.HtmlRemover;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

/**
 * Un lien lu dans une page: son texte (value), son adresse (url, "" sans lien) et, pour un lien
 * de pagination, le numéro de page qu'il affiche (pos, 0 si le texte n'est pas un nombre).
 */
public class LinkBean extends HtmlRemover {

	String value = "";
	String url = "";
	int pos;

	/**
	 * Lit <a href="url">value</a>. Sans lien, tout le texte (sans balises) devient value et url
	 * reste "". value est débarrassé des balises et des entités.
	 */
	public void split(String html) {
		HtmlSplit htmlSplit = new HtmlSplit();
		String href = htmlSplit.extractValueFromTag(html, "<a ", "href=\"", "\"");
		// With no <a or no href, the whole text without tags becomes the value.
		if (href.equals("")) {
			url = "";
			value = removeHtml(html);
		} else {
			url = href;
			// getNextString() is the text after the closing quote of href. The value runs from the
			// next '>' up to "</a>".
			value = removeHtml(htmlSplit.extractValueFromTag(htmlSplit.getNextString(), ">", ">", "</a>"));
		}
		// Nine digits at most, so parseInt cannot overflow. "12" gives 12, while "1234567890" and
		// "Suivant" give 0.
		pos = (value != null && value.matches("[0-9]{1,9}")) ? Integer.parseInt(value) : 0;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}

	@Override
	public String toString() {
		return "LinkBean [value=" + value + ", url=" + url + ", pos=" + pos + "]";
	}
}
