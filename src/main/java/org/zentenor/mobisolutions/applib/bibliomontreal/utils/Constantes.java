/*
 * Shared constants, used by name or inherited by implementing the interface, as SettingsAdapter
 * does. They hold intent extra keys, browse and list context values, menu indexes,
 * startActivityForResult request codes, SharedPreferences and row-map keys, test switches and a
 * custom result code. The string keys must stay equal wherever they are written and read, and the
 * request codes must stay distinct so onActivityResult can tell results apart.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

public interface Constantes {

	/**
	 * Log tag used by SettingsActivity.
	 */
	public static final String TAG = "BiblioM";

	public static final String LOC = "loc";

	public static final String URL = "url";

	public static final String URL_RENEW = "URL_RENEW";

	public static final String URL_CANCEL = "url_cancel";

	public static final String ID_RENEW = "ID_RENEW";

	public static final String ID = "id";
	public static final String IDRECORD = "idrecord";
	public static final String IDRECORD_ITEM = "idrecorditem";

	public static final String TITRE = "titre";

	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";

	public static final String CURRENTPAGE = "CURRENTPAGE";

	public static final String CONTEXTE = "CONTEXTE";
	public static final String CONTEXTE_BROWSE = "BROWSE";
	/**
	 * SpecialJobAdapter compares its mode with CONTEXTE_BROWSE to decide whether to hide the
	 * publisher field, and uses CONTEXTE_LIST as a log tag.
	 */
	public static final String CONTEXTE_LIST = "LIST";

	public static final String KEYWORD = "keyword";
	public static final String SEARCH_AUTHOR = "SEARCH_AUTHOR";

	// Les menus à afficher
	public static final int MENU_SEARCH = 0; // 0->null (code)
	/**
	 * Menu indexes run from 0 to 7 with no gaps.
	 */
	public static final int MENU_NOUVEAUTES = 1; // 1->Nouveautés
	public static final int MENU_IDEAS = 2; // 2->Un idées ...?
	public static final int MENU_BOOKING = 3; // 3->Emprunt
	public static final int MENU_RESERVATION = 4; // 4->Réservations
	public static final int MENU_INFORMATION = 5;
	public static final int MENU_SETTINGS = 6;
	public static final int MENU_FULL_VERSION = 7;

	//------------------------------------------------------------------------------------------
	public static final String APP_NAME_GENERAL = "BiblioMfree";
	public static final String CACHE_LOCATION = "BiblioMontrealCache"; 

	/**
	 * Intents
	 */
	public static final int INTENT_COMPTE = 2;
	/**
	 * Request codes: SettingsActivity acts only on INTENT_COMPTE (2) and starts the about screen
	 * with INTENT_SETTINGS (8). INTENT_GOTO_SETTINGS (1) and INTENT_GOTO_DETAILS_DU_MEME_AUTEUR
	 * (31) also stay outside the 2 to 14 range.
	 */
	public static final int INTENT_DETAILS = 3;
	public static final int INTENT_RESERVATION_SELECTION = 4;
	public static final int INTENT_RESERVATION = 5;
	public static final int INTENT_EMPRUNT = 6;
	public static final int INTENT_ABOUT = 7;
	public static final int INTENT_SETTINGS = 8;
	public static final int INTENT_MENU = 9;
	public static final int INTENT_BROWSE = 10;
	public static final int INTENT_WISH_LIST = 11;
	public static final int INTENT_BACK_TO_BROWSE = 12;
	public static final int INTENT_BACK_TO_LIST = 13;
	public static final int INTENT_NOUVEAUTE = 14;

	public static final int INTENT_GOTO_SETTINGS = 1;
	public static final int INTENT_GOTO_DETAILS_DU_MEME_AUTEUR = 31;

	// intent data AUTEUR = titre->url
	public static final String INTENT_DATA_AUTEUR_URL = "INTENT_DATA_AUTEUR_URL";
	public static final String INTENT_DATA_AUTEUR_VAL = "INTENT_DATA_AUTEUR_VAL";

	/**
	 * SharedPreferences
	 */
	public static final String SETTINGS_BIBLIOTHEQUE_PICKUP="SETTINGS_BIBLIOTHEQUE_PICKUP"; 
	/**
	 * The active card id is written into every account row so SettingsAdapter can compare it with
	 * each row's card id.
	 */
	public static final String SETTINGS_ACTIVE_CARTE_ID = "SETTINGS_ACTIVE_CARTE_ID";
	public static final String SETTINGS_ACTIVE_PAGE = "SETTINGS_ACTIVE_PAGE";
	/**
	 * SettingsActivity also reads these three values as the literals "CARTE_ID", "NOM" and
	 * "PASSWORD", so their values must not change.
	 */
	public static final String SETTINGS_CARTE_ID = "CARTE_ID";
	public static final String SETTINGS_NB_ACCOUNT = "SETTINGS_NB_ACCOUNT";
	public static final String SETTINGS_NOM = "NOM";
	public static final String SETTINGS_PASSWORD = "PASSWORD";
	public static final String SETTINGS_DISPLAY_VERSION_MESSAGE_INT = "SETTINGS_DISPLAY_VERSION_MESSAGE_INT";
	
	public static final String SETTINGS_WISH_PAGE = "SETTINGS_WISH_PAGE";
	public static final String SETTINGS_WISH_NB = "SETTINGS_WISH_NB";
	public static final String SETTINGS_WISH_TITRE = "SETTINGS_WISH_TITRE";
	public static final String SETTINGS_WISH_URL = "SETTINGS_WISH_URL";
	public static final String SETTINGS_WISH_SYNC = "SETTINGS_WISH_SYNC";
	public static final String SETTINGS_WISH_EDITEUR = "SETTINGS_WISH_EDITEUR";

	public static final int MAX_ACCOUNT = 10;

	/**
	 * TEST
	 */
	public static final boolean TEST_RESERVATION_ERREUR = false;
	/**
	 * All test switches are false.
	 */
	public static final boolean TEST_RESERVATION_DIRECT = false;
	public static final boolean TEST_RESERVATION_WITH_SELECTION_KO = false;
	public static final boolean TEST_RESERVATION_WITH_SELECTION_OK = false;
	public static final boolean TEST_CANCEL_KO = false;
	public static final boolean TEST_CANCEL_OK = false;

	/**
	 * activityForResult
	 */
	public static final int RESULT_ALREADY_DONE = 500;
}
