/*
 * Renews one checked-out item. It logs in through the inherited authenticate, then posts a renewal
 * form naming the item on the same cookie session, and reports whether the returned page contains
 * "RENOUVELÉ".
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

public class BookRenouveller extends Authenticate {

	HtmlSplit htmlSplit = new HtmlSplit();

	boolean bouchon = false;
	boolean debug = false;

	/**
	 * Returns false without posting when authentication reports error code 1. url_items is
	 * appended to the current server address, and renewId is sent as the value of the renew0
	 * field.
	 */
	public boolean run(String url_items, String strNom,String strCarte,String strPassword,String renewId ) throws Exception{
		String strResponse;
		HttpResponse response;
		boolean renewed = false;
		
		AuthenticateBean auth = authenticate(strNom, strCarte, strPassword);
		if(auth.getErrorCode() == 1){
			if(debug){
				System.out.println("Problème lors de l'authentification");
			}
		}
		else{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("currentsortorder","current_checkout"));
			nameValuePairs.add(new BasicNameValuePair("renewsome","OUI"));
			nameValuePairs.add(new BasicNameValuePair("renew0",renewId));
			
			if(debug){
				System.out.println("---------------------------------------------------------------------------");
				System.out.println("Post to: "+ url_items);
				System.out.println("id renouvellement: "+ renewId);
			}
			response = new HttptoolsUtils().postResponse(Constantes.getUrlServer() +url_items,nameValuePairs,httpContext);
			strResponse = new HttptoolsUtils().getText(response);
			if(debug){
				System.out.println(strResponse);
			}
			// Only this page marker counts as success; the HTTP status is not checked.
			if(strResponse.contains("RENOUVELÉ")){
				renewed = true;
			}
		}
		return renewed;	
	}
}
