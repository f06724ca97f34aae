package org.zentenor.mobisolutions.librairies.utils.html;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base des beans dont les valeurs viennent de pages HTML: retire le balisage d'un texte.
 */
public class HtmlRemover {

	/**
	 * Retire les balises, décode les entités (&amp;nbsp; donne U+00A0, &amp;eacute; donne é) et
	 * supprime les espaces en début et fin. Un texte null reste null.
	 */
	public String removeHtml(String html) {
		if (html == null) {
			return null;
		}
		// Tags are removed before entities are decoded. An encoded &lt;b&gt; therefore ends up as
		// a literal <b>.
		String text = html.replaceAll("<[^>]*>", "");
		return StringEscapeUtils.unescapeHtml(text).trim();
	}
}
