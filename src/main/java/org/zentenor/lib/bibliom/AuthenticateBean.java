package org.zentenor.lib.bibliom;

import org.apache.http.HttpResponse;

/**
 * Résultat de l'authentification: la réponse au POST du formulaire, son texte, et le code
 * d'erreur (1 quand la page contient "Message d'erreur", 0 sinon).
 */
public class AuthenticateBean {

	HttpResponse response;
	String strResponse;
	/**
	 * 1 when the returned page contains "Message d'erreur", 0 otherwise. The HTTP status code is
	 * not taken into account.
	 */
	int errorCode;

	public HttpResponse getResponse() {
		return response;
	}
	public void setResponse(HttpResponse response) {
		this.response = response;
	}
	public String getStrResponse() {
		return strResponse;
	}
	public void setStrResponse(String strResponse) {
		this.strResponse = strResponse;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
