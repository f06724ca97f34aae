/*
 * Logs a library patron in and turns the account pages into a BookstoreBean. run checks the three
 * credentials and authenticates through the inherited authenticate. It then fetches either the
 * loans list or the holds list with the inherited httpContext, so the session carries over. The
 * HTML is cut apart with one HtmlSplit whose getNextString output becomes the source for the next
 * record, so records are read one after another. Loans are sorted by status before they are
 * stored, while holds keep page order. With bouchon set, both pages come from local files and no
 * network call is made.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.zentenor.mobisolutions.librairies.utils.file.FileUtils;
import org.zentenor.mobisolutions.librairies.utils.http.HttpResultBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;
import org.zentenor.mobisolutions.librairies.utils.sort.BeansSorter;

/**
 * Relies on the superclass for authenticate, the debug flag and httpContext, none of which are
 * declared here.
 */
public class GetDataReservation extends Authenticate{

	/**
	 * Adds the due-date sort parameter, e.g. "/p/items" becomes
	 * "/p/items?sortByDueDate=byduedate", then fetches it as a loans page.
	 */
	String callListItems(HttpContext httpContext,String url) throws Exception{
		return callList(true,httpContext,url+ "?sortByDueDate=byduedate");
	}
	/**
	 * Fetches the holds page; the URL passed in may still name the loans list because callList
	 * rewrites it.
	 */
	String callListHolds(HttpContext httpContext,String url) throws Exception{
		return callList(false,httpContext,url);
	}
	/**
	 * Prefixes the server address from Constantes, sends a GET with the given context and returns
	 * only the response body.
	 */
	String callList(boolean isPret,HttpContext httpContext,String url) throws Exception{
		String url2= url;
		// For holds every "items" in the URL becomes "holds", e.g. ".../123/items" gives
		// ".../123/holds"; loans URLs pass unchanged.
		if(isPret==false){
			url2 = url.replace("items", "holds");
		}
		HttpResultBean r = new HttptoolsUtils().getResponse(Constantes.getUrlServer()+url2, httpContext);
		return r.getResponse();
	}
	
	/**
	 * Returns null when a credential is null or empty or when authentication reports error code 1.
	 * When uniquementAuthentification is set, it returns a bean holding only the user name. page
	 * selects what is fetched after login: on the redirect path "1" means loans and anything else
	 * means holds; otherwise "0" means holds. On both network paths page must parse as an integer
	 * or Integer.valueOf throws.
	 */
	public BookstoreBean run(String strNom,String strCarte,String strPassword,String page,boolean uniquementAuthentification,boolean bouchon) throws Exception{
		
		
		if(strNom==null || strNom.equals("") ) {
			return null;
		}if(strCarte==null || strCarte.equals("") ) {
			
			return null;
		}if(strPassword==null || strPassword.equals("") ) {
			return null;
		}
		
		BookstoreBean bookStore = new BookstoreBean();
		bookStore.setUser(strNom);
		
		HttpResponse response=null;
		List<ItemsBean> items = new ArrayList<ItemsBean>();
		List<HoldsBean> holds = new ArrayList<HoldsBean>();
		String responseItems=null;
		String responseHolds=null;


		long deb;


		HtmlSplit c = new HtmlSplit();

		// Offline mode reads both pages from files, so page and uniquementAuthentification are
		// ignored and both lists can be filled.
		if(bouchon ){

			responseItems = new FileUtils().readFile("items.txt");
			responseHolds = new FileUtils().readFile("holds.txt");

		}else{

			AuthenticateBean b = authenticate(strNom, strCarte, strPassword);

			// Cas de mauvaise authentification
			if(b.getErrorCode()==1){
				if(debug)System.out.println("Message d'erreur est contenu dans la réponse au post. Problème d'authentification");
				return null;
			}
			if(uniquementAuthentification ){
				if(debug)System.out.println("On cherche uniquement à s'authentifier. OK");
				return bookStore;
			}


			// The login reply body is kept as the loans page and is parsed as loans unless a later
			// call replaces it.
			responseItems = b.getStrResponse();
			response = b.getResponse();
			// A 302 means the login reply was not followed, so the Location target is requested
			// here with the shared context.
			if(response.getStatusLine().getStatusCode()==302){

				// Stores the requested page number as a byte, e.g. "1" gives 1.
				bookStore.setPage( Integer.valueOf(page).byteValue());//1=items

				//On doit assurer la redirection soi-meme
				if(debug)System.out.println("On doit assurer la redirection seul...");

				if(debug)System.out.println("Redirect to: "+ response.getFirstHeader("Location").getValue());
				String url = response.getFirstHeader("Location").getValue();

				deb = System.currentTimeMillis();

				// The redirect target ends in "/top", and swapping that part chooses which list to
				// load, e.g. ".../123/top" becomes ".../123/items". Every "/top" in the URL is
				// replaced.
				if(page.equals("1")){
					url = url.replace("/top", "/items");
					if(debug)System.out.println("Appel du contexte de emprunt:");
					if(debug)System.out.println(url);
					bookStore.setUrl_items(url);
					responseItems= callListItems(httpContext,url);
				}else{	
					//Autre page = reservation
					url = url.replace("/top", "/holds");
					if(debug)System.out.println("Appel du contexte de reservation.");
					if(debug)System.out.println(url);
					bookStore.setUrl_holds(url);
					responseHolds = callListHolds(httpContext,url);
				}
				if(debug)System.out.println("--Durée appel 3 ="+String.valueOf(System.currentTimeMillis()- deb));
			}else{
				//Cas ANDROID
				if(debug)System.out.println("CAS ANDROID - La redirection est faite automatiquement");
				if(debug)System.out.println("L'authentification a apporté la liste des items.");
				deb = System.currentTimeMillis();


				bookStore.setPage(Integer.valueOf(page).byteValue());

				// Without a redirect the login reply already holds the loans list. Only page "0"
				// triggers an extra request, for holds, and it records page 2. Other values leave
				// responseHolds null.
				if(page.equals("0")){
					bookStore.setPage(Integer.valueOf("2").byteValue());
					if(debug)System.out.println("On veut la liste des emprunts...");
					// The patron number is cut from a link in the login reply and used to rebuild
					// both list URLs.
					String patronNumber = c.extractValueFromTag(responseItems, "/patroninfo~S58*frc/", "S58*frc/","/newpin");
					String url = "/patroninfo*frc~S58/"+patronNumber+ "/items";
					bookStore.setUrl_items(url);
					bookStore.setUrl_holds(url.replace("items", "holds"));
					if(debug)System.out.println("Recherche de l'url = "+url);
					responseHolds = callListHolds(httpContext,url);
				}
				if(debug)System.out.println("--Durée appel 3 ="+String.valueOf(System.currentTimeMillis()- deb));
			}
		}

		/** Analyse des documents empruntés*/
		deb = System.currentTimeMillis();
		// Loans are parsed only when the title header marker is present; otherwise setItems is
		// never called.
		if(responseItems!=null){
			if(responseItems.indexOf("<th colspan=\"5\"  class=\"patFuncTitle\">")!=-1){

				int index=0;
				int nbItems=0;
				String pivot = "\">";
				String header = "PRÊT(S)";

				// The header text before "PRÊT(S)" is read as the loan count. Text that is not a
				// plain integer makes parseInt throw NumberFormatException out of run.
				nbItems = Integer.parseInt( c.extractValueFromTag(responseItems, "<th colspan=\"5\"  class=\"patFuncTitle\">", pivot, header)); 
				ItemsBean article;
				String source = responseItems;
				index=0;
				// Reads exactly nbItems records. With a count of 0 the loop is skipped, and an
				// empty list is still sorted and stored.
				while(index < nbItems){ 

					article = new ItemsBean();


					//On recherche  la valeur de l'item
					//  <input type="checkbox" name="renew4988091x" value="i4988091x" />
					article.setIdRenouvellement(c.extractValueFromTag(source, "<input type=\"checkbox\"", "value=\"", "\" />"));



					//On recherche  le titre de l'item
					//  <td class="patFuncTitle"><span class="patFuncStatus">&nbsp;</span><br /> <a href="/record=b2164060~S58*frc">A tree must be neat : includes quilting, backing, and rug hooking</a> </td>
					article.setTitre(c.extractValueFromTag(source, "patFuncTitle", "frc\">", "</a>"));

					
					//On recherche  : URL -> <a href="/record=b6363316~S58*frc">
					article.setUrl(c.extractValueFromTag(source, "<a href=\"/record=", "href=\"", "\"> "));

					//On recherche  le code barre de l'item
					//  <td class="patFuncBarcode">
					article.setCodeBarre(c.extractValueFromTag(source, "patFuncBarcode", "\"> ", "</td>"));
					//On recherche  le statut de l'item
					//  <td class="patFuncStatus">En
					article.setStatut( c.extractValueFromTag(source, "patFuncStatus", "\"> ", "</td>"));
					//On recherche  la cote de l'item
					//  <td class="patFuncCallNo">746.4604
					article.setCote( c.extractValueFromTag(source, "patFuncCallNo", "\"> ", "</td>"));

					//On met à jour la source.
					source =c.getNextString();


					items.add(article);
					index++;
				}

				if(debug)System.out.println("Avant le tri, la liste est vide: "+items.isEmpty());
				// Orders the loans by the value each bean returns from getStatut.
				List<?> sorted = new BeansSorter().sortList(items, "getStatut",true);
				if(debug)System.out.println("Apres le tri, la liste est vide: "+sorted.isEmpty());
				
				bookStore.setItems(sorted);
			}
		}

		// Holds are skipped when no holds page was fetched or when the page says nothing is
		// reserved; setHolds is then never called.
		if(responseHolds!=null && responseHolds.indexOf("Aucun document réservé")==-1){
			/** Analyse des documents réservés*/

			int nb = 0;
			try{
				// The count is the header text before " RÉSERVATION(S)". If parsing fails, the
				// catch block runs the identical parse again, and its NumberFormatException leaves
				// run.
				nb= Integer.parseInt( c.extractValueFromTag(responseHolds,"<th colspan=\"5\" class=\"patFuncTitle\">", "FuncTitle\">", " RÉSERVATION(S)"));
			}catch(NumberFormatException e){
				nb= Integer.parseInt( c.extractValueFromTag(responseHolds,"<th colspan=\"5\" class=\"patFuncTitle\">", "FuncTitle\">", " RÉSERVATION(S)"));

			}

			HoldsBean hold;
			String source = responseHolds;
			// As in the loans loop, each pass reads one hold from source and then moves source
			// forward with getNextString.
			int index=0;
			while(index < nb){ 
				hold = new HoldsBean();

				
				//On recherche  la value
				//		 	<input type="checkbox" name="cancel573506" value="i573506" id="cancel573506x1100A" />
				hold.setIdRecord("cancel"+c.extractValueFromTag(source,"<input type=\"checkbox\" name=\"cancel","<input type=\"checkbox\" name=\"cancel", "\" id=\"cancel"));
				//On recherche  le titre de l'item "
				//		 	 <td class="patFuncTitle"><span class="patFuncStatus">&nbsp;</span><br /> <a href="/record=b1513186~S58*frc#orderby">Les enfants terribles</a>
				hold.setTitre(c.extractValueFromTag(source, "\"patFuncTitle\"", "frc\">", "</a>"));

				//On recherche  URL 
				//<td class="patFuncTitle"><a href="/record=b6614217~S58*frc#orderby">Pa-poum</a>
				hold.setUrl(c.extractValueFromTag(source, "<a href=\"/record=", "href=\"", "\"> "));

				//On recherche  le statut.  
				//	 	 <td class="patFuncStatus">En traitement&nbsp<br>
				hold.setStatut(c.extractValueFromTag(source, "patFuncStatus", "patFuncStatus\"> ", " </td>"));
				//On recherche  le lieu de retrait.  
				//	 	 <td class="patFuncPickup">Ahuntsic <br> </td>
				hold.setLieuRetrait(c.extractValueFromTag(source, "patFuncPickup", "patFuncPickup\"> ", "</td>"));
				//On recherche la date "pas voulu après". 
				//	 	 <td class="patFuncCancel">2012-05-11 
				hold.setPasVouluApres(c.extractValueFromTag(source, "patFuncCancel", "patFuncCancel\"> ", "</td>"));


				// dump writes every hold to standard output whether or not debug is set.
				hold.dump();


				//On met à jour la source.
				source =c.getNextString();
				holds.add(hold);
				index++;
			}

			// The list stored here is empty when the count was 0.
			bookStore.setHolds(holds);
		}
		if(debug)System.out.println("--Durée appel 4 ="+String.valueOf(System.currentTimeMillis()- deb));


		return bookStore;


	}	

}
