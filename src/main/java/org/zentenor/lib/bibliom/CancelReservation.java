/*
 * Cancels a hold in two posts on one logged-in cookie session. The first post selects the hold and
 * must return a confirmation page, and the second confirms it. cancel returns the final page text,
 * or null when login fails or no confirmation appears.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

public class CancelReservation extends Authenticate {

	HtmlSplit htmlSplit = new HtmlSplit();

	boolean bouchon = false;

	/**
	 * The constructor attaches the cookie store up front, and authenticate sets it again before
	 * use.
	 */
	public CancelReservation(){
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public String cancel(String url,String strNom,
			String strCarte,String strPassword,
			String idrecord)
	throws Exception{
		String strResponse;
		HttpResponse response;
		
		
		AuthenticateBean auth = authenticate(strNom, strCarte, strPassword);
		if(auth.getErrorCode() == 1){
			if(debug){
				System.out.println("Problème lors de l'authentification");
			}
			strResponse = null;
		}
		else{

			// Uses the same brace unescaping as the reservation code: {uXXXX} becomes the
			// character it encodes.
			String path = StringEscapeUtils.unescapeJava(url.replace("{", "\\").replace(
			"}", ""));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("requestUpdateHoldsSome","requestUpdateHoldsSome"));
			nameValuePairs.add(new BasicNameValuePair("currentsortorder","current_pickup"));

			// The hold's id is itself the form field name, checked with the value "on".
			nameValuePairs.add(new BasicNameValuePair(idrecord,"on"));
			nameValuePairs.add(new BasicNameValuePair("currentsortorder","current_pickup"));

			if(debug){
				System.out.println("Post to: "+ path);
				System.out.println("record: "+ idrecord);
			}
			response = new HttptoolsUtils().postResponse(Constantes.getUrlServer() + 
					path,nameValuePairs,httpContext);
			// The confirming post is sent only when the confirmation prompt is present; otherwise
			// the method returns null.
			if(new HttptoolsUtils().getText(response).contains("Les réservations suivantes seront annulées ou mises à jour. Continuer?")){
				nameValuePairs.clear();
				nameValuePairs.add(new BasicNameValuePair("hold_form","holdpagecmd"));
				nameValuePairs.add(new BasicNameValuePair("currentsortorder","current_pickup"));
				nameValuePairs.add(new BasicNameValuePair("updateholdssome","OUI"));

				// The confirmation also sends a companion field named by swapping "cancel" for
				// "loc" in the id, so an id cancelXYZ adds an empty locXYZ.
				String param = idrecord.replace("cancel","loc");
				nameValuePairs.add(new BasicNameValuePair(param,""));
				nameValuePairs.add(new BasicNameValuePair(idrecord,"on"));
				nameValuePairs.add(new BasicNameValuePair("currentsortorder","current_pickup"));
				response = new HttptoolsUtils().postResponse(Constantes.getUrlServer() + 
						path,nameValuePairs,httpContext);
				strResponse = new HttptoolsUtils().getText(response);
				if(debug){
					System.out.println(strResponse);
				}
			}
			else{
				strResponse = null;
			}
		}
		return strResponse;
	}

}
