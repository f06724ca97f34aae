package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.zentenor.lib.bibliom.BookstoreBean;
import org.zentenor.lib.bibliom.GetDataReservation;
import org.zentenor.lib.bibliom.ItemsBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils;

/**
 * AsyncTask qui récupère la liste des documents emprunter ou réserver par la personne;
 * 
 */
public class TaskRetreivePersonnalList extends
		AsyncTask<String, Void, BookstoreBean> {
	private OnTaskCompleted listener; // contexte/activité parent

	private Exception exception; // Exception éventuelle levée pendant la
									// récupération

	public TaskRetreivePersonnalList(OnTaskCompleted listener) {
		this.listener = listener;

	}

	public void setListener(OnTaskCompleted listener) {
		this.listener = listener;
	}

	@Override
	protected BookstoreBean doInBackground(String... liens) {
		BookstoreBean result = null;

		try {
			// A cached result from PreferencesUtils.previousResult is reused, so the server is
			// queried only once until that field is reset elsewhere.
			if (null != PreferencesUtils.previousResult) {
				result = PreferencesUtils.previousResult;
			} else {
				GetDataReservation server = new GetDataReservation();
				// liens must hold at least three values, read in order as the first three call
				// arguments; fewer throws, and that exception is kept rather than reported here.
				result = server.run(liens[0], liens[1], liens[2], "0", false,
						false);
				// The result is cached only on success; a failed call leaves the cache null so the
				// next run retries.
				PreferencesUtils.previousResult = result;
			}

		} catch (Exception e) {
			// Stockage des exception possible
			exception = e;
		}
		return result;
	}

	private boolean isReceivedDataValid(BookstoreBean result) {
		boolean validStatus = true;

		if (null == result) {
			validStatus = false;
		}

		return validStatus;
	}

	/**
	 * Ne fait rien.
	 * 
	 * @param result
	 * @see AsyncTask
	 */
	protected void onPreExecute(BookstoreBean result) {
	}

	/**
	 * Callback utilisé a la fin de la récupération de la liste;
	 * 
	 * @param result
	 * @see AsyncTask
	 */
	@Override
	protected void onPostExecute(BookstoreBean result) {
		// A null result, from an exception or a null server reply, skips both list updates, so the
		// previous lists stay shown.
		if (isReceivedDataValid(result)) {
			// récupération de l'url pour annuler les réservations
			Log.i("BiblioM",
					"Url d'annulation = " + result.getUrl_holds());

			// Each list is cleared only when its part of the result is present, so a missing part
			// keeps the old entries.
			if (result.getHolds() != null) {
				// Mise à jour du tableau avec les réservations
				PreferencesUtils.listHold.clear();
				for (int i = 0; i < result.getHolds().size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("w_titre", result.getHolds().get(i).getTitre());
					map.put("w_lieu_retrait",
							result.getHolds().get(i).getLieuRetrait());
					map.put("w_pas_voulu_apres",
							result.getHolds().get(i).getPasVouluApres());
					map.put("w_statut", result.getHolds().get(i).getStatut());
					map.put("w_titre_url", result.getHolds().get(i).getUrl());
					map.put("w_id_record", result.getHolds().get(i)
							.getIdRecord());
					// Every hold map carries the same cancel URL, taken from the whole result.
					map.put("w_url_cancel", result.getUrl_holds());
					PreferencesUtils.listHold.add(map);
				}
			}

			if (result.getItems() != null) {
				// Mise à jour du tableau avec les documents empruntés
				PreferencesUtils.listItem.clear();
				for (int i = 0; i < result.getItems().size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					ItemsBean item = (ItemsBean) result.getItems().get(i);
					map.put("w_titre", item.getTitre());
					map.put("w_codebarre", item.getCodeBarre());
					map.put("w_cote", item.getCote());
					map.put("w_statut", item.getStatut());
					map.put("w_titre_url", item.getUrl());
					map.put("w_id_renew", item.getIdRenouvellement());
					map.put("w_url_renew", result.getUrl_items()); // contenu Url
					PreferencesUtils.listItem.add(map);
				}
			}

		} else {
			Log.e("BiblioM",
					"Les données reçues sont nulles!?");
		}

		Log.i("BiblioM", "Call Task Completed");
		// Appel du callback
		listener.onTaskCompleted(result);
		Log.i("BiblioM", "Call Task Completed - End");
	}

}
