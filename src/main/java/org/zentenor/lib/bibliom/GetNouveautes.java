/*
 * Fetches one page of the new-arrivals list and turns it into a NouveautesBean. search builds the
 * page URL and fetches it with a context whose cookie store lasts as long as this object. It
 * passes the HTML to analyse, which cuts the page into one block per title and has splitItem pull
 * each block's fields. The result is kept in the nouveaute field and read back with getNouveaute.
 */
package org.zentenor.lib.bibliom;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.zentenor.lib.bibliom.record.BrowseResultBean;
import org.zentenor.lib.bibliom.record.NouveauteBean;
import org.zentenor.lib.bibliom.record.NouveautesBean;
import org.zentenor.mobisolutions.librairies.utils.file.FileUtils;
import org.zentenor.mobisolutions.librairies.utils.http.HttpResultBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

/**
 * 
 * Lecture de la page des nouveautés
 * 
 */
public class GetNouveautes {

	/**
	 * Holds the result of the latest analyse call; each call replaces it.
	 */
	NouveautesBean nouveaute;
	boolean debug = false;
	/**
	 * When true, search reads a saved HTML file instead of calling the server.
	 */
	boolean bouchon = false;
	
	BrowseResultBean result = new BrowseResultBean();
	HtmlSplit c = new HtmlSplit();

	CookieStore cookieStore ;
	HttpContext httpContext ;

	public GetNouveautes() {
		super();

		this.cookieStore = new BasicCookieStore();
		this.httpContext = new BasicHttpContext();
		// Binds the cookie store under HttpClient's standard cookie-store attribute, so cookies
		// set by one response are sent on later requests made with this context.
		httpContext.setAttribute("http.cookie-store", this.cookieStore);

	}

	/**
	 * Takes blocks running from the nouv-titre-ligne class marker to the next </td>. It stops when
	 * the remaining text is null or when a block yields an empty URL, which marks the end of the
	 * list.
	 */
	public NouveautesBean analyse(String responseFromServer,int currentPage) {

		String pivotEntree = "class=\"nouv-titre-ligne\"";
		String pivotSortie = "</td>";

		String source = responseFromServer;

		nouveaute = new NouveautesBean();

		List<NouveauteBean> list = new ArrayList<NouveauteBean>();

		String analyseItem;

		HtmlSplit c = new HtmlSplit();

		NouveauteBean item ;
		while(source!=null) {

			analyseItem = c.extractValueFromTag(source, pivotEntree, pivotEntree, pivotSortie);

			item = splitItem(analyseItem);

			if(item.getUrl().equals("") ) {
				break;
			}
			
			list.add(item);

			//On met à jour l'analyse
			source = c.getNextString();



		}
		
		nouveaute.setCurrentPage(currentPage);
		nouveaute.setList(list);

		return nouveaute;
	}


	/**
	 * Reads the link, the image source and the alt text (used as the title) from the start of the
	 * block. It advances with getNextString before looking for the author and again before the
	 * publisher, so each is searched only in the later text.
	 */
	public NouveauteBean splitItem(String source ) {

		NouveauteBean b = new NouveauteBean();

		HtmlSplit c = new HtmlSplit();

		String url = ""; 
		String img = ""; 

		String titre ; 
		String auteur ;
		String editeur ;

		
		
		//URL
		
		url = c.extractValueFromTag(source,"<a href=", "<a href=\"", "\">");
		// An absolute link to the catalogue host is reduced to its path; a null or empty URL is
		// left as it is.
		if(url!=null && url.equals("")==false){
			//Lever l'URL
			url = url.replace("http://nelligan.ville.montreal.qc.ca", "");
		}
		img = c.extractValueFromTag(source,"src=\"", "src=\"", "\" style"); 
		
		
		//TITRE
		titre =c.extractValueFromTag(source,"alt=\"", "alt=\"", "\""); 
		
		//AUTEUR
		source = c.getNextString();
		
		auteur =c.extractValueFromTag(source,"<span class=\"auteur\">", "<span class=\"auteur\">", "</span>"); 
		source = c.getNextString();
		
		editeur =c.extractValueFromTag(source,"<span class=\"nouv-editeur\">", "<span class=\"nouv-editeur\">", "</span>"); 
		
		
		b.setTitre(titre );
		b.setAuteur(auteur );
		b.setUrl(url);
		b.setUrlImage(img);
		b.setEditeur(editeur );
		
		if(debug) {
			System.out.println("Url = "+b.getUrl());
			System.out.println("Url image = "+b.getUrlImage());
			System.out.println("Titre = "+b.getTitre());
			System.out.println("Auteur = "+b.getAuteur());
			System.out.println("Editeur = "+b.getEditeur());
		}
		return b;
	}


	public void search(String uneDecade,String uneLangue,String uneCategorie,int currentPage) throws Exception{
		
		
		String response;
		
		String strPage = String.valueOf(currentPage);
		
		HttpResultBean r=null;
		if(bouchon) {
			
			r = new HttpResultBean();
			r.setResponse(new FileUtils().readFile("src/test/resources/Catalogue Nelligan - Listes des nouveautés.html"));
		}else {
			
			HttptoolsUtils o = new HttptoolsUtils();
			
			// The URL joins the four parts directly, e.g. decade "a", language "b", category "c"
			// and page 3 give "/nouveautes/abc3.html". Page 1 drops the number and gives
			// "/nouveautes/abc.html".
			String url = String.format("/nouveautes/%s%s%s%s.html", uneDecade,uneLangue,uneCategorie,strPage);
			
			
			
			//Cas de la page 1, on n'ajoute pas le numéro
			if(currentPage ==1) {
				
				url = String.format("/nouveautes/%s%s%s%s.html", uneDecade,uneLangue,uneCategorie,"");
			}
			
			
			if(debug)System.out.println(url);
			url = StringEscapeUtils.unescapeJava(url.replace("{", "\\").replace("}", ""));
			if(debug)System.out.println("Search url="+Constantes.getUrlServer()+url);
			r = o.getResponse(Constantes.getUrlServer()+url,httpContext);
		
		}
		
		
		response = r.getResponse();
		nouveaute = analyse(response, currentPage);


	}
	
	//Accesseurs
	public NouveautesBean getNouveaute() {
		return nouveaute;
	}

	public void setNouveaute(NouveautesBean nouveaute) {
		this.nouveaute = nouveaute;
	}


}
