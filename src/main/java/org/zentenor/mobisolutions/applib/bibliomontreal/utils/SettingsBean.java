/*
 * Plain holder for one account and its preferences: name, card id, password, pickup library,
 * active page, a version-message value and a validity flag. It offers only getter and setter pairs
 * and does no checking.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

/**
 * Données d'un compte utilisateur et de ses préférences.
 *
 */
public class SettingsBean {

	// Form
	String nom, carteId, motdepasse, bibliotheque;
	int activePage;
	int displayVersionMessage;	// version pleine : affichage des messages 

	// Contrôle de la validité des données...
	boolean isValid;

	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getCarteId() {
		return carteId;
	}
	public void setCarteId(String carteId) {
		this.carteId = carteId;
	}

	public String getMotdepasse() {
		return motdepasse;
	}
	public void setMotdepasse(String motdepasse) {
		this.motdepasse = motdepasse;
	}

	/**
	 * Returns false until setValid(true) is called, since a boolean field starts false; the
	 * strings start null and the ints 0.
	 */
	public boolean isValid() {
		return isValid;
	}
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	// Active page
	public int getActivePage() {
		return activePage;
	}
	public void setActivePage(int activePage) {
		this.activePage = activePage;
	}

	// Pickup Bibliotheque
	public String getBibliotheque() {
		return bibliotheque;
	}
	public void setBibliotheque(String bibliotheque) {
		this.bibliotheque = bibliotheque;
	}

	public int getDisplayVersionMessage() {
		return displayVersionMessage;
	}

	public void setDisplayVersionMessage(int displayVersionMessage) {
		this.displayVersionMessage = displayVersionMessage;
	}
}
