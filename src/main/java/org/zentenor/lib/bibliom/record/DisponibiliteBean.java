package org.zentenor.lib.bibliom.record;

import org.zentenor.mobisolutions.librairies.utils.html.HtmlRemover;

/**
 * Un exemplaire du tableau de disponibilité: l'identifiant à cocher pour le réserver, la
 * bibliothèque, la note, la cote et le statut. Bibliothèque, note et statut sont débarrassés du
 * HTML (un "&amp;nbsp;DISPONIBLE" devient U+00A0 suivi de "DISPONIBLE").
 */
public class DisponibiliteBean extends HtmlRemover {

	/**
	 * Value of the checkbox to tick to reserve this copy. It is stored as given, with no HTML
	 * removed.
	 */
	String idRecord;
	String bibliotheque;
	String note;
	String cote;
	String statut;

	public String getIdRecord() {
		return idRecord;
	}
	public void setIdRecord(String idRecord) {
		this.idRecord = idRecord;
	}
	public String getBibliotheque() {
		return bibliotheque;
	}
	public void setBibliotheque(String bibliotheque) {
		this.bibliotheque = removeHtml(bibliotheque);
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = removeHtml(note);
	}
	public String getCote() {
		return cote;
	}
	public void setCote(String cote) {
		// Unlike bibliothèque, note and statut, the cote is stored as given, so any tags or
		// entities in it stay.
		this.cote = cote;
	}
	public String getStatut() {
		return statut;
	}
	public void setStatut(String statut) {
		// A decoded &nbsp; survives trim(), which only drops characters up to U+0020. Compare
		// statuses with that leading U+00A0 in mind.
		this.statut = removeHtml(statut);
	}

	@Override
	public String toString() {
		return "DisponibiliteBean [idRecord=" + idRecord + ", bibliotheque=" + bibliotheque
				+ ", note=" + note + ", cote=" + cote + ", statut=" + statut + "]";
	}
}
