package org.zentenor.mobisolutions.librairies.utils.http;

/**
 * Texte de la page rendue par un appel HTTP.
 */
public class HttpResultBean {

	/**
	 * Null until set. HttptoolsUtils sets "" for a page without a body.
	 */
	String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
