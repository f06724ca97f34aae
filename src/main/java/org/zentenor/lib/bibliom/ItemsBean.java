package org.zentenor.lib.bibliom;

import org.zentenor.mobisolutions.librairies.utils.html.HtmlRemover;

/**
 * One borrowed document from the items table; title and statut are stripped of HTML when set.
 */
public class ItemsBean extends HtmlRemover{
	 
	 /***
 	  * <form name="renewitems" method="post" action="authendpat">
 	  * <th class="patFuncTitle">Titre</th>
 	  * <th class="patFuncBarcode">UGB</th>
 	  * <th class="patFuncStatus">Statut</th>
 	  * <th class="patFuncCancel">Renouveler jusqu'au</th>
 	  */
	 String titre;
	 String codeBarre;
	 String statut;
	 String cote;
	 String url;
	 String idRenouvellement;
	 
	 /**
	  * 
	  * <td class="patFuncTitle"><span class="patFuncStatus">&nbsp;</span><br /> <a href="/record=b6363316~S58*frc">Tractatus logico-philosophicus = Tractatus logico-philosophicus</a> </td>
	  * <td class="patFuncBarcode">
	  * <td class="patFuncStatus">En
	  * <td class="patFuncCancel">746.4604
	  * <input type="checkbox" name="renew4988091x"  value="i4988091x"
	  * 
	  */
	 public void dump(){

	 	 System.out.println("--------------------------------------");
	 	 System.out.println("patFuncTitle    : "+getTitre());
	 	 System.out.println("patFuncTitleUrl : "+getUrl());
	 	 System.out.println("patFuncBarcode  : "+getCodeBarre());
	 	 System.out.println("patFuncStatus   : "+getStatut());
	 	 System.out.println("patFuncCancel   : "+getCote());
	 	 System.out.println("Renouvelement id: "+getIdRenouvellement());
	 }

	 public String getTitre() {
		 return titre;
	 }

	 public void setTitre(String titre) {
		 this.titre = removeHtml(titre);
	 }

	 public String getCodeBarre() {
		 return codeBarre;
	 }

	 public void setCodeBarre(String codeBarre) {
		 this.codeBarre = codeBarre;
	 }

	 public String getStatut() {
		 return statut;
	 }

	 public void setStatut(String statut) {
		 // A bare "&nbsp" statut is stored as empty before tags are removed; a null argument
		 // throws.
		 this.statut =removeHtml((statut.equals("&nbsp")?"":statut) );
	 }

	 public String getCote() {
		 return cote;
	 }

	 public void setCote(String cote) {
		 this.cote = cote;
	 }
	 public String getUrl() {
		 return url;
	 }

	 public void setUrl(String url) {
		 this.url = url;
	 }

	 public String getIdRenouvellement() {
		 return idRenouvellement;
	 }

	 public void setIdRenouvellement(String idRenouvellement) {
		 this.idRenouvellement = idRenouvellement;
	 }

}
