package org.zentenor.lib.bibliom.record;

/**
 * Un titre de la liste des nouveautés: titre, auteur, éditeur, url de la notice (relative au
 * serveur) et url de l'image de couverture.
 */
public class NouveauteBean {

	/**
	 * Values are stored as given. No HTML is removed, unlike in the beans that extend HtmlRemover.
	 */
	String titre;
	String auteur;
	String editeur;
	String url;
	String urlImage;

	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getAuteur() {
		return auteur;
	}
	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}
	public String getEditeur() {
		return editeur;
	}
	public void setEditeur(String editeur) {
		this.editeur = editeur;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
