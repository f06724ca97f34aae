package org.zentenor.lib.bibliom.record;

import java.util.HashMap;
import java.util.List;

/**
 * Les exemplaires d'une notice, le nombre d'exemplaires par statut et le nombre d'exemplaires.
 * BookReservation y met -99 (réservation faite) ou -98 (déjà demandée) comme nombre.
 */
public class StockBean {

	List<DisponibiliteBean> list;
	HashMap<String, Integer> stat;
	/**
	 * Negative values are not counts. -99 and -98 carry the reservation outcome, so test for them
	 * before showing a number.
	 */
	int nbExemplaire;

	/**
	 * Debug output to standard out. list may be null, but stat is printed as is.
	 */
	public void dump() {
		System.out.println("Exemplaires    : " + nbExemplaire);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				System.out.println("Exemplaire    : " + i + " - " + list.get(i));
			}
		}
		System.out.println("Statistiques  : " + stat);
	}

	public List<DisponibiliteBean> getList() {
		return list;
	}
	public void setList(List<DisponibiliteBean> list) {
		this.list = list;
	}
	public HashMap<String, Integer> getStat() {
		return stat;
	}
	public void setStat(HashMap<String, Integer> stat) {
		this.stat = stat;
	}
	public int getNbExemplaire() {
		return nbExemplaire;
	}
	public void setNbExemplaire(int nbExemplaire) {
		this.nbExemplaire = nbExemplaire;
	}
}
