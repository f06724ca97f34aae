/*
 * Shows the details of one catalogue record whose address comes from the launching intent. It
 * fetches the record in the background and fills a three-section expandable list with details,
 * copies per branch and a summary. It also builds an options menu that depends on how the screen
 * was opened. onRefresh reads the intent extras and starts RetreiveFeedTask, whose result reaches
 * onTaskCompleted, which stores the OeuvreBean, installs the adapter and refreshes the menu. The
 * adapter's detail row records the author fields and reservation link that the menu reads later.
 * Menu actions launch subclass-supplied activities, run cancel or renew tasks that post a
 * notification, update the wish list, or finish with a result code telling the caller where to go
 * next.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.HashMap;

import org.zentenor.lib.bibliom.BookRenouveller;
import org.zentenor.lib.bibliom.CancelReservation;
import org.zentenor.lib.bibliom.GetDataRecord;
import org.zentenor.lib.bibliom.record.OeuvreBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.OnTaskCompleted;
import org.zentenor.mobisolutions.lib.ImageLoader;
import org.zentenor.mobisolutions.lib.component.Poucet;

/**
 * Abstract screen: subclasses supply the intents for the ideas list and the reservation page, and
 * receive fetch results through OnTaskCompleted.
 */
@SuppressLint("NewApi")
public abstract class DetailsActivity extends PreferencesUtils implements OnTaskCompleted {

	@Override
	protected void onRefresh() {
		// Re-inflating drops the previous list and views, so everything below is rebuilt from the
		// intent each time.
		this.setContentView(R.layout.activity_details);
		showAds(R.id.adView);

		Intent intent = getIntent();
		// Each missing key reads as null; which of idrecord, idrecorditem and the renew values are
		// null later picks the menu mode.
		url = intent.getExtras().getString("url");
		idrecord = intent.getExtras().getString("idrecord");
		Log.d("BiblioM", "Id Record = " + idrecord);
		urlCancel = intent.getExtras().getString("url_cancel");
		Log.d("BiblioM", "urlCancel = " + urlCancel);
		idrecorditem = intent.getExtras().getString("idrecorditem");
		Log.d("BiblioM", "idrecorditem = " + idrecorditem);
		contexte = intent.getExtras().getString("CONTEXTE");

		urlRenew = intent.getExtras().getString("URL_RENEW");
		idrenew = intent.getExtras().getString("ID_RENEW");

		Log.d("BiblioM", "Url is:" + url);

		lvDetailsExemplaires = (ExpandableListView) findViewById(R.id.lvDetailsExemplaires);		
		// The fetch runs off the UI thread, and its result reaches onTaskCompleted in
		// onPostExecute.
		new RetreiveFeedTask().execute(url);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("BiblioM", "** onConfigurationChanged **");
		// A rotation rebuilds the layout and fetches the record again rather than keeping the
		// loaded views.
		onRefresh();
	}

	/**
	 * Stays null until a fetch succeeds; while null the menu hides every item.
	 */
	private OeuvreBean oeuvreBean;
	/**
	 * Group positions in the expandable list; they must stay within the three groups reported by
	 * getGroupCount.
	 */
	public static int GROUP_DETAIL = 0;
	public static int GROUP_DISPONIBILITE = 1;
	public static int GROUP_RESUME = 2;

	ExpandableListView lvDetailsExemplaires;

	Button btDuMemeAuteur;
	/**
	 * When non-null, the screen was opened for an existing reservation and the menu offers
	 * cancelling instead of reserving.
	 */
	String idrecord;
	String idrenew;
	/**
	 * When non-null, the menu offers only renewal, together with urlRenew and idrenew.
	 */
	String idrecorditem;
	/**
	 * Filled from the record when the detail row is built; an empty value means no reservation is
	 * possible.
	 */
	String urlReservation;
	String urlCancel;
	String urlRenew;
	
	String contexte;
	String currentAuteur;
	String currentAuteurUrl;
	String url;
	
	/**
	 * Whether the record is in the wish list; recomputed by wishListIsExist on each menu prepare
	 * and after each fetch.
	 */
	boolean isExist = false;

	public abstract Intent getActivityIdeas();

	public abstract Intent getActivityReservation();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM", "<OnCreate> - Instantiation de l'application...");
		super.onCreate(savedInstanceState);

		// The cover images in the detail row are loaded through this cache-backed loader.
		imageLoader = new ImageLoader(getApplicationContext(), "BiblioMontrealCache");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// All items are inflated here; onPrepareOptionsMenu decides which ones show.
		getMenuInflater().inflate(R.menu.reservation, menu);
				
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d("BiblioM", "**** CALL PREPARE OPTION MENU ****");
		MenuItem menuItemResCancel = menu.findItem(R.id.open_reservation_cancel);
		MenuItem menuItemRes = menu.findItem(R.id.open_reservation);
		MenuItem menuItemResRenew = menu.findItem(R.id.open_renouvellement);
		
		if (oeuvreBean == null) {
			menuItemRes.setEnabled(false).setVisible(false);
			menuItemResCancel.setEnabled(false).setVisible(false);
			menuItemResRenew.setEnabled(false).setVisible(false);

			menu.findItem(R.id.remove_idea).setEnabled(false).setVisible(false);
			menu.findItem(R.id.add_idea).setEnabled(false).setVisible(false);
			menu.findItem(R.id.open_back_to_list).setEnabled(false).setVisible(false);
			menu.findItem(R.id.open_back_to_browse).setEnabled(false).setVisible(false);
			menu.findItem(R.id.open_idea).setEnabled(false).setVisible(false);
			menu.findItem(R.id.search_same_author).setEnabled(false).setVisible(false);
			menu.findItem(R.id.open_menu).setEnabled(false).setVisible(false);

		} else {
			menu.findItem(R.id.open_menu).setEnabled(true).setVisible(true);
			isExist = wishListIsExist(oeuvreBean);
			
			// Renew-only mode: reserving, cancelling and adding an idea are hidden.
			if (idrecorditem != null) {
				menuItemRes.setEnabled(false).setVisible(false);
				menuItemResCancel.setEnabled(false).setVisible(false);
				menuItemResRenew.setEnabled(true).setVisible(true);				
				menu.findItem(R.id.add_idea).setEnabled(false).setVisible(false);
			} else {
				// Example: idrecord null and user name empty shows the reserve item but leaves it
				// disabled; a non-empty name enables it.
				menuItemRes.setEnabled((idrecord == null) && (user != null)  && !user.getNom().equals("")).setVisible(idrecord == null);
				menuItemResCancel.setEnabled((idrecord != null) && (user != null) && !user.getNom().equals("")).setVisible(idrecord != null);
				menuItemResRenew.setEnabled(false).setVisible(false);
				menu.findItem(R.id.add_idea).setEnabled(!isExist && idrecord == null).setVisible(!isExist && idrecord == null);
			}

			// The remove item depends only on wish-list membership, in every mode.
			menu.findItem(R.id.remove_idea).setEnabled(isExist).setVisible(isExist);
			
			boolean hasIdeas = ((myListIdeas != null) && (myListIdeas.size() != 0));
			menu.findItem(R.id.open_idea).setEnabled(hasIdeas).setVisible(hasIdeas);
			
			// Needs the CONTEXTE extra: "LIST" or "BROWSE" shows the matching back item, and any
			// other value shows neither.
			menu.findItem(R.id.open_back_to_list).setEnabled(contexte.equals("LIST")).setVisible(contexte.equals("LIST"));
			menu.findItem(R.id.open_back_to_browse).setEnabled(contexte.equals("BROWSE")).setVisible(contexte.equals("BROWSE"));
			menu.findItem(R.id.open_idea).setEnabled(false).setVisible(false);
						
			// Hidden when the author or the author URL is null, or when the author URL is empty.
			// The author fields stay null until the detail child view has been built.
			boolean isSearchDisabled = (currentAuteur == null || currentAuteurUrl == null || currentAuteurUrl.equals(""));
			menu.findItem(R.id.search_same_author).setEnabled(!isSearchDisabled).setVisible(isSearchDisabled ? false : true);			
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The author value and URL go back to the caller under a dedicated result code, and the
		// caller runs the search.
		if (item.getItemId() == R.id.search_same_author) {
			setTrackerButton(getApplicationContext(), "action", "detail", "recherche_same_author");
			Intent returnIntent = new Intent();
			returnIntent.putExtra("INTENT_DATA_AUTEUR_URL", currentAuteurUrl);
			returnIntent.putExtra("INTENT_DATA_AUTEUR_VAL", currentAuteur);
			setResult(INTENT_GOTO_DETAILS_DU_MEME_AUTEUR, returnIntent);
			finish();
		} else if (item.getItemId() == R.id.open_idea) {
			setTrackerButton(getApplicationContext(), "action", "detail", "idee_aller_vers");
			Intent ideasIntent = getActivityIdeas();
			ideasIntent.putExtra("CONTEXTE", contexte);
			startActivityForResult(ideasIntent, INTENT_WISH_LIST);
		} else if (item.getItemId() == R.id.open_renouvellement) {
			setTrackerButton(getApplicationContext(), "action", "detail", "renouvellement");
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setPositiveButton(getString(R.string.btOK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {					
						// The argument order must match the task, which reads url, name, card id,
						// password and renewal id as urls[0] to urls[4].
						new PostRenewTask().execute(urlRenew, user.getNom(), user.getCarteId(), user.getMotdepasse(), idrenew);
					}
				});		
				builder.setMessage(getString(R.string.action_renouvellement_long))
					.setCancelable(true)
					.setNegativeButton(getString(R.string.btCancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {							
						}
					});
				AlertDialog alert = builder.create();
				alert.show();			
		} else if (item.getItemId() == R.id.open_reservation_cancel) {
			setTrackerButton(getApplicationContext(), "action", "detail", "annuler_reservation");
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setPositiveButton(getString(R.string.btOK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d("BiblioM", "Url Cancel: "+urlCancel);
						Log.d("BiblioM", "Id Record: "+idrecord);
						
						// Same five-argument order as the renewal, with the reservation id last.
						new PostCancelTask().execute(urlCancel, user.getNom(), user.getCarteId(), user.getMotdepasse(), idrecord);
					}
				});		
				builder.setMessage(getString(R.string.action_reservation_cancel_long))
					.setCancelable(true)
					.setNegativeButton(getString(R.string.btCancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {							
						}
					});
				AlertDialog alert = builder.create();
				alert.show();			
		} 
		
		// A second if chain; menu ids are distinct, so at most one branch across both chains runs.
		if (item.getItemId() == R.id.open_reservation) {
			setTrackerButton(getApplicationContext(), "action", "detail", "faire_reservation");
			// Redirection vers l'url de réservation.
			if (!urlReservation.equals("")) {
				Intent reservationIntent = getActivityReservation();
				reservationIntent.putExtra("url", urlReservation);
				reservationIntent.putExtra("titre", getTextView(R.id.DetailsTitleTV));
				startActivityForResult(reservationIntent, INTENT_RESERVATION);
			} else {
				showMessage(this, getString(R.string.label_msg_reservation_impossible), getString(R.string.label_msg_reservation_titre));
			}
		} else if (item.getItemId() == R.id.add_idea) {
			setTrackerButton(getApplicationContext(), "action", "detail", "idee_ajouter");
			if (oeuvreBean != null) {
				wishListAdd(oeuvreBean);
				// Setting the flag hides "add" and shows "remove" on the next menu pass without
				// another lookup.
				isExist = true;				
			}
		} else if (item.getItemId() == R.id.remove_idea) {
			setTrackerButton(getApplicationContext(), "action", "detail", "idee_retirer");
			// isExist is not reset here; the next onPrepareOptionsMenu recomputes it from the wish
			// list.
			wishListRemove(this, oeuvreBean);
		} else if (item.getItemId() == R.id.open_back_to_list) {
			setTrackerButton(getApplicationContext(), "action", "detail", "retour_list");
			// These three items only pass a result code back, and the caller decides which screen
			// to show.
			setResult(INTENT_BACK_TO_LIST);
			finish();
		} else if (item.getItemId() == R.id.open_back_to_browse) {
			setTrackerButton(getApplicationContext(), "action", "detail", "retour_recherche");
			setResult(INTENT_BACK_TO_BROWSE);
			finish();
		} else if (item.getItemId() == R.id.open_menu) {
			setTrackerButton(getApplicationContext(), "action", "detail", "retour_menu");
			setResult(INTENT_MENU);
			finish();
		}

		return true;
	}

	/**
	 * Cancels a reservation in the background; true means success, while false and null (an
	 * exception) both count as failure.
	 */
	class PostCancelTask extends AsyncTask<String, Void, Boolean> {

		private Exception exception;

		protected Boolean doInBackground(String... urls) {
			try {
				CancelReservation reservationBibliomontreal = new CancelReservation();

				String result = reservationBibliomontreal.cancel(urls[0], urls[1], urls[2], urls[3], urls[4]);
				// A null reply from the cancel call is treated as failure.
				if (result == null) {
					return false;
				}
				return true;
			} catch (Exception e) {
				this.exception = e;
				e.printStackTrace();
			}
			// Reached only after an exception.
			return null;
		}

		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals also covers the null result from an exception, sending it to the
			// failure notification.
			if (Boolean.TRUE.equals(result)) {
				// Clearing these marks the reservation as gone; the notification text substitutes
				// the shown title for "$1".
				idrecord = null;
				urlCancel = null;
				setNotification(getApplicationContext().getApplicationContext(), getString(R.string.label_msg_reservation_cancel_ok).replace("$1", getTextView(R.id.DetailsTitleTV)));
			} else {
				setNotification(getApplicationContext().getApplicationContext(), getString(R.string.label_msg_reservation_cancel_ko).replace("$1", getTextView(R.id.DetailsTitleTV)));				
			}
		}
	}
	
	/**
	 * Renews an item in the background with the same result convention as the cancel task.
	 */
	class PostRenewTask extends AsyncTask<String, Void, Boolean> {

		private Exception exception;

		protected Boolean doInBackground(String... urls) {
			try {
				BookRenouveller bookRenouveller = new BookRenouveller();
				Log.d("BiblioM", "Renew Url = "+urls[0]);
				Log.d("BiblioM", "Renew Id  = "+urls[4]);

				boolean result = bookRenouveller.run(urls[0], urls[1], urls[2], urls[3], urls[4]);
				
				return result;
			} catch (Exception e) {
				this.exception = e;
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				// Clearing the renewal values stops a second renewal with the same id from this
				// screen.
				idrenew = null;
				urlRenew = null;
				setNotification(getApplicationContext().getApplicationContext(), getString(R.string.label_msg_renew_ok).replace("$1", getTextView(R.id.DetailsTitleTV)));
			} else {
				setNotification(getApplicationContext().getApplicationContext(), getString(R.string.label_msg_renew_ko).replace("$1", getTextView(R.id.DetailsTitleTV)));				
			}
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BiblioM", "onActivityResult");

		// Only two reservation outcomes notify; other result codes fall through to the checks
		// below.
		if (requestCode == INTENT_RESERVATION) {
			if (resultCode == RESULT_OK) {
				setNotification(getApplicationContext().getApplicationContext(), getString(R.string.label_msg_reservation_ok));
			} else if (resultCode == RESULT_ALREADY_DONE) {
				setNotification(getApplicationContext().getApplicationContext(), getString(R.string.label_msg_reservation_alreadydone));
			}
		}

		// Returning from the wish list always closes this screen, and the menu code is passed up
		// when the child asked for it.
		if (requestCode == INTENT_WISH_LIST) {
			if (resultCode == INTENT_MENU) {
				setResult(INTENT_MENU);
			}
			finish();
		}

		// Attaquer le retour ici,..
		if (resultCode == INTENT_MENU) {
			setResult(INTENT_MENU);
			finish();
		}

		if (resultCode == INTENT_BACK_TO_LIST) {
			setResult(INTENT_BACK_TO_LIST);
			finish();
		}

		if (resultCode == INTENT_BACK_TO_BROWSE) {
			setResult(INTENT_BACK_TO_BROWSE);
			finish();
		}
	}

	@Override
	public void onTaskCompleted(Object object) {
		// A null result (fetch error or exception) only replaces the title with an error text;
		// oeuvreBean keeps its old value.
		if (object == null) {
			setTextView(R.id.DetailsTitleTV, getString(R.string.label_info_search_error));
		} else {
			this.oeuvreBean = (OeuvreBean) object;
			// The author fields are reset so the author search stays hidden until the new detail
			// row fills them.
			currentAuteur = null;
			currentAuteurUrl = null;

			if (oeuvreBean != null) {
				
				isExist = wishListIsExist(oeuvreBean);
				// Refreshes the stored wish-list entry with the newly fetched data.
				if (isExist) {
					wishListUpdate(oeuvreBean);
				}
				setTextView(R.id.DetailsTitleTV, oeuvreBean.getTitre());
				
				lvDetailsExemplaires.setAdapter(new ExpandableDetailsListAdapter(this));
				// Expanding the detail group builds its child view, which fills the author fields
				// and urlReservation.
				lvDetailsExemplaires.expandGroup(GROUP_DETAIL);				
			} else {
				setTextView(R.id.DetailsTitleTV, getString(R.string.label_browse_titre_no_result));
			}
			// On older releases the menu is prepared again on each opening; from Honeycomb on it
			// must be invalidated explicitly.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				invalidateOptionsMenu();
		}
	}

	ImageLoader imageLoader;
	/**
	 * Which cover is shown: 0 for the front, 1 for the back; the click handler cycles it.
	 */
	int current = 0;

	ImageView imageSwitcher;
	Poucet poucet;
	
	/**
	 * Builds rows straight from oeuvreBean rather than through getChild, which returns null.
	 */
	public class ExpandableDetailsListAdapter extends BaseExpandableListAdapter {
		private Context myContext;

		public ExpandableDetailsListAdapter(Context context) {
			myContext = context;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

			if (groupPosition == GROUP_DETAIL) {
				
				// Building the detail row is what makes the author search available, so the menu
				// is invalidated right after.
				currentAuteur = oeuvreBean.getAuteur();
				currentAuteurUrl = oeuvreBean.getAuteur_url();
				
				 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					 invalidateOptionsMenu();
				

				// A new view is inflated on every call and convertView is ignored, so each
				// invalidateViews rebuilds the row and rereads current.
				convertView = inflater.inflate(R.layout.list_details, null);

				setTextView(convertView, R.id.DetailsAuthorTV, oeuvreBean.getAuteur());
				setTextView(convertView, R.id.auteurUrlTV, oeuvreBean.getAuteur_url());
				setTextView(convertView, R.id.DetailsEditeurTV, oeuvreBean.getEditeur());
				setTextView(convertView, R.id.DetailsDescriptionTV, oeuvreBean.getDescription());
				setTextView(convertView, R.id.DetailsIsbnTV, oeuvreBean.getIsbn());

				// Read each time the row is built.
				urlReservation = oeuvreBean.getUrl_reserver();
				
				int nbDispo = 0;
				if ((oeuvreBean.getStock() != null && oeuvreBean.getStock().getStat() != null)) {
					HashMap<String, Integer> map = oeuvreBean.getStock().getStat();
					// The stat map may key the count with or without a leading no-break space, so
					// both keys are tried.
					if (map != null && (map.get("\u00a0DISPONIBLE")!=null || map.get("DISPONIBLE")!=null)) {
						Integer dispo = map.get("\u00a0DISPONIBLE");
						if (dispo == null) {
							dispo = map.get("DISPONIBLE");
						}
						// Example: a map holding DISPONIBLE=2 gives nbDispo 2; a null stock or map
						// leaves 0.
						nbDispo = dispo;	
					}
				}
				if (nbDispo == 0) {
					// A null stock counts as no copy.
					setTextView(convertView, R.id.DetailsAvailableTV, getString(R.string.no_available) + " " + (oeuvreBean.getStock() == null ? 0 : oeuvreBean.getStock().getNbExemplaire()));
				} else {
					// Example: nbDispo 2 and 5 copies gives "2 " plus the available label plus "
					// 5".
					String dispoText = nbDispo + " " + getString(R.string.available) + " " + oeuvreBean.getStock().getNbExemplaire();
					setTextView(convertView, R.id.DetailsAvailableTV, dispoText);
				}
				// nelligan.ville.montreal.qc.ca/numerisation/couvertures/dos/9782070302724d.jpg
				TextView txtView = (TextView) convertView.findViewById(R.id.tvLabel);

				imageSwitcher = (ImageView) convertView.findViewById(R.id.imageSwitcher1);

				poucet = (Poucet) convertView.findViewById(R.id.poucet);
				// Both views start hidden and become visible only when an ISBN is present.
				poucet.setVisibility(View.GONE);
				imageSwitcher.setVisibility(View.GONE);
				imageSwitcher.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				if (oeuvreBean != null && !oeuvreBean.getIsbn().equals("")) {
					String isbn = oeuvreBean.getIsbn();					
					if (!isbn.equals("")) {						
						// Only the first space-separated token is used in the cover address; for
						// example "123 456" becomes "123".
						isbn = isbn.split(" ")[0];
						// current 0 loads the front-cover image and any other value loads the back
						// cover.
						if (current == 0) {
							imageLoader.DisplayImage("http://nelligan.ville.montreal.qc.ca/numerisation/couvertures/face/" + isbn + "c.jpg", imageSwitcher);
						} else {
							imageLoader.DisplayImage("http://nelligan.ville.montreal.qc.ca/numerisation/couvertures/dos/" + isbn + "d.jpg", imageSwitcher);
						}						

						// poucet
						if (poucet != null) {
							poucet.setVisibility(View.VISIBLE);
							// Two dots, one per cover image, with the active one matching current.
							poucet.setNbCailloux(2);
							poucet.setIndicateurActif(current);

							imageSwitcher.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Example: 0 becomes 1, and 1 becomes 2, which wraps to 0;
									// invalidateViews then rebuilds the row with the other cover.
									current++;
									if (current >= 2) {
										current = 0;
									}
									Log.d("BIBLIO", "Affichage de l'image " + current);
									lvDetailsExemplaires.invalidateViews();
								}
							});
						}

					} else {
						imageSwitcher.setVisibility(View.GONE);
						poucet.setVisibility(View.GONE);
					}
				}
				
			} else if (groupPosition == GROUP_DISPONIBILITE) {
				convertView = inflater.inflate(R.layout.list_disponiblite, null);
				TextView col1 = (TextView) convertView.findViewById(R.id.tvCol1);
				// childPosition indexes the stock list, whose size getChildrenCount reports for
				// this group.
				col1.setText(oeuvreBean.getStock().getList().get(childPosition).getBibliotheque());

				TextView col2 = (TextView) convertView.findViewById(R.id.tvCol2);
				col2.setText(oeuvreBean.getStock().getList().get(childPosition).getCote());

				TextView col3 = (TextView) convertView.findViewById(R.id.tvCol3);
				col3.setText(oeuvreBean.getStock().getList().get(childPosition).getStatut());

			} else if (groupPosition == GROUP_RESUME) {
				// With an empty summary the passed convertView is returned unchanged;
				// getChildrenCount reports 0 children then, so this case is not reached from the
				// list.
				if (oeuvreBean != null && !oeuvreBean.getResume().equals("")) {
					convertView = inflater.inflate(R.layout.list_resume, null);
					TextView col1 = (TextView) convertView.findViewById(R.id.tvResume);
					col1.setText(oeuvreBean.getResume());
				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Detail always has one row, availability one row per stock entry (0 without stock or
			// list), summary 0 or 1.
			int lenght = 1;

			if (groupPosition == GROUP_DETAIL) {
				lenght = 1;
			} else if (groupPosition == GROUP_DISPONIBILITE) {
				lenght = ((oeuvreBean == null || oeuvreBean.getStock() == null || oeuvreBean.getStock().getList() == null) ? 0 : oeuvreBean.getStock().getList().size());
			} else if (groupPosition == GROUP_RESUME) {
				lenght = (oeuvreBean == null || oeuvreBean.getResume().equals("") ? 0 : 1);
			}
			return lenght;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are all 0 and not stable, so the list cannot track rows by id across data
			// changes.
			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v = convertView;
			// Group headers reuse convertView, since every header uses the same layout and only
			// its text changes.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.list_header, null);
			}
			TextView sectionView = (TextView) v.findViewById(R.id.articleHeaderTextView);
			if (groupPosition == GROUP_DETAIL) {
				sectionView.setText(getString(R.string.infoDetail));
			}
			if (groupPosition == GROUP_DISPONIBILITE) {
				sectionView.setText(getString(R.string.infoExemplaire));
			}
			if (groupPosition == GROUP_RESUME) {
				sectionView.setText(getString(R.string.infoResume));
			}

			return v;
		}
	}

	/**
	 * Fetches and parses the record for the URL given to execute.
	 */
	class RetreiveFeedTask extends AsyncTask<String, Void, OeuvreBean> {

		private Exception exception;

		protected void onPreExecute(OeuvreBean result) {
		}

		protected OeuvreBean doInBackground(String... urls) {
			try {
				GetDataRecord data = new GetDataRecord();
				return data.get(urls[0]);
			} catch (Exception e) {
				// The exception is kept but not rethrown; the null result leads onTaskCompleted to
				// show the error title.
				this.exception = e;
			}
			return null;
		}

		protected void onPostExecute(OeuvreBean result) {
			// Runs on the UI thread, so the result can update views directly.
			onTaskCompleted(result);
		}
	}
}
