package org.zentenor.lib.bibliom.record;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.zentenor.mobisolutions.librairies.utils.html.HtmlRemover;
import org.zentenor.mobisolutions.librairies.utils.parse.html.HtmlSplit;

/**
 * One catalogue record. Most text setters pass through removeHtml, while isbn, the URL setters
 * other than auteur_url, and recordId store the value unchanged.
 */
public class OeuvreBean extends HtmlRemover {
    String titre; 
    String auteur;
    String auteur_url;
    String editeur; 
    List<LinkBean> collection;
    List<LinkBean> sujet_fr;
    List<LinkBean> sujet_en;
    
    String description;
    String note;
    String depouillement;
    String titre_orignal;
    List<LinkBean> autre_titre;
    String isbn;
    String resume;
	String url_disponibilite;
	String url_reserver;
    
	String url_details;
	String recordId;
	
	/**
	 * Prints every field to standard output. The list fields and stock are skipped when null.
	 */
	public void dump()
	{
	  System.out.println("Titre         : " + titre );
	  System.out.println("Auteur        : " + auteur);
	  System.out.println("Auteur URL    : " + auteur_url);
	  System.out.println("Editeur       : " + editeur);
	  System.out.println("record Id     : " + recordId);
	  System.out.println("record url    : " + url_details);
	  if(null!= collection)
	  {
	    for(int i = 0; i< collection.size(); i++) {
	      System.out.println("Collection      : " + i + " - " + collection.get(i).value 
	          + " -> " + collection.get(i).url);
	    }
	  }
	  if(null!= sujet_fr)
    {
      for(int i = 0; i< sujet_fr.size(); i++) {
        System.out.println("Sujet Fr      : " + i + " - " + sujet_fr.get(i).getValue());
        System.out.println("Sujet Fr      : " + i + " - " + sujet_fr.get(i).getUrl());
      }
    }
	  if(null!= sujet_en)
    {
      for(int i = 0; i< sujet_en.size(); i++) {
        System.out.println("Sujet En      : " + i + " - " + sujet_en.get(i).getValue());
        System.out.println("Sujet En      : " + i + " - " + sujet_en.get(i).getUrl());        
      }
    }
	  System.out.println("Description   : " + description);
	  System.out.println("Note          : " + note);

	  System.out.println("Depouillement : " + depouillement);
	  System.out.println("Titre original: " + titre_orignal);
	
	  if(null!=autre_titre)
	  {
	    for(int i = 0; i< autre_titre.size(); i++){
	      System.out.println("Autre titre   : " + i + " " + autre_titre.get(i).getValue());
	      System.out.println("Autre titre   : " + i + " " + autre_titre.get(i).getUrl());
	    }
	  }
	  System.out.println("ISBN          : " + isbn);
	  System.out.println("Resume        : " + resume);
	  System.out.println("Disponibilité : " + url_disponibilite);
	  System.out.println("Reservation : " + url_reserver);
	  
	  if(null!=stock)
	    stock.dump();
	}
	
    StockBean stock;
	protected HtmlSplit htmlSplit = new HtmlSplit();
	/**
	 * Breaks a block of HTML rows into LinkBeans, one for each bibInfoData cell up to its closing
	 * cell and row tags. It returns an empty list when no cell is found.
	 */
	public List<LinkBean>split(String listSujet)
	{
    // Starts true so the loop makes at least one extraction attempt.
    boolean isFound = true;
    List<LinkBean> list  = new ArrayList<LinkBean>();
    while(isFound)
	  {
      LinkBean link= new LinkBean();
	    String value = "";
	    // If the encoding exception is thrown, value stays empty and the loop stops as though no
	    // more cells were found.
	    try {
	      value = htmlSplit.extractValueFromTag( listSujet, 
	                                             new String("<td class=\"bibInfoData\">".getBytes(), "UTF-8"),
	                                             "<td class=\"bibInfoData\">","</td></tr>");
	    } catch (UnsupportedEncodingException e) {}
	    // Advances the input past the cell just read, so the next pass searches only what remains.
	    listSujet = htmlSplit.getNextString();
	    // An empty extraction is the only stop condition. A cell that is present but empty
	    // therefore also ends the list.
	    if(value.equals("")) isFound = false; else isFound=true;
      if(isFound) {
        // Each LinkBean parses its own cell, so a link is added only when text was found.
        link.split(value);
        list.add(link);
      }
	  }
    return list;
	
	}
	
	/**
	 * @return the titre
	 */
	public String getTitre() {
		return titre;
	}
	/**
	 * @param titre the titre to set
	 */
	public void setTitre(String titre) {
		// Tags are stripped at set time, so the getter returns the stripped text.
		this.titre = removeHtml(titre);
	}
	/**
	 * @return the auteur
	 */
	public String getAuteur() {
		return auteur;
	}
	/**
	 * @param auteur the auteur to set
	 */
	public void setAuteur(String auteur) {
		this.auteur = removeHtml(auteur);
	}
	/**
	 * @return the editeur
	 */
	public String getEditeur() {
		return editeur;
	}
	/**
	 * @param editeur the editeur to set
	 */
	public void setEditeur(String editeur) {
		this.editeur = removeHtml(editeur);
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = removeHtml(description);
	}
	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}
	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = removeHtml(note);
	}
	/**
	 * @return the depouillement
	 */
	public String getDepouillement() {
		return depouillement;
	}
	/**
	 * @param depouillement the depouillement to set
	 */
	public void setDepouillement(String depouillement) {
		this.depouillement = removeHtml(depouillement);
	}
	/**
	 * @return the titre_orignal
	 */
	public String getTitre_orignal() {
		return titre_orignal;
	}
	/**
	 * @param titre_orignal the titre_orignal to set
	 */
	public void setTitre_orignal(String titre_orignal) {
		this.titre_orignal = removeHtml(titre_orignal);
	}
	/**
	 * @return the isbn
	 */
	public String getIsbn() {
		return isbn;
	}
	/**
	 * @param isbn the isbn to set
	 */
	public void setIsbn(String isbn) {
		// Stored as given, without removeHtml.
		this.isbn = isbn;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "OeuvreBean [titre=" + titre 
				+ ", auteur=" + auteur
				+ ", editeur=" + editeur 
				+ ", collection=" + collection 
				+ ", sujet_fr=" + sujet_fr 
				+ ", sujet_en=" + sujet_en 
				+ ", description=" + description
				+ ", note=" + note
				+ ", depouillement=" + depouillement 
				+ ", titre_orignal=" + titre_orignal
				+ ", autre_titre=" + autre_titre 
				+ ", isbn=" + isbn 
				+ ", resume=" + resume + "]";
	}
	/**
	 * @return the resume
	 */
	public String getResume() {
		return resume;
	}
	/**
	 * @param resume the resume to set
	 */
	public void setResume(String resume) {
		this.resume = removeHtml(resume);
	}
	/**
	 * @return the auteur_url
	 */
	public String getAuteur_url() {
		return auteur_url;
	}
	/**
	 * @param auteur_url the auteur_url to set
	 */
	public void setAuteur_url(String auteur_url) {
		// Unlike the other URL fields, this one is passed through removeHtml.
		this.auteur_url = removeHtml(auteur_url);
	}
	/**
	 * @return the sujet_fr
	 */
	public List<LinkBean> getSujet_fr() {
		return sujet_fr;
	}
	/**
	 * @param sujet_fr the sujet_fr to set
	 */
	public void setSujet_fr(List<LinkBean> sujet_fr) {
		this.sujet_fr = sujet_fr;
	}
	/**
	 * @return the sujet_en
	 */
	public List<LinkBean> getSujet_en() {
		return sujet_en;
	}
	/**
	 * @param sujet_en the sujet_en to set
	 */
	public void setSujet_en(List<LinkBean> sujet_en) {
		this.sujet_en = sujet_en;
	}
	/**
	 * @return the collection
	 */
	public List<LinkBean> getCollection() {
		return collection;
	}
	/**
	 * @param collection the collection to set
	 */
	public void setCollection(List<LinkBean> collection) {
		this.collection = collection;
	}
	/**
	 * @return the autre_titre
	 */
	public List<LinkBean> getAutre_titre() {
		return autre_titre;
	}
	/**
	 * @param autre_titre the autre_titre to set
	 */
	public void setAutre_titre(List<LinkBean> autre_titre) {
		this.autre_titre = autre_titre;
	}
	/**
	 * @return the url_disponibilite
	 */
	public String getUrl_disponibilite() {
		return url_disponibilite;
	}
	/**
	 * @param url_disponibilite the url_disponibilite to set
	 */
	public void setUrl_disponibilite(String url_disponibilite) {
		// Stored as given, without removeHtml.
		this.url_disponibilite = url_disponibilite;
	}
	/**
	 * @return the stock
	 */
	public StockBean getStock() {
		return stock;
	}
	/**
	 * @param stock the stock to set
	 */
	public void setStock(StockBean stock) {
		this.stock = stock;
	}
	/**
	 * @return the url_reserver
	 */
	public String getUrl_reserver() {
		return url_reserver;
	}
	/**
	 * @param url_reserver the url_reserver to set
	 */
	public void setUrl_reserver(String url_reserver) {
		this.url_reserver = url_reserver;
	}
	/**
	 * @return the url_details
	 */
	public String getUrl_details() {
		return url_details;
	}
	/**
	 * @param url_details the url_details to set
	 */
	public void setUrl_details(String url_details) {
		this.url_details = url_details;
	}
	/**
	 * @return the recordId
	 */
	public String getRecordId() {
		return recordId;
	}
	/**
	 * @param recordId the recordId to set
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
}
