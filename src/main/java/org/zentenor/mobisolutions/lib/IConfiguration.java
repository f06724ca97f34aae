package org.zentenor.mobisolutions.lib;

/**
 * Configuration propre à chaque application: clé de licence, identifiants
 * publicitaires et mode version complète.
 */
public interface IConfiguration {

	String getKey();

	String getMMEDIA_ADSID();

	String getMMEDIA_INTERSTITIAL_ADSID();

	String getMMEDIA_RECTANGLE_ADSID();

	/**
	 * True removes the ad banner (see MobActivity.showAds).
	 */
	boolean isFullFonctionnality();

	void setFullFonctionnality(boolean isFullFonctionnality);
}
