/*
 * Holds one weekday label with its adulte and jeune strings. The reader builds seven of these per
 * period, Dimanche to Samedi, and inherits name-based access from Reflection.
 */
package org.zentenor.lib.bibliom.horaires;

public class HoraireBean extends Reflection{

	
	String jour;
	String adulte;
	String jeune;

	public HoraireBean(String jour, String adulte, String jeune) {
		super();
		this.jour = jour;
		this.adulte = adulte;
		this.jeune = jeune;
	}
	
	public String getJour() {
		return jour;
	}
	public void setJour(String jour) {
		this.jour = jour;
	}
	public String getAdulte() {
		return adulte;
	}
	public void setAdulte(String adulte) {
		this.adulte = adulte;
	}
	public String getJeune() {
		return jeune;
	}
	public void setJeune(String jeune) {
		this.jeune = jeune;
	}
	
	
}
