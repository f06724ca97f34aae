/*
 * Holds one library's details as Gson maps them from a JSON object, plus three fields that
 * BibliothequeInfoReader computes afterwards: adresse_url, horaires and horaires_group. Gson fills
 * fields by matching JSON keys to field names, so each name here must stay spelled exactly like
 * its key, upper-case ones included; if a field is renamed, Gson leaves it null without any error.
 * The reader turns the flat per-day fields into HoraireBean lists stored in horaires. Through
 * Reflection.getValue, any field can also be read by name, because every getter is get plus the
 * capitalized field name.
 */
package org.zentenor.lib.bibliom.horaires;

import java.util.LinkedHashMap;
import java.util.List;

public class BibliothequeInfoBean extends Reflection{

	String contact;
	String nom_site_web;
	String url_site_web;
	String titre;
	String image;
	String legende;
	/**
	 * Arrives as HTML that contains an anchor. The reader takes adresse_url from it and then
	 * replaces it with the text after the first closing anchor.
	 */
	String adresse;
	String code_postal;
	/**
	 * Gson fills telephones and trajets from JSON arrays; each stays null when its key is absent.
	 */
	BibliothequeInfoTelephoneBean[] telephones;
	BibliothequeInfoTrajetBean[] trajets;
	/**
	 * Labels of the periods in display order, one or two entries, each a key of horaires.
	 */
	String[] horaires_group;
	/**
	 * Maps each period label to seven HoraireBean entries, Dimanche first. LinkedHashMap keeps
	 * insertion order, so iteration yields the first period before the second, matching
	 * horaires_group.
	 */
	LinkedHashMap<String, List<HoraireBean>> horaires;

	/**
	 * Set by the reader from the link found in the raw adresse HTML.
	 */
	String adresse_url;


	String HTYPE;
	/**
	 * Label of the first period. The reader HTML-unescapes it and uses it as the first key of
	 * horaires.
	 */
	String HREGADEBUT;
	/**
	 * HREGAJ1 to HREGAJ7 become the adulte value for Dimanche through Samedi of the first period,
	 * in that order: 1 is Dimanche and 7 is Samedi.
	 */
	String HREGAJ1;
	String HREGAJ2;
	String HREGAJ3;
	String HREGAJ4;
	String HREGAJ5;
	String HREGAJ6;
	String HREGAJ7;
	String HREGJDEBUT;
	/**
	 * HREGJJ1 to HREGJJ7 become the jeune value for the same days of the first period.
	 */
	String HREGJJ1;
	String HREGJJ2;
	String HREGJJ3;
	String HREGJJ4;
	String HREGJJ5;
	String HREGJJ6;
	String HREGJJ7;
	/**
	 * Label of the second period. When it unescapes to an empty string, the reader builds no
	 * second list. The reader calls equals on the unescaped value, so the key has to be present in
	 * the JSON.
	 */
	String HETEADEBUT;
	/**
	 * HETEAJ1 to HETEAJ7 become the adulte values, Dimanche to Samedi, of the second period.
	 */
	String HETEAJ1;
	String HETEAJ2;
	String HETEAJ3;
	String HETEAJ4;
	String HETEAJ5;
	String HETEAJ6;
	String HETEAJ7;
	String HETEJDEBUT;
	/**
	 * HETEJJ1 to HETEJJ7 become the jeune values of the second period.
	 */
	String HETEJJ1;
	String HETEJJ2;
	String HETEJJ3;
	String HETEJJ4;
	String HETEJJ5;
	String HETEJJ6;
	String HETEJJ7;
	
	/**
	 * The reader's main reads this by name through Reflection.getValue, which strips HTML from the
	 * result.
	 */
	String HFERMCONGE;
	String HFERMQUOT;

	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getNom_site_web() {
		return nom_site_web;
	}
	public void setNom_site_web(String nom_site_web) {
		this.nom_site_web = nom_site_web;
	}
	public String getUrl_site_web() {
		return url_site_web;
	}
	public void setUrl_site_web(String url_site_web) {
		this.url_site_web = url_site_web;
	}
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLegende() {
		return legende;
	}
	public void setLegende(String legende) {
		this.legende = legende;
	}
	public String getAdresse() {
		return adresse;
	}
	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}
	public String getCode_postal() {
		return code_postal;
	}
	public void setCode_postal(String code_postal) {
		this.code_postal = code_postal;
	}
	
	public BibliothequeInfoTelephoneBean[] getTelephones() {
		return telephones;
	}
	public void setTelephones(BibliothequeInfoTelephoneBean[] telephones) {
		this.telephones = telephones;
	}
	
	public BibliothequeInfoTrajetBean[] getTrajets() {
		return trajets;
	}
	public void setTrajets(BibliothequeInfoTrajetBean[] trajets) {
		this.trajets = trajets;
	}
	/**
	 * These accessors keep the upper-case field names, so getValue("HTYPE") resolves to getHTYPE.
	 * Gson does not call them; it writes the fields directly.
	 */
	public String getHTYPE() {
		return HTYPE;
	}
	public void setHTYPE(String hTYPE) {
		HTYPE = hTYPE;
	}
	public String getHREGADEBUT() {
		return HREGADEBUT;
	}
	public void setHREGADEBUT(String hREGADEBUT) {
		HREGADEBUT = hREGADEBUT;
	}
	public String getHREGAJ1() {
		return HREGAJ1;
	}
	public void setHREGAJ1(String hREGAJ1) {
		HREGAJ1 = hREGAJ1;
	}
	public String getHREGAJ2() {
		return HREGAJ2;
	}
	public void setHREGAJ2(String hREGAJ2) {
		HREGAJ2 = hREGAJ2;
	}
	public String getHREGAJ3() {
		return HREGAJ3;
	}
	public void setHREGAJ3(String hREGAJ3) {
		HREGAJ3 = hREGAJ3;
	}
	public String getHREGAJ4() {
		return HREGAJ4;
	}
	public void setHREGAJ4(String hREGAJ4) {
		HREGAJ4 = hREGAJ4;
	}
	public String getHREGAJ5() {
		return HREGAJ5;
	}
	public void setHREGAJ5(String hREGAJ5) {
		HREGAJ5 = hREGAJ5;
	}
	public String getHREGAJ6() {
		return HREGAJ6;
	}
	public void setHREGAJ6(String hREGAJ6) {
		HREGAJ6 = hREGAJ6;
	}
	public String getHREGAJ7() {
		return HREGAJ7;
	}
	public void setHREGAJ7(String hREGAJ7) {
		HREGAJ7 = hREGAJ7;
	}
	public String getHREGJDEBUT() {
		return HREGJDEBUT;
	}
	public void setHREGJDEBUT(String hREGJDEBUT) {
		HREGJDEBUT = hREGJDEBUT;
	}
	public String getHREGJJ1() {
		return HREGJJ1;
	}
	public void setHREGJJ1(String hREGJJ1) {
		HREGJJ1 = hREGJJ1;
	}
	public String getHREGJJ2() {
		return HREGJJ2;
	}
	public void setHREGJJ2(String hREGJJ2) {
		HREGJJ2 = hREGJJ2;
	}
	public String getHREGJJ3() {
		return HREGJJ3;
	}
	public void setHREGJJ3(String hREGJJ3) {
		HREGJJ3 = hREGJJ3;
	}
	public String getHREGJJ4() {
		return HREGJJ4;
	}
	public void setHREGJJ4(String hREGJJ4) {
		HREGJJ4 = hREGJJ4;
	}
	public String getHREGJJ5() {
		return HREGJJ5;
	}
	public void setHREGJJ5(String hREGJJ5) {
		HREGJJ5 = hREGJJ5;
	}
	public String getHREGJJ6() {
		return HREGJJ6;
	}
	public void setHREGJJ6(String hREGJJ6) {
		HREGJJ6 = hREGJJ6;
	}
	public String getHREGJJ7() {
		return HREGJJ7;
	}
	public void setHREGJJ7(String hREGJJ7) {
		HREGJJ7 = hREGJJ7;
	}
	public String getHETEADEBUT() {
		return HETEADEBUT;
	}
	public void setHETEADEBUT(String hETEADEBUT) {
		HETEADEBUT = hETEADEBUT;
	}
	public String getHETEAJ1() {
		return HETEAJ1;
	}
	public void setHETEAJ1(String hETEAJ1) {
		HETEAJ1 = hETEAJ1;
	}
	public String getHETEAJ2() {
		return HETEAJ2;
	}
	public void setHETEAJ2(String hETEAJ2) {
		HETEAJ2 = hETEAJ2;
	}
	public String getHETEAJ3() {
		return HETEAJ3;
	}
	public void setHETEAJ3(String hETEAJ3) {
		HETEAJ3 = hETEAJ3;
	}
	public String getHETEAJ4() {
		return HETEAJ4;
	}
	public void setHETEAJ4(String hETEAJ4) {
		HETEAJ4 = hETEAJ4;
	}
	public String getHETEAJ5() {
		return HETEAJ5;
	}
	public void setHETEAJ5(String hETEAJ5) {
		HETEAJ5 = hETEAJ5;
	}
	public String getHETEAJ6() {
		return HETEAJ6;
	}
	public void setHETEAJ6(String hETEAJ6) {
		HETEAJ6 = hETEAJ6;
	}
	public String getHETEAJ7() {
		return HETEAJ7;
	}
	public void setHETEAJ7(String hETEAJ7) {
		HETEAJ7 = hETEAJ7;
	}
	public String getHETEJDEBUT() {
		return HETEJDEBUT;
	}
	public void setHETEJDEBUT(String hETEJDEBUT) {
		HETEJDEBUT = hETEJDEBUT;
	}
	public String getHETEJJ1() {
		return HETEJJ1;
	}
	public void setHETEJJ1(String hETEJJ1) {
		HETEJJ1 = hETEJJ1;
	}
	public String getHETEJJ2() {
		return HETEJJ2;
	}
	public void setHETEJJ2(String hETEJJ2) {
		HETEJJ2 = hETEJJ2;
	}
	public String getHETEJJ3() {
		return HETEJJ3;
	}
	public void setHETEJJ3(String hETEJJ3) {
		HETEJJ3 = hETEJJ3;
	}
	public String getHETEJJ4() {
		return HETEJJ4;
	}
	public void setHETEJJ4(String hETEJJ4) {
		HETEJJ4 = hETEJJ4;
	}
	public String getHETEJJ5() {
		return HETEJJ5;
	}
	public void setHETEJJ5(String hETEJJ5) {
		HETEJJ5 = hETEJJ5;
	}
	public String getHETEJJ6() {
		return HETEJJ6;
	}
	public void setHETEJJ6(String hETEJJ6) {
		HETEJJ6 = hETEJJ6;
	}
	public String getHETEJJ7() {
		return HETEJJ7;
	}
	public void setHETEJJ7(String hETEJJ7) {
		HETEJJ7 = hETEJJ7;
	}
	public String getHFERMCONGE() {
		return HFERMCONGE;
	}
	public void setHFERMCONGE(String hFERMCONGE) {
		HFERMCONGE = hFERMCONGE;
	}
	public String getHFERMQUOT() {
		return HFERMQUOT;
	}
	public void setHFERMQUOT(String hFERMQUOT) {
		HFERMQUOT = hFERMQUOT;
	}
	
	
	/**
	 * Returns the stored map itself, not a copy. It stays null unless the reader or Gson has set
	 * it.
	 */
	public LinkedHashMap<String, List<HoraireBean>> getHoraires() {
		return horaires;
	}
	public void setHoraires(LinkedHashMap<String, List<HoraireBean>> horaires) {
		this.horaires = horaires;
	}
	
	/**
	 * Use these labels, in order, as keys into getHoraires().
	 */
	public String[] getHoraires_group() {
		return horaires_group;
	}
	public void setHoraires_group(String[] horaires_group) {
		this.horaires_group = horaires_group;
	}

	
	
	public String getAdresse_url() {
		return adresse_url;
	}
	public void setAdresse_url(String adresse_url) {
		this.adresse_url = adresse_url;
	}


	
	
}
