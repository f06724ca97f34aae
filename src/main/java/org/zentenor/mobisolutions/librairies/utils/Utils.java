package org.zentenor.mobisolutions.librairies.utils;

/**
 * Petits utilitaires de mise en forme.
 */
public class Utils {

	/**
	 * Complète un nombre à deux chiffres: 7 donne "07", 12 reste "12".
	 */
	public String formatWithZero(int value) {
		// Negative values get no padding: -3 gives "-3".
		return (value >= 0 && value < 10) ? "0" + value : String.valueOf(value);
	}
}
