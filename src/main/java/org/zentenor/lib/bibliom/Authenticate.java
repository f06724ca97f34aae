/*
 * Logs a patron into the library web site over a cookie-keeping HTTP session. A GET of the home
 * page collects cookies, then a POST of the login form to the same path sends them back. The
 * cookie store and context are instance fields that subclasses reuse for their own posts, so
 * authenticate must run first on the same object. The result bean carries the raw response, its
 * text and an error code read from the returned page.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;

public class Authenticate {

	/**
	 * Holds the session cookies for every request made through httpContext, by this object or by
	 * its subclasses.
	 */
	CookieStore cookieStore = new BasicCookieStore();
	HttpContext httpContext= new BasicHttpContext();

	boolean debug = false;
	
	public AuthenticateBean authenticate(String strNom,String strCarte,String strPassword) throws Exception{
		HttpResponse response;
		String urlHomePage = Constantes.URL_HOME_PAGE;
		if(debug){
			System.out.println( "Get to: "+ urlHomePage);
		}
		long deb = System.currentTimeMillis();
		if(debug){
			System.out.println("Essai: "+ Constantes.getUrlServer() +
				urlHomePage);
		}
		
		// Attaching the store before the first GET lets the cookies set by the home page travel
		// with the login POST.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		new HttptoolsUtils().getResponse(Constantes.getUrlServer() + 
				urlHomePage, httpContext);
		if(debug){
			System.out.println( " - Durée appel ="+
			String.valueOf(System.currentTimeMillis()-deb));
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("name",strNom));
		nameValuePairs.add(new BasicNameValuePair("code",strCarte));
		nameValuePairs.add(new BasicNameValuePair("pin",strPassword));
		nameValuePairs.add(new BasicNameValuePair("submit.x","0"));
		nameValuePairs.add(new BasicNameValuePair("submit.y","0"));
		nameValuePairs.add(new BasicNameValuePair("submit","submit"));
		nameValuePairs.add(new BasicNameValuePair("sortByDueDate","byduedate"));
		deb = System.currentTimeMillis();
		if(debug){
			System.out.println( "Post to: "+ Constantes.getUrlServer() +
					urlHomePage);
		}
		response = new HttptoolsUtils().postResponse(Constantes.getUrlServer() +
				urlHomePage,nameValuePairs,httpContext);
		// A null response triggers one retry. The switch happens only when the shared server
		// address is currently the non-secure one, and it changes Constantes for every later
		// caller too.
		if(response == null){
			if(debug){
				System.out.println("Une erreur de protocole provoque une exception (Client Protocol Exception)");
			}
			// Essai alternatif
			if(Constantes.getUrlServer().equals(Constantes.HOSTNAME_SERVER_NOT_SECURE)){
				Constantes.setUrlServer(Constantes.HOSTNAME_SERVER_SECURE);

				System.out.println("Essai URL = "+ Constantes.getUrlServer() + urlHomePage);
				
				response = new HttptoolsUtils().postResponse(Constantes.getUrlServer() +
						urlHomePage,nameValuePairs,httpContext);
			}
		}

		AuthenticateBean result = new AuthenticateBean();
		result.setResponse(response);
		result.setStrResponse(new HttptoolsUtils().getText(response));

		if(debug){
			System.out.println("Response code = "+ response.getStatusLine().getStatusCode() );
		}
		if(debug){
			System.out.println(" - "+response.getStatusLine().getReasonPhrase());
		}
		if(debug){
			System.out.println( " - Durée appel ="+
				String.valueOf(System.currentTimeMillis()-deb));
		}
		// Success is judged from the page text, not the HTTP status: any page containing this
		// marker gives error code 1, and anything else gives 0.
		if(result.getStrResponse().contains("Message d'erreur")){
			if(debug){
				System.out.println("Message d'erreur est contenu dans la réponse au post. Problème d'authentification");
			}
			result.setErrorCode(1);
		}
		else{
			result.setErrorCode(0);
		}
		return result;
	}

}
