package org.zentenor.lib.bibliom.record;

import java.util.List;

/**
 * Holds one page of browse results: the listed records, the page links, the current page number
 * and the preselection entries.
 */
public class BrowseResultBean 
{
	List<BrowseBean> browser;
	List<LinkBean> pages;
	int currentPage;
	List<BrowsePreselectBean> preselection;
	/**
	 * Prints every section to standard output. A null list only skips its own section, so a partly
	 * filled result still dumps.
	 */
	public void dump()
	{
		System.out.println("------- Dump de la recherche -----");
		System.out.println("Fiches...");
		if(browser!=null) {
		for(int i = 0 ; i< browser.size(); ++i)
		  System.out.println(browser.get(i).toString());
		}
		System.out.println("Page current: " + currentPage);
		System.out.println("Access aux pages...");
		if(pages!=null) {
		for(int i =0 ; i < pages.size(); ++i)
		  System.out.println(pages.get(i).toString());
		}
		System.out.println("Preselection...");
		if(preselection!=null) {
		for(int i =0 ; i < preselection.size(); ++i)
		  System.out.println(preselection.get(i).toString());
		}
	}
	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	/**
	 * @return the pages
	 */
	public List<LinkBean> getPages() {
		return pages;
	}
	/**
	 * @param pages the pages to set
	 */
	public void setPages(List<LinkBean> pages) {
		this.pages = pages;
	}
	/**
	 * @return the browser
	 */
	public List<BrowseBean> getBrowser() {
		return browser;
	}
	/**
	 * @param browser the browser to set
	 */
	public void setBrowser(List<BrowseBean> browser) {
		this.browser = browser;
	}
	/**
	 * @return the preselection
	 */
	public List<BrowsePreselectBean> getPreselection() {
		return preselection;
	}
	/**
	 * @param preselection the preselection to set
	 */
	public void setPreselection(List<BrowsePreselectBean> preselection) {
		this.preselection = preselection;
	}
}
