/*
 * Plain mutable holder for a patron's account data, with a getter and setter for every field and
 * no checks or copying.
 */
package org.zentenor.lib.bibliom;

import java.util.List;

public class BookstoreBean {

	String user;
	
	/**
	 * This list has no element type, unlike holds, so readers must cast its contents.
	 */
	List<?> items;
	List <HoldsBean> holds;	
	/**
	 * Stored as a byte, so the page number is limited to -128 through 127.
	 */
	byte page;
	String url_holds;
	String url_items;


	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public List<?> getItems() {
		return items;
	}
	public void setItems(List<?> items) {
		this.items = items;
	}
	public List <HoldsBean> getHolds() {
		return holds;
	}
	public void setHolds(List <HoldsBean> holds) {
		this.holds = holds;
	}
	public byte getPage() {
		return page;
	}
	public void setPage(byte page) {
		this.page = page;
	}
	public String getUrl_holds() {
		return url_holds;
	}
	public void setUrl_holds(String url_holds) {
		this.url_holds = url_holds;
	}
	public String getUrl_items() {
		return url_items;
	}
	public void setUrl_items(String url_items) {
		this.url_items = url_items;
	}
	
}
