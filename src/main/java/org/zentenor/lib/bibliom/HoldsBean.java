/*
 * Holds one reserved document read from the holds page. Title and status have HTML removed as they
 * are set, while pick-up place, deadline, link and record id are kept raw.
 */
package org.zentenor.lib.bibliom;

import org.zentenor.mobisolutions.librairies.utils.html.HtmlRemover;

public class HoldsBean extends HtmlRemover {
	
	 /**
	  * The holds parser sets this to "cancel" followed by the text it extracts from the checkbox
	  * name.
	  */
	 String idRecord;
	
	 /***
	  * 
	  * <th abbr="Status" class="patFuncStatus">Statut</th>
	  *<th class="patFuncPickup">lieu de retrait</th>
	  *<th class="patFuncCancel">Renouveler jusqu'au</th>
	  */
	
	 
 	 String titre;
	 String statut;
	 String lieuRetrait;
	 String pasVouluApres;
	 String url;
	 boolean annuler;
	
	
	 /**
	  * 
	  * <td class="patFuncStatus">En traitement&nbsp<br>
	  * <td class="patFuncCancel">2012-05-11
	  * 
	  */
	 
	 
	 public void dump(){

	 	 
	 	 // Prints every field to standard output with no debug check. The deadline appears under
	 	 // the patFuncCallNo label.
	 	 System.out.println("--------------------------------------");
	 	 System.out.println("Id record:      "+getIdRecord());
	 	 System.out.println("patFuncTitle:   "+getTitre());
	 	 System.out.println("patFuncTitleUrl:"+getUrl());
	 	 System.out.println("patFuncStatus:  "+getStatut());
	 	 System.out.println("patFuncCallNo:  "+getPasVouluApres());
	 	 System.out.println("patFuncPickup:  "+getLieuRetrait());

	 }
	 
	 public String getTitre() {
		 return titre;
	 }
	
	 public void setTitre(String titre) {
		 // removeHtml is inherited from HtmlRemover, so title and status are stored without markup
		 // while the other setters keep their text as given.
		 this.titre = removeHtml(titre);
	 }


	 public String getStatut() {
		 return statut;
	 }

	 public void setStatut(String statut) {
		 // A bare "&nbsp" statut is stored as empty; a null argument throws.
		 this.statut = removeHtml((statut.equals("&nbsp")?"":statut));
	 }

	 public String getLieuRetrait() {
		 return lieuRetrait;
	 }

	 public void setLieuRetrait(String lieuRetrait) {
		 this.lieuRetrait = lieuRetrait;
	 }

	 public String getPasVouluApres() {
		 return pasVouluApres;
	 }

	 public void setPasVouluApres(String pasVouluApres) {
		 this.pasVouluApres = pasVouluApres;
	 }
	 public String getUrl() {
		 return url;
	 }

	 public void setUrl(String url) {
		 this.url = url;
	 }

	 public boolean isAnnuler() {
		 return annuler;
	 }

	 public void setAnnuler(boolean annuler) {
		 this.annuler = annuler;
	 }

	public String getIdRecord() {
		return idRecord;
	}

	public void setIdRecord(String idRecord) {
		this.idRecord = idRecord;
	}


}
