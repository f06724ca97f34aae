/*
 * Fetches one library's record as JSON over HTTP for a language code and an id, then maps it with
 * Gson into a BibliothequeInfoBean. It then reshapes the bean: the address HTML becomes a link
 * plus plain text, and the flat per-day fields become one or two seven-day lists keyed by period
 * label. Every request made by one reader instance receives the same HttpContext object. main runs
 * one read and prints parts of the result.
 */
package org.zentenor.lib.bibliom.horaires;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.simple.parser.ParseException;
import org.zentenor.mobisolutions.librairies.utils.http.HttpResultBean;
import org.zentenor.mobisolutions.librairies.utils.http.HttptoolsUtils;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

public class BibliothequeInfoReader {

	CookieStore cookieStore = new BasicCookieStore();
	HttpContext httpContext = new BasicHttpContext();

	public BibliothequeInfoBean reader(String langue,String id ) throws Exception
	, FileNotFoundException, IOException, ParseException {

		// Both parameters go straight into the query string; for example, reader("fr","6")
		// requests p_langue=fr&p_id=6.
		String url = "http://ville.montreal.qc.ca/pls/portal/ubst.lieu_wqp.get_coord_horaire?p_langue="+langue+"&p_id="+id;

		HttpResultBean response = new HttptoolsUtils().getResponse(url, httpContext);
		Gson gson = new Gson();
		// The response body must be a JSON object. Keys with no matching field are dropped, and
		// fields with no key stay null.
		BibliothequeInfoBean h = gson.fromJson(response.getResponse(), BibliothequeInfoBean.class);

		//extract adresse url
		String strAdr = h.getAdresse();
		// This must run before setAdresse below, because the link is read from the raw HTML that
		// the next steps overwrite. strAdr must not be null, since the split dereferences it.
		h.setAdresse_url(new HtmlSplit().extractValueFromTag(strAdr, "='", "='", "'>Google"));
		// Keeps only what follows the first closing anchor; an address without one is kept whole.
		String[] adresse = strAdr.split("</a>", -1);
		h.setAdresse(adresse.length > 1 ? adresse[1] : strAdr);
		//extract horaires 
		LinkedHashMap<String,List<HoraireBean>> map = new LinkedHashMap<String,List<HoraireBean>>();
		// Unescaping turns HTML entities into plain characters. The result is both the map key and
		// the first group name, so lookups must use this unescaped form.
		String periode1 = StringEscapeUtils.unescapeHtml(h.getHREGADEBUT());
		// The day order is fixed here: index 0 is Dimanche and index 6 is Samedi. Each day pairs
		// its numbered A field as adulte with the matching J field as jeune.
		HoraireBean ho1 = new HoraireBean("Dimanche", h.getHREGAJ1(), h.getHREGJJ1());
		HoraireBean ho2 = new HoraireBean("Lundi", h.getHREGAJ2(), h.getHREGJJ2());
		HoraireBean ho3 = new HoraireBean("Mardi", h.getHREGAJ3(), h.getHREGJJ3());
		HoraireBean ho4 = new HoraireBean("Mercredi", h.getHREGAJ4(), h.getHREGJJ4());
		HoraireBean ho5 = new HoraireBean("Jeudi", h.getHREGAJ5(), h.getHREGJJ5());
		HoraireBean ho6 = new HoraireBean("Vendredi", h.getHREGAJ6(), h.getHREGJJ6());
		HoraireBean ho7 = new HoraireBean("Samedi", h.getHREGAJ7(), h.getHREGJJ7());
		List<HoraireBean> list1 = new ArrayList<HoraireBean>();
		list1.add(ho1); list1.add(ho2); list1.add(ho3); list1.add(ho4); list1.add(ho5); list1.add(ho6); list1.add(ho7);
		map.put(periode1, list1);

		String periode2 = StringEscapeUtils.unescapeHtml(h.getHETEADEBUT());
		// An empty label means there is no second period, and horaires_group then holds one entry.
		// If both labels are equal, put replaces the first list under the shared key, while
		// horaires_group still lists the label twice.
		if (!periode2.equals(""))
		{
			HoraireBean ho21 = new HoraireBean("Dimanche", h.getHETEAJ1(), h.getHETEJJ1());
			HoraireBean ho22 = new HoraireBean("Lundi", h.getHETEAJ2(), h.getHETEJJ2());
			HoraireBean ho23 = new HoraireBean("Mardi", h.getHETEAJ3(), h.getHETEJJ3());
			HoraireBean ho24 = new HoraireBean("Mercredi", h.getHETEAJ4(), h.getHETEJJ4());
			HoraireBean ho25 = new HoraireBean("Jeudi", h.getHETEAJ5(), h.getHETEJJ5());
			HoraireBean ho26 = new HoraireBean("Vendredi", h.getHETEAJ6(), h.getHETEJJ6());
			HoraireBean ho27 = new HoraireBean("Samedi", h.getHETEAJ7(), h.getHETEJJ7());
			List<HoraireBean> list2 = new ArrayList<HoraireBean>();
			list2.add(ho21);list2.add(ho22);list2.add(ho23);list2.add(ho24);list2.add(ho25);list2.add(ho26);list2.add(ho27);
			map.put(periode2, list2);
			h.setHoraires_group(new String[]{periode1,periode2});
		}else
		{
			h.setHoraires_group(new String[]{periode1});
		}

		// This replaces any horaires value Gson may have set from the JSON.
		h.setHoraires(map);

		return h;

	}

	public static void main(String[] args) {
		// FileNotFoundException is caught before its superclass IOException, because Java rejects
		// a subclass catch placed after its superclass. Every failure is only printed.
		try {
			// Example run: each map entry prints its label with size 7 and then Dimanche; the last
			// line prints Lundi, the day at index 1 of the first period.
			BibliothequeInfoBean h = new BibliothequeInfoReader().reader("fr", "6");
			System.out.println(h.getAdresse());
			System.out.println("Url= "+h.getAdresse_url()); 
			System.out.println(h.getLegende()); 
			
			LinkedHashMap<String,List<HoraireBean>>  map = h.getHoraires();
			Iterator<Map.Entry<String, List<HoraireBean>>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<HoraireBean>> pairs = it.next();
				System.out.println(pairs.getKey()+" => "+pairs.getValue().size());
				List<HoraireBean> l = pairs.getValue();
				System.out.println(l.get(0).getJour());
			}
			
			System.out.println(h.getValue("HFERMCONGE"));
			System.out.println(h.getHoraires_group().length);
			System.out.println(h.getHoraires_group()[0]);
			
			System.out.println(h.getHoraires().get(h.getHoraires_group()[0]).get(1).getJour());
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 




	}

}
