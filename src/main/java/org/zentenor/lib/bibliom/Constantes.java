/*
 * Holds the server addresses and catalogue paths, plus the one mutable server address that
 * prefixes every request.
 */
package org.zentenor.lib.bibliom;

public class Constantes {
	public static final String HOSTNAME_SERVER_SECURE = "https://nelligan.ville.montreal.qc.ca";
	public static final String HOSTNAME_SERVER_NOT_SECURE = "http://nelligan.ville.montreal.qc.ca";
	public static final String URL_HOME_PAGE = "/patroninfo*frc~S58/";
	public static final String URL_HOME_PAGE_SEARCH_BEGIN = "/patroninfo~S58*frc/";
	public static final String URL_HOME_PAGE_SEARCH_END = "S58*frc/";
	public static final String URL_SEARCH_MOTCLE = "/search*frc/a?searchtype=Y&searchscope=58&extended=0&SORT=D&submit.x=0&submit.y=0&submit=Chercher";
	public static final String URL_SEARCH_AUTHOR = "/search~S58*frc/?searchtype=a&searchscope=58&SORT=D&extended=0&SUBMIT=Chercher";
	
	/**
	 * This field is public and static, so one value serves the whole JVM. Authenticate's retry can
	 * switch it to the secure host for all later requests, and the static block sets the same
	 * starting value.
	 */
	public static String urlServer = HOSTNAME_SERVER_SECURE;

	static {
		setUrlServer(HOSTNAME_SERVER_SECURE);
	}
	
	public static String getUrlServer() {
		return urlServer;
	}

	public static void setUrlServer(String urlServer) {
		Constantes.urlServer = urlServer;
	}
}
