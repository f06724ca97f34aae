/*
 * Abstract base activity that holds app-wide state in static fields and saves accounts and the
 * wish list to the private SharedPreferences file "BiblioMfree". The state covers the active user,
 * the saved accounts, the wish list, cached personal-list results and the retrieval task. On
 * create it checks the license and then starts in-app billing, whose inventory query sets the
 * configuration's full-functionality flag and calls the subclass's onRefresh. The wish-list
 * methods locate entries by details URL and then by title, change myListIdeas, and rewrite the
 * whole list to preferences. initiate starts the shared TaskRetreivePersonnalList or reattaches it
 * to the current activity, and invalidateTask drops cached results so the next initiate starts
 * over.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.bibliomontrealapplib.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zentenor.lib.bibliom.BookstoreBean;
import org.zentenor.lib.bibliom.record.OeuvreBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.Constantes;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.OnTaskCompleted;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SettingsBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.TaskRetreivePersonnalList;
import org.zentenor.mobisolutions.lib.MobActivity;

/**
 * Classe regroupant l'ensemble des utilitaires pour gérer les préférences
 */
public abstract class PreferencesUtils extends MobActivity implements Constantes,
        OnTaskCompleted {

    /**
     * Read and written only through the static getActivePage/setActivePage; the page that gets
     * persisted is the one held in user, not this field.
     */
    public static int activePage;
    // ------------------------------------------------------------------------
    public static String currentUser;
    public static String currentPassword;
    public static String currentCardId;

    /**
     * Accounts read from the indexed CARTE_ID_i keys; loadSettings clears and refills this list.
     */
    public static List<SettingsBean> users = new ArrayList<SettingsBean>();
    /**
     * Active account read from the unindexed keys; loadSettings replaces this object, so older
     * references no longer see later loads.
     */
    public static SettingsBean user = new SettingsBean();

    /**
     * previousResult, listItem and listHold are cached results that invalidateTask clears when the
     * account changes.
     */
    public static BookstoreBean previousResult = null;

    public static ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listHold = new ArrayList<HashMap<String, String>>();

    /**
     * Static, so a task started by one activity instance is reused by the next one that calls
     * initiate.
     */
    public static TaskRetreivePersonnalList retreiveFeedTask;

    /**
     * Card id of the selected account; saveSettings keeps it only if it matches one of the saved
     * accounts.
     */
    public static String activeCarteId = "";

    /**
     * Order matters: entry i is saved under the SETTINGS_WISH_*_i keys, and the list index is what
     * wishListRemove deletes.
     */
    public static List<OeuvreBean> myListIdeas = new ArrayList<OeuvreBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The license check runs before billing setup, and both use the same configuration key.
        super.onCreate(savedInstanceState);

        // Vérifie la licence
        checkLicense(getConfiguration().getKey());

        Log.d("BiblioM", "Check inapp...");

        checkInApp();

    }

    public void setTrackerButton(Context ctx, String action, String event,
            String event_label) {

        // If no tracker is available the event is only logged; the event value is always sent as
        // null.
        EasyTracker easyTracker = EasyTracker.getInstance(ctx);
        if (easyTracker == null) {
            Log.d("BiblioM", "Traceur non défini");
        } else {
            easyTracker.send(MapBuilder.createEvent(action, event,
                    event_label, null).build());
        }

    }


    /**
     * Retourne l'index de l'objet dans la liste. -1 si l'objet n'y est pas.
     */
    protected int wishListFind(OeuvreBean oeuvre) {

        // Uses two passes. Example: for [A(url u1, title T), B(url u2, title T)], a search with
        // url u2 returns 1 from the URL pass, while url u3 with title T returns 0 from the title
        // pass. equals is called on the stored entry's values, so those must be non-null; a null
        // value in the argument just fails to match.
        int iToRemove = -1;

        // cherche par URL des détails
        for (int j = 0; j < myListIdeas.size(); j++) {

            if (myListIdeas.get(j).getUrl_details()
                    .equals(oeuvre.getUrl_details())) {
                iToRemove = j;
                break;
            }

        }

        // The title pass runs only when no URL matched, so a URL match always wins over an earlier
        // title match.
        if (iToRemove == -1) {
            // Cherche par titre
            for (int j = 0; j < myListIdeas.size(); j++) {

                if (myListIdeas.get(j).getTitre().equals(oeuvre.getTitre())) {
                    iToRemove = j;
                    break;
                }

            }
        }

        return iToRemove;

    }

    /**
     * Met à jour un item à la wish list
     */
    protected void wishListUpdate(OeuvreBean oeuvre) {

        // The matched entry is edited in place and keeps its position; when nothing matches,
        // nothing changes and nothing is saved.
        int iToRemove = wishListFind(oeuvre);

        if (iToRemove != -1) {

            myListIdeas.get(iToRemove).setUrl_details(oeuvre.getUrl_details());
            myListIdeas.get(iToRemove).setTitre(oeuvre.getTitre());
            myListIdeas.get(iToRemove).setEditeur(oeuvre.getEditeur());
            myListIdeas.get(iToRemove).setDescription(oeuvre.getDescription());
            myListIdeas.get(iToRemove).setUrl_details(oeuvre.getUrl_details());

            // Rewrites the whole list, not only the changed entry.
            saveSettingsWishList();
        }

    }

    /**
     * Ajoute un item à la wish list
     */
    protected void wishListAdd(OeuvreBean oeuvre) {
        // No duplicate check is made here; wishListIsExist reports whether a matching entry
        // already exists.
        myListIdeas.add(oeuvre);
        saveSettingsWishList();

        // Tells the user the item was added once the list has been saved.
        showMessage(this,
                getString(R.string.label_message_idea_added), getString(R.string.message_wish_list));

    }

    /**
     * Efface un item de la wish list
     */
    protected void wishListRemove(final PreferencesUtils activity,
            final int iToRemove) {

        // The entry is removed only after the user confirms. With an index of -1 (not found) the
        // dialog still appears, but Yes does nothing.
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);

        adb.setTitle(getString(R.string.message_wish_list));
        adb.setMessage(R.string.message_effacer);

        adb.setPositiveButton(getString(R.string.message_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (iToRemove != -1) {

                            synchronized (this) {

                                // Removal shifts later entries down by one, and the following save
                                // rewrites their indexed keys to match.
                                myListIdeas.remove(iToRemove);

                                saveSettingsWishList();

                                // Refreshes the activity that opened the dialog so its list view
                                // matches the shortened list.
                                activity.onRefresh();
                            }
                        }

                    }
                });

        // No just closes the dialog and leaves the list unchanged.
        adb.setNegativeButton(getString(R.string.message_no), null);
        adb.show();

    }

    /**
     * Efface un item de la wish list
     */
    protected void wishListRemove(final PreferencesUtils activity,
            final OeuvreBean oeuvre) {

        // Resolves the entry to an index first, using the same URL-then-title matching as the
        // other wish-list methods.
        int iToRemove = wishListFind(oeuvre);

        wishListRemove(activity, iToRemove);

    }

    /**
     * Retourne vrai si l'objet existe dans la wish list
     */
    protected boolean wishListIsExist(OeuvreBean oeuvre) {

        // Needed because wishListFind reads the argument's fields without checking for null.
        if (oeuvre == null) {
            return false;
        }

        int index = wishListFind(oeuvre);

        return (index != -1);

    }

    protected void invalidateTask() {

        // Clears the cached results and forgets the task without cancelling it, so the next
        // initiate call creates and runs a new task.
        PreferencesUtils.listItem.clear();
        PreferencesUtils.listHold.clear();
        previousResult = null;

        retreiveFeedTask = null;
    }

    /**
     * à redéfinir - quand quelque chose se passe
     */
    protected abstract void onRefresh();

    protected void initiate(OnTaskCompleted activity, String name,
            String cardID, String Password) {

        // When no task exists, it creates one bound to activity. Otherwise it rebinds the existing
        // task to activity so results reach the screen that is currently shown.
        Log.d("BiblioM", "Chargement des données pour: " + name + "-" + cardID);

        if (retreiveFeedTask == null) {

            Log.d("BiblioM", "La tâche de recherche n'est pas active.");

            Log.d("BiblioM", "La tâche de recherche: début de la recherche...");
            Log.d("BiblioM", "Nom   : " + name);
            Log.d("BiblioM", "Carte : " + cardID);

            // Initialise la recherche
            retreiveFeedTask = new TaskRetreivePersonnalList(activity);
            // Arguments are passed in the order name, card id, password.
            retreiveFeedTask.execute(name, cardID, Password);

        } else {

            Log.d("BiblioM", "La tâche de recherche est active.");

            // Rebinding lets a task that is still running deliver its post-execution result to
            // this activity.
            retreiveFeedTask.setListener(activity);

            if (retreiveFeedTask.getStatus() == AsyncTask.Status.FINISHED) {
                Log.d("BiblioM",
                        "La tâche de recherche est terminé. On déclenche le listener");
                // Calls this instance's onTaskCompleted with null, not the listener's; an override
                // must accept a null result.
                onTaskCompleted(null);

            } else {
                Log.d("BiblioM",
                        "La tâche de recherche n'est pas terminée. On n'a modifié le listerner pour déclencher la poste execution...");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // A child started with INTENT_BROWSE that returns INTENT_MENU makes this activity return
	    // the same code and finish. Each activity built on this class repeats that in turn, so the
	    // chain closes back to the menu.
	    if (requestCode == INTENT_BROWSE) {
	        if (resultCode == INTENT_MENU) {
	        	setResult(INTENT_MENU);
	        	finish();
	        }
	    }
	}    
    
    /**
     * Retourne vrai si les paramètres du compte ont changé
     */
    public boolean onActivityResultSetting(int requestCode) {

        // Only INTENT_GOTO_SETTINGS is handled. It returns true when the name, card id or password
        // differs from the current snapshot. Example: currentCardId "123" and user card "456"
        // gives true, shows a reload notice and invalidates the cached task.
        if (requestCode == INTENT_GOTO_SETTINGS) {

            Log.d("BiblioM", "On Result Settings...");

            boolean isUpdate = false;

            if (user != null) {

                Log.d("BiblioM", "Current User " + user.getNom());

                if (currentUser == null || !currentUser.equals(user.getNom())
                        || currentCardId == null
                        || !currentCardId.equals(user.getCarteId())
                        || currentPassword == null
                        || !currentPassword.equals(user.getMotdepasse())) {

                    Log.d("BiblioM", "On Result Settings: update parameters");
                    setNotification(this, getString(R.string.label_reload_setting));
                    isUpdate = true;

                    invalidateTask();

                } else {
                    Log.d("BiblioM", "On Result Settings: No update");
                }

                

            } else {
                Log.e("BiblioM", "user is null!?");
            }

            return isUpdate;

        }

        return false;

    }

    public List<HashMap<String, String>> usersToList() {

        // Each map uses the same key names as the unindexed preferences; saveSettings reads these
        // keys back.
        List<HashMap<String, String>> listComptes = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < users.size(); i++) {

            HashMap<String, String> compte = new HashMap<String, String>();

            compte.put("CARTE_ID", users.get(i).getCarteId());
            compte.put("NOM", users.get(i).getNom());
            compte.put("PASSWORD", users.get(i).getMotdepasse());
            compte.put("SETTINGS_BIBLIOTHEQUE_PICKUP", users.get(i)
                    .getBibliotheque());

            listComptes.add(compte);

        }

        return listComptes;

    }

    public boolean updateUserList() {

        // Replaces the entry with the same card id by user itself, so the list and the active user
        // then share one object. Nothing is appended when no card matches, and the method always
        // returns true.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getCarteId().equals(user.getCarteId())) {
                users.set(i, user);
                break;
            }
        }

        return true;

    }

    protected void loadSettings() {

        try {

            Log.d("BiblioM", "Loading settings");

            // The account count defaults to MAX_ACCOUNT, so the loop still runs when the count was
            // never saved.
            SharedPreferences settings = getSharedPreferences("BiblioMfree", MODE_PRIVATE);

            int taille = settings.getInt("SETTINGS_NB_ACCOUNT", MAX_ACCOUNT);

            // Falls back to the active account's CARTE_ID when no active card id was saved.
            PreferencesUtils.activeCarteId = settings.getString(
                    "SETTINGS_ACTIVE_CARTE_ID",
                    settings.getString("CARTE_ID", ""));

            PreferencesUtils.user = new SettingsBean();
            PreferencesUtils.user.setCarteId(settings.getString("CARTE_ID",
                    ""));
            PreferencesUtils.user.setNom(settings.getString("NOM", ""));
            PreferencesUtils.user
                    .setMotdepasse(settings.getString("PASSWORD", ""));
            PreferencesUtils.user.setActivePage(settings.getInt(
                    "SETTINGS_ACTIVE_PAGE", 0));
            PreferencesUtils.user.setBibliotheque(settings.getString(
                    "SETTINGS_BIBLIOTHEQUE_PICKUP", "---"));

            // Clearing first keeps repeated loads from duplicating accounts.
            users.clear();

            for (int i = 0; i < taille; i++) {

                SettingsBean fuser = new SettingsBean();

                // Loading stops at the first empty card id. Example: with a count of 3, CARTE_ID_0
                // "A" and CARTE_ID_1 missing, users ends up holding only A.
                if (settings.getString("CARTE_ID_" + i, "").equals("")) {
                    break;
                }

                fuser.setCarteId(settings.getString("CARTE_ID_" + i, ""));
                fuser.setNom(settings.getString("NOM_" + i, ""));
                fuser.setMotdepasse(settings
                        .getString("PASSWORD_" + i, ""));
                fuser.setActivePage(settings.getInt("SETTINGS_ACTIVE_PAGE_"
                        + i, 0));
                fuser.setBibliotheque(settings.getString(
                        "SETTINGS_BIBLIOTHEQUE_PICKUP_" + i, "---"));

                users.add(fuser);

            }

            // The wish list is loaded last because it stores a field into the newly created user.
            // Any exception is logged and the load stops where it failed.
            loadWishList();
        } catch (Exception e) {
            Log.e("BiblioM", e.getMessage());
        }

        return;
    }

    protected void loadWishList() {

        try {

            Log.d("BiblioM", "Loading settings");
            // Cleared first, so on an exception the list holds only the entries read before it.
            myListIdeas.clear();

            SharedPreferences settings = getSharedPreferences("BiblioMfree", MODE_PRIVATE);

            // A missing count gives 0 and an empty list. Entries past the count are ignored even
            // when their keys exist.
            int nb = settings.getInt("SETTINGS_WISH_NB", 0);
            // The display-version setting lives with the wish-list keys and is written back by
            // saveSettingsWishList.
            PreferencesUtils.user.setDisplayVersionMessage(settings.getInt(
                    "SETTINGS_DISPLAY_VERSION_MESSAGE_INT", 0));

            for (int i = 0; i < nb; i++) {

                OeuvreBean oeuvre = new OeuvreBean();

                oeuvre.setTitre(settings.getString("SETTINGS_WISH_TITRE_"
                        + i, ""));
                oeuvre.setEditeur(settings.getString("SETTINGS_WISH_EDITEUR_"
                        + i, ""));
                // The description is stored under the SETTINGS_WISH_PAGE_i key.
                oeuvre.setDescription(settings.getString("SETTINGS_WISH_PAGE_"
                        + i, ""));
                oeuvre.setUrl_details(settings.getString("SETTINGS_WISH_URL_"
                        + i, ""));

                PreferencesUtils.myListIdeas.add(oeuvre);

            }

        } catch (Exception e) {
            Log.e("BiblioM", e.getMessage());
        }

        return;
    }

    public void saveSettingsWishList() {
        try {

            Log.i("BiblioM", "Saving general parameters:");

            SharedPreferences settings = getSharedPreferences("BiblioMfree", MODE_PRIVATE);
            SharedPreferences.Editor editor = null;

            try {

                editor = settings.edit();

                // Nouveaux paramètres de sauvegardes de la liste
                editor.putInt("SETTINGS_WISH_NB", PreferencesUtils.myListIdeas
                        .size());
                // Saved here because loadWishList reads it from the same file.
                editor.putInt("SETTINGS_DISPLAY_VERSION_MESSAGE_INT",
                        PreferencesUtils.user.getDisplayVersionMessage());

                for (int i = 0; i < PreferencesUtils.myListIdeas.size(); i++) {
                    editor.putString("SETTINGS_WISH_TITRE_" + i,
                            PreferencesUtils.myListIdeas.get(i).getTitre());
                    editor.putString("SETTINGS_WISH_EDITEUR_" + i,
                            PreferencesUtils.myListIdeas.get(i).getEditeur());
                    editor.putString("SETTINGS_WISH_PAGE_" + i,
                            PreferencesUtils.myListIdeas.get(i).getDescription());
                    editor.putString(
                            "SETTINGS_WISH_URL_" + i,
                            PreferencesUtils.myListIdeas.get(i)
                                    .getUrl_details());
                }

            } finally {
                Log.i("BiblioM", "commit()");
                editor.commit();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Sauvegarde les données en préférences Android
     */
    public void saveSettings(List<HashMap<String, String>> listComptes) {

        try {

            Log.i("BiblioM", "Saving general parameters:");

            SharedPreferences settings = getSharedPreferences("BiblioMfree", MODE_PRIVATE);
            SharedPreferences.Editor editor = null;

            try {

                // Saves the active page, the accounts by index, and then the unindexed keys of the
                // active account.
                editor = settings.edit();

                // Active Page
                editor.putInt("SETTINGS_ACTIVE_PAGE", PreferencesUtils.user
                        .getActivePage());

                // Comptes enregistrés
                boolean activeCarteIdFound = false;
                if (listComptes != null) {
                    // The saved count includes entries skipped below for an empty card id.
                    // loadSettings stops at the first missing index, so for [A, "", C] a reload
                    // yields only A.
                    editor.putInt("SETTINGS_NB_ACCOUNT", listComptes.size());
                    for (int i = 0; i < listComptes.size(); i++) {
                        if (!listComptes.get(i).get("CARTE_ID").equals("")) {

                            // The active card survives only if it matches the card of a saved
                            // account.
                            if (PreferencesUtils.activeCarteId
                                    .equals(listComptes.get(i)
                                            .get("CARTE_ID"))) {
                                activeCarteIdFound = true;
                            }

                            editor.putString("CARTE_ID_" + i,
                                    listComptes.get(i).get("CARTE_ID"));
                            editor.putString("NOM_" + i,
                                    listComptes.get(i).get("NOM"));
                            editor.putString("PASSWORD_" + i,
                                    listComptes.get(i).get("PASSWORD"));
                            editor.putInt(("SETTINGS_NB_ACCOUNT_" + i),
                                    listComptes.size());

                            editor.putString(
                                    "SETTINGS_BIBLIOTHEQUE_PICKUP_" + i,
                                    listComptes.get(i).get(
                                            "SETTINGS_BIBLIOTHEQUE_PICKUP"));

                        }
                    }
                }

                // Example: with activeCarteId "B" and accounts [A], no match is found, so A
                // becomes the active card and the active account.
                if (!activeCarteIdFound) {

                    Log.d("BiblioM", "Carte active non trouvée.");

                    if (listComptes.size() != 0) {
                        // Pas la bonne carte, en remettre une
                        Log.d("BiblioM",
                                "Carte active non trouvée -> on la déclare par défaut");

                        editor.putString("SETTINGS_ACTIVE_CARTE_ID", listComptes
                                .get(0).get("CARTE_ID"));

                        editor.putString("CARTE_ID",
                                listComptes.get(0).get("CARTE_ID"));
                        editor.putString("NOM",
                                listComptes.get(0).get("NOM"));
                        editor.putString("PASSWORD",
                                listComptes.get(0).get("PASSWORD"));
                        editor.putString("SETTINGS_BIBLIOTHEQUE_PICKUP",
                                listComptes.get(0).get(
                                        "SETTINGS_BIBLIOTHEQUE_PICKUP"));
                    } else {
                        // Remettre des vides
                        Log.d("BiblioM",
                                "Carte active non trouvée -> impossible d'en trouver une");

                        // With no accounts left, the active card and the active account are all
                        // set to empty strings.
                        editor.putString("SETTINGS_ACTIVE_CARTE_ID", "");

                        editor.putString("CARTE_ID", "");
                        editor.putString("NOM", "");
                        editor.putString("PASSWORD", "");
                        editor.putString("SETTINGS_BIBLIOTHEQUE_PICKUP", "");
                    }

                } else {

                    // On a match, the unindexed keys come from user rather than from the list
                    // entry, so user is expected to be the account with activeCarteId.
                    editor.putString("SETTINGS_ACTIVE_CARTE_ID",
                            PreferencesUtils.activeCarteId);

                    editor.putString("CARTE_ID", PreferencesUtils.user
                            .getCarteId());
                    editor.putString("NOM", PreferencesUtils.user.getNom());
                    editor.putString("PASSWORD",
                            PreferencesUtils.user.getMotdepasse());
                    editor.putString("SETTINGS_BIBLIOTHEQUE_PICKUP",
                            PreferencesUtils.user.getBibliotheque());
                }

                // Nouveaux paramètres de sauvegardes de la liste
                editor.putInt("SETTINGS_WISH_NB", PreferencesUtils.myListIdeas
                        .size());

                for (int i = 0; i < PreferencesUtils.myListIdeas.size(); i++) {
                    editor.putString("SETTINGS_WISH_TITRE_" + i,
                            PreferencesUtils.myListIdeas.get(i).getTitre());
                    editor.putString("SETTINGS_WISH_EDITEUR_" + i,
                            PreferencesUtils.myListIdeas.get(i).getEditeur());
                    editor.putString("SETTINGS_WISH_PAGE_" + i,
                            PreferencesUtils.myListIdeas.get(i).getDescription());
                    editor.putString(
                            "SETTINGS_WISH_URL_" + i,
                            PreferencesUtils.myListIdeas.get(i)
                                    .getUrl_details());
                }

                saveSettingsWishList();

            } finally {
                Log.i("BiblioM", "commit()");
                editor.commit();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Sauvegarde la page active en préférences Android
     */
    public void saveSettingsActivePage() {

        // Writes only the active page from user; the static activePage field is not saved.
        try {

            Log.i("BiblioM", "Saving general parameters:");

            SharedPreferences settings = getSharedPreferences("BiblioMfree", MODE_PRIVATE);
            SharedPreferences.Editor editor = null;

            try {

                editor = settings.edit();

                // Active Page
                editor.putInt("SETTINGS_ACTIVE_PAGE", PreferencesUtils.user
                        .getActivePage());

            } finally {
                Log.i("BiblioM", "commit()");
                editor.commit();
            }
        } catch (Exception ex) {
            Log.e("BiblioM", ex.getMessage());
        }

    }

    /**
     * Sauvegarde la carte active en préférences Android
     */
    public void saveSettingsActiveCarteId() {

        // Writes only the active card id; CARTE_ID, NOM and PASSWORD keep their values until
        // saveSettings runs.
        try {

            Log.i("BiblioM", "Saving general parameters:");

            SharedPreferences settings = getSharedPreferences("BiblioMfree", MODE_PRIVATE);
            SharedPreferences.Editor editor = null;

            try {

                editor = settings.edit();

                // Carte active
                editor.putString("SETTINGS_ACTIVE_CARTE_ID",
                        PreferencesUtils.activeCarteId);
            } finally {
                Log.i("BiblioM", "commit()");
                editor.commit();
            }
        } catch (Exception ex) {
        }

    }

    public static int getActivePage() {
        return activePage;
    }

    public static void setActivePage(int i_activePage) {
        PreferencesUtils.activePage = i_activePage;
    }

    public static SettingsBean getActiveUser() {
        // Returns the shared static object, so changes made through it are seen by every activity.
        return user;
    }

    public static void setUser(SettingsBean i_user) {
        PreferencesUtils.user = i_user;
    }

    /**
     * No-op by default; initiate calls it when the task has already finished, so subclasses
     * override it to use the results.
     */
    @Override
    public void onTaskCompleted(Object result) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts activity tracking in onStart, paired with the stop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops activity tracking, paired with the start in onStart.
        EasyTracker.getInstance(this).activityStop(this);
    }

    // The helper object
    IabHelper mHelper;

    // Item's sku
    static final String ITEM_SKU = "org.zentenor.mobisoft.bibliomontreal.full_version";


    public void checkInApp() {

        Log.d("BiblioM", "Creating IAB helper.");
        // Built with the same configuration key used for the license check. Setup runs
        // asynchronously and reports through the listener below.
        mHelper = new IabHelper(this, getConfiguration().getKey());

    	// enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("BiblioM", "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("BiblioM", "Setup finished.");

                // A setup failure is shown in a dialog and the inventory is not queried, so the
                // full-functionality flag is left unchanged.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("BiblioM", "Setup successful. Querying inventory.");
                // The result arrives in mGotInventoryListener.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Full version is granted when the inventory has a purchase for ITEM_SKU that passes
        // verifyDeveloperPayload. The flag is stored on the configuration, then onRefresh lets the
        // subclass redraw its screen.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("BiblioM", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d("BiblioM", "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(ITEM_SKU);
            boolean mIsPremium = false;
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d("BiblioM", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            // Update the UI

            PreferencesUtils.this.getConfiguration().setFullFonctionnality(mIsPremium);
            
            Log.d("BiblioM", "Initial inventory query finished; enabling main UI.");
            onRefresh();
            
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Something went wrong. There was a problem.
            if (result.isFailure())
                return;

            purchase.getSku().equals(ITEM_SKU);
        }
    };

    /**
     * Logs the message as an error and shows it to the user in a dialog.
     */
    void complain(String message) {
        Log.e("BiblioM", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // Uses this activity as the dialog's context; OK has no listener, so it only dismisses the
        // dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("BiblioM", "Showing alert dialog: " + message);
        bld.create().show();
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        @SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();

        return true; // always ok
    }

}
