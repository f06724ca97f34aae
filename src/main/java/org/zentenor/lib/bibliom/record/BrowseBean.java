package org.zentenor.lib.bibliom.record;

/**
 * Une notice d'une liste de résultats: le lien du titre, la clé de tri, l'édition et la
 * pagination (nombre de pages du document).
 */
public class BrowseBean {

	LinkBean title;
	/**
	 * This is the key that result lists are ordered on. toString leaves it out, unlike the other
	 * fields.
	 */
	String sort;
	String edition;
	/**
	 * Kept as the text read from the page. No number is parsed from it.
	 */
	String page;

	public LinkBean getTitle() {
		return title;
	}
	public void setTitle(LinkBean title) {
		this.title = title;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}

	@Override
	public String toString() {
		return "BrowseBean [title=" + title + ", edition=" + edition + ", page=" + page + "]";
	}
}
