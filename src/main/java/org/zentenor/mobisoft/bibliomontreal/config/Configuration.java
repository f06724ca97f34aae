/*
 * Keeps the application's settings in one lazily created instance. getInstance builds it on the
 * first call and returns that same object afterwards. The getters return fixed strings or null.
 * The full-functionality flag is the only value that can change.
 */
package org.zentenor.mobisoft.bibliomontreal.config;

import org.zentenor.mobisolutions.lib.IConfiguration;

/**
 * 
 *         Configuration de l'application. Cette classe doit être créée indiviademment
 *         pour chaque application.
 * 
 */
public class Configuration implements IConfiguration {
	/* instance unique */
	private static IConfiguration INSTANCE = null;
	/**
	 * Defaults to false until setFullFonctionnality is called. It lives in the single instance
	 * returned by getInstance, so every caller of getInstance reads the same value.
	 */
	boolean fullFonctionnality;
	
	/* constructeur */
	private  Configuration(){}

	public static IConfiguration getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Configuration();
		}
		return INSTANCE;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.zentenor.mobisolutions.lib.IConfiguration#getKey()
	 */
	@Override
	public String getKey() {
		return "YOUR_LICENSE_PUBLIC_KEY";
	}
	
	@Override
	public String getMMEDIA_ADSID() {
		return "YOUR_MMEDIA_ADS_ID";
	}

	@Override
	public String getMMEDIA_INTERSTITIAL_ADSID() {
		// A definir
		return null;
	}

	@Override
	public String getMMEDIA_RECTANGLE_ADSID() {
		// A definir
		return null;
	}

	@Override
	public boolean isFullFonctionnality() {
		return fullFonctionnality;
	}

	@Override
	public void setFullFonctionnality(boolean isFullFonctionnality) {
		this.fullFonctionnality=isFullFonctionnality;
		
	}
}
