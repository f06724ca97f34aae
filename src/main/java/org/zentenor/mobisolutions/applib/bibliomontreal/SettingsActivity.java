/*
 * Shows the saved library accounts in a list and lets the user pick the active card, add, edit or
 * delete accounts, saving the list through the parent's saveSettings. onRefresh rebuilds the
 * screen: it inflates the layout, wires the listeners, calls loadSettings, then copies the
 * parent's users into one map per row, keyed by the SETTINGS_ constants. Each row also stores
 * activeCarteId, which SettingsAdapter uses to highlight the active row. Add and edit open the
 * subclass's account screen with request code INTENT_COMPTE. onActivityResult puts the returned
 * account into listComptes, saves, and calls onRefresh again.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zentenor.mobisolutions.applib.bibliomontreal.utils.Constantes;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SettingsAdapter;

/* -----------------------------------------------------------------------------
 * Gestionnaire de comptes (accès à plusieurs comptes)
 */
public abstract class SettingsActivity extends PreferencesUtils {

	/**
	 * Backing list for the adapter, which holds the same list, so changes here followed by
	 * notifyDataSetChanged show on screen; its indexes match the ListView positions used by
	 * updateCompte and the context menu.
	 */
	List<HashMap<String, String>> listComptes = new ArrayList<HashMap<String, String>>();
	SettingsAdapter adapter;
	ListView listViewCompte;
	TextView tvSettingsListLabel;
	Button btAnnuler;
	Button btSauver;
	
	/**
	 * Set when the account screen returns RESULT_CANCELED, so that onRefresh() does not open
	 * account creation again by itself.
	 */
	boolean isAlreadyPass;
	
	/**
	 * Supplied by the subclass; updateCompte adds the extras "id", name, card id and password, and
	 * the result comes back in onActivityResult under INTENT_COMPTE.
	 */
	public abstract Intent getActivityCompte();
	/**
	 * Supplied by the subclass and started from the options menu with request code
	 * INTENT_SETTINGS, which onActivityResult does not handle.
	 */
	public abstract Intent getActivityAbout();
	
	/*
	 * onConfigurationChanged(Configuration)
	 * Rebuilds the screen when the configuration changes.
	 *
	 * @param newConfig the new configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d(Constantes.TAG, "** onConfigurationChanged **");
		// Calling onRefresh inflates the layout again for the new configuration and rebuilds the
		// list and its listeners.
		onRefresh();
	}

	/**
	 * Order matters: loadSettings must run before the loop because the loop reads users and
	 * activeCarteId, and the adapter must be set before the auto-creation check, since
	 * updateCompte reads listViewCompte.
	 */
	@Override
	protected void onRefresh() {

		// Page layout
		setContentView(R.layout.activity_settings);

		// Aide
		tvSettingsListLabel = (TextView) findViewById(R.id.tvSettingsListLabel);
		if (tvSettingsListLabel != null) {
			// The help text starts hidden on every refresh; the options menu's help item toggles
			// it.
			tvSettingsListLabel.setVisibility(View.GONE);
		}

		// Sélection du compte actif
		listViewCompte = (ListView) findViewById(R.id.listViewComptes);
		listViewCompte.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> itemIndex = (HashMap<String, String>) listViewCompte.getItemAtPosition(index);
				// The literal keys "CARTE_ID", "NOM" and "PASSWORD" equal the values of
				// SETTINGS_CARTE_ID, SETTINGS_NOM and SETTINGS_PASSWORD, so renaming those
				// constant values would break this lookup.
				activeCarteId = itemIndex.get("CARTE_ID");
				user.setCarteId(itemIndex.get("CARTE_ID"));
				user.setNom(itemIndex.get("NOM"));
				user.setMotdepasse(itemIndex.get("PASSWORD"));

				// Every row gets the same active id so SettingsAdapter can compare it with each
				// row's card; e.g. with cards A and B, clicking B stores B in both rows and only
				// row B is highlighted.
				for (int i = 0; i < listComptes.size(); i++) {
					listComptes.get(i).put(SETTINGS_ACTIVE_CARTE_ID, activeCarteId);
				}
				// The choice is saved at once, and the redraw then moves the highlight to the
				// chosen row.
				saveSettings(listComptes);
				adapter.notifyDataSetChanged();
			}
		});

		// Save Button
		btSauver = (Button) findViewById(R.id.btSettingsSauver);
		btSauver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save only returns RESULT_OK with the launching intent; the list itself is saved
				// on selection, after edits and deletions, and in onPause.
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		loadSettings();

		// Liste des comptes
		listComptes.clear();
		for (int i = 0; i < users.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(SETTINGS_NOM, users.get(i).getNom());
			map.put(SETTINGS_CARTE_ID, users.get(i).getCarteId());
			map.put(SETTINGS_PASSWORD, users.get(i).getMotdepasse());
			// Every rebuilt row, including one just returned by the account screen, gets the
			// current active id here.
			map.put(SETTINGS_ACTIVE_CARTE_ID, activeCarteId);
			listComptes.add(map);

		}

		// Adapter
		adapter = new SettingsAdapter(getApplicationContext(), listComptes, R.layout.list_comptes,
				new String[] { SETTINGS_NOM, SETTINGS_CARTE_ID, SETTINGS_PASSWORD, SETTINGS_ACTIVE_CARTE_ID },
				new int[] { R.id.v_nom, R.id.v_carte_id, R.id.v_password, R.id.v_actif });

		listViewCompte.setAdapter(adapter);

		// Si Support OK en lecture et pas d'affichage alors creation...
		if ( (isAlreadyPass == false) && (user.getCarteId().equals(""))) {

			// AdapterView.getItemAtPosition returns null for a negative position, so -1 takes
			// updateCompte's creation branch; this opens the account screen when the current user
			// has an empty card id.
			this.updateCompte(-1);
		}

		// Enables the long-press menu handled by onCreateContextMenu and onContextItemSelected.
		registerForContextMenu(listViewCompte);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds no views itself; the screen is built in onRefresh.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Update compte (creation si position= -1)
	 * @param position position dans la liste listComptes
	 */
	public void updateCompte(int position) {

		// A position with no item, such as -1, yields null and opens an empty account form.
		// Otherwise the row's index is passed as "id", so onActivityResult can replace that row;
		// e.g. editing row 2 returns "id"=2 and listComptes.set(2, ...) runs.
		Object itm = listViewCompte.getItemAtPosition(position);
		if (itm == null) {

			Log.d(TAG, "Ajout d'une nouvelle fiche -> ID=-1");

			// Call Compte Activity to Update
			Intent i = getActivityCompte();
			i.putExtra("id", -1);
			i.putExtra(SETTINGS_NOM, "");
			i.putExtra(SETTINGS_CARTE_ID, "");
			i.putExtra(SETTINGS_PASSWORD, "");

			startActivityForResult(i, Constantes.INTENT_COMPTE);

		} else {
			Log.d(TAG, "Modification d'une nouvelle fiche");

			@SuppressWarnings("unchecked")
			HashMap<String, String> account = (HashMap<String, String>) itm;

			Log.d(TAG, "Update nom : " + account.get(SETTINGS_NOM));
			Log.d(TAG, "Update carte id : " + account.get(SETTINGS_CARTE_ID));
			// The password is masked here, unlike the other fields.
			Log.d(TAG, "Update password : ****");
			Log.d(TAG, "Update actif : " + account.get(SETTINGS_ACTIVE_CARTE_ID));

			// Call Compte Activity to Update
			Intent i = getActivityCompte();
			i.putExtra("id", position);
			i.putExtra(SETTINGS_NOM, account.get(SETTINGS_NOM));
			i.putExtra(SETTINGS_CARTE_ID, account.get(SETTINGS_CARTE_ID));
			i.putExtra(SETTINGS_PASSWORD, account.get(SETTINGS_PASSWORD));
			i.putExtra(SETTINGS_ACTIVE_CARTE_ID, account.get(SETTINGS_ACTIVE_CARTE_ID));

			startActivityForResult(i, Constantes.INTENT_COMPTE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		Log.d(Constantes.TAG, "OnResume...");
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause keeps changes even when the user leaves without pressing Save.
		saveSettings(listComptes);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// PAS DE CHANGEMENT 
		if (resultCode == Activity.RESULT_CANCELED && requestCode == Constantes.INTENT_COMPTE) {

			// Only INTENT_COMPTE results are handled; results for INTENT_SETTINGS from the about
			// screen match neither check.
			Log.i(Constantes.TAG, "INTENT_COMPTE -> RESULT_CANCELED");
			isAlreadyPass = true;

		}

		// CHANGEMENT
		if (resultCode == Activity.RESULT_OK && requestCode == Constantes.INTENT_COMPTE) {

			Log.i(Constantes.TAG, "INTENT_COMPTE -> RESULT_OK");

			// Ajout dans la liste!
			HashMap<String, String> account = new HashMap<String, String>();
			// The new row has no active-card key yet; the onRefresh call below rebuilds every row
			// from users with activeCarteId.
			account.put(SETTINGS_CARTE_ID, data.getStringExtra(SETTINGS_CARTE_ID));
			account.put(SETTINGS_NOM, data.getStringExtra(SETTINGS_NOM));
			account.put(SETTINGS_PASSWORD, data.getStringExtra(SETTINGS_PASSWORD));
			// An edit replaces the row at its index; a new account is appended.
			if (data.getIntExtra("id", -1) >= 0)
				listComptes.set(data.getIntExtra("id", -1), account);
			else
				listComptes.add(account);

			// Sauver dans le SharePref.
			saveSettings(listComptes);
			
			// Raffraichir l'activité
			onRefresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_comptes, menu);
		// Returning true makes the options menu show.
		return true;
	}

	/*
	 * In the option menu
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.id_compte_ajouter) {
			// add the item to the collection
			Log.i(TAG, "Ajouter un item");
			// -1 always takes the creation branch of updateCompte.
			this.updateCompte(-1);

		} else if (item.getItemId() == R.id.open_help) {

			// The view is looked up again because onRefresh may have replaced the layout since the
			// field was set.
			tvSettingsListLabel = (TextView) findViewById(R.id.tvSettingsListLabel);
			if (tvSettingsListLabel != null) {
				if (tvSettingsListLabel.getVisibility() == View.GONE)
					tvSettingsListLabel.setVisibility(View.VISIBLE);
				else
					tvSettingsListLabel.setVisibility(View.GONE);
			}
		} else if (item.getItemId() == R.id.open_about) {
			Intent i = getActivityAbout();
			startActivityForResult(i, Constantes.INTENT_SETTINGS);
		}

		return false;
	}

	// ----------------------------------------------------------------------------------------------
	// ITEM CLICK
	// ----------------------------------------------------------------------------------------------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_comptes_list, menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 * Context menu (long click in the list view items...)
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// info.position is both the ListView position and the index in listComptes, because the
		// adapter wraps that list.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.i(TAG, "Items relected -> " + info.position);
		Log.i(TAG, "Selected menu  -> " + item.getItemId());

		// Deletion waits for confirmation; only the positive button removes the row.
		if (item.getItemId() == R.id.id_compte_supprimer) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.message_effacer_account));
			adb.setMessage(R.string.message_annuler_effacer);

			adb.setPositiveButton(getString(R.string.btOK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Object itm = adapter.getItem(info.position);
					@SuppressWarnings("unchecked")
					Map<String, String> account = (Map<String, String>) itm;

					// Do the work...
					if (adapter != null && item.getItemId() == R.id.id_compte_supprimer) {
						// remove the item from the collection
						Log.i(TAG, "Supprimer l'item: " + info.position);
						// The row is removed, the list saved and the settings reloaded, so the
						// parent's data follows the deletion before the list is redrawn.
						listComptes.remove(info.position);
						saveSettings(listComptes);
						loadSettings();
						adapter.notifyDataSetChanged();
					}
				}
			});

			// A null listener on the negative button just dismisses the dialog.
			adb.setNegativeButton(getString(R.string.btCancel), null);
			adb.show();

		}

		else if (item.getItemId() == R.id.id_compte_modifier) {
			// Editing passes the row index, so the returned account replaces that row.
			this.updateCompte(info.position);
		}
		// Returning true marks the context item as handled.
		return true;
	}

	/* (non-Javadoc)
	 * Code executed before closing the activity
	 */
	@Override
	public void onStop() {
		super.onStop();   
		// Sets result code INTENT_COMPTE (2), which is neither RESULT_OK (-1) nor RESULT_CANCELED
		// (0); onDestroy sets the same code.
		setResult(Constantes.INTENT_COMPTE);
	}

	/* (non-Javadoc)
	 * Code executed before destroying  the activity
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		setResult(Constantes.INTENT_COMPTE);
	}

}
