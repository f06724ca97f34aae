package org.zentenor.lib.bibliom.record;

import java.util.List;

/**
 * Une page de la liste des nouveautés: son numéro et ses titres.
 */
public class NouveautesBean {

	int currentPage;
	/**
	 * Only this page's titles. The setter keeps the list it receives without copying it.
	 */
	List<NouveauteBean> list;

	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public List<NouveauteBean> getList() {
		return list;
	}
	public void setList(List<NouveauteBean> list) {
		this.list = list;
	}
}
