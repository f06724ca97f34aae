package org.zentenor.mobisolutions.librairies.utils.parse.html;

/**
 * Découpe d'une page HTML par repères textuels. Le curseur (nextString) retient le texte qui suit
 * la dernière valeur trouvée, pour enchaîner les lectures dans l'ordre de la page.
 */
public class HtmlSplit {

	String nextString;

	/**
	 * Cherche tag dans source, puis start à partir de la position de tag (start peut donc être tag
	 * lui-même), et retourne le texte entre la fin de start et la première occurrence suivante de
	 * end, sans espaces autour. Le curseur se place alors juste après end.
	 * Si l'un des trois repères manque (ou si source est null), retourne "" et le curseur reste
	 * sur le texte cherché (source).
	 */
	public String extractValueFromTag(String source, String tag, String start, String end) {
		// Set first, so that after a failed search the next read starts again from the whole
		// source.
		nextString = source;
		if (source == null) {
			return "";
		}
		int posTag = source.indexOf(tag);
		if (posTag == -1) {
			return "";
		}
		// The search starts at posTag, so start may equal tag. With tag "<a " and start "href=\"",
		// the href of the first link is read.
		int posStart = source.indexOf(start, posTag);
		if (posStart == -1) {
			return "";
		}
		posStart += start.length();
		int posEnd = source.indexOf(end, posStart);
		if (posEnd == -1) {
			return "";
		}
		nextString = source.substring(posEnd + end.length());
		// For source "x<b> 7 </b>y" with tag and start "<b>" and end "</b>", the result is "7" and
		// the cursor is "y".
		return source.substring(posStart, posEnd).trim();
	}

	public String getNextString() {
		return nextString;
	}

	public void setNextString(String nextString) {
		this.nextString = nextString;
	}
}
