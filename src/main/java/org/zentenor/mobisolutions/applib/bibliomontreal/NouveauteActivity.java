/*
 * Shows a paged list of new titles for one library, which the user picks from a spinner and
 * filters by adult or youth category. onCreate builds the ordered library name-to-id table and the
 * default selection. onRefresh rebuilds the layout and wires the listeners. A spinner choice, a
 * category click or reaching the bottom of the list each start a RetreiveFeedTask with the library
 * id, language and category. The task fetches page currentPage+1 in the background, then appends
 * its rows to listBrowse and rebuilds the adapter. The fields currentPage, lastPage, loadingMore
 * and currentSelection are shared by all of these paths. Tapping a row opens the subclass's
 * details activity, and a "same author" result from it hands off to the browse activity.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.zentenor.lib.bibliom.GetNouveautes;
import org.zentenor.lib.bibliom.record.LinkBean;
import org.zentenor.lib.bibliom.record.NouveautesBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.NouveauteAdapter;
import org.zentenor.mobisolutions.lib.component.ScrollListView;

public abstract class NouveauteActivity extends PreferencesUtils {

	List<LinkBean> pages;
	/**
	 * Rows accumulated across pages, each holding the keys w_titre, w_auteur, w_editeur, w_image,
	 * w_url and w_sync. A list position is used directly as an index here, so rows must stay in
	 * display order. Cleared whenever a new search starts from page one.
	 */
	ArrayList<HashMap<String, String>> listBrowse = new ArrayList<HashMap<String, String>>();
	/**
	 * Maps display name to library id; LinkedHashMap keeps insertion order so lBibliotheque and
	 * spinner positions follow the order of the put calls.
	 */
	LinkedHashMap<String, String> arBibliotheque = new LinkedHashMap<String, String>();
	/**
	 * Library names in the same order as arBibliotheque; a spinner position is an index into this
	 * list.
	 */
	List<String> lBibliotheque = new ArrayList<String>();
	
	TextView tvLabelTitre;
	ScrollListView listView;
	RadioGroup radioCategory;
	Button btnAdulte;
	Button btnJeune;
	Spinner bibliothequeSP;
	/**
	 * Set by the category buttons only; the spinner and bottom-reached paths read the radio button
	 * directly instead.
	 */
	String categorie="a";
	/**
	 * Page number last reported by the server, 0 before any load; the next request asks for
	 * currentPage+1.
	 */
	int currentPage;
	/**
	 * 99 acts as "last page unknown" so loading may continue; it drops to currentPage once a page
	 * returns fewer than 40 rows or a fetch fails.
	 */
	int lastPage=99;
	/**
	 * Makes the swipe hint appear only once per activity instance.
	 */
	boolean showSwipe=false;
	/**
	 * Stops the bottom-reached listener from starting a second fetch while one is running.
	 */
	boolean loadingMore=false;
	/**
	 * One past the list row to select after the adapter is rebuilt.
	 */
	int currentPosition = 0;
	int visibleItemCount = 5;
	/**
	 * Spinner position of the chosen library; -1 means none, which makes the category buttons do
	 * nothing.
	 */
	int currentSelection = -1;

	public abstract Intent getActivityBrowse();
	public abstract Intent getActivityDetails();
	
	/**
	 * Calls the setSearchLayout hook first, then swaps the list for the progress layout and
	 * disables RSearch until searchFinish undoes it.
	 */
	public void searchStart() {
		// Indiquer que la recherche est en cours et empêcher une autre recherche
		setSearchLayout();
		tvLabelTitre.setText(getString(R.string.search_en_cours));
		LinearLayout l=(LinearLayout)findViewById(R.id.RSearch);
		l.setEnabled(false);
		// Afficher l'indicateur de recherche
		ScrollListView list=(ScrollListView)findViewById(R.id.listViewBrowse);
		list.setVisibility(ListView.GONE);
		LinearLayout search=(LinearLayout)findViewById(R.id.SearchLayout);
		search.setVisibility(LinearLayout.VISIBLE);		
	}
	
	public void searchFinish() {
		// Indiquer que la recherche est terminée et autorisée une autre recherche
		LinearLayout l=(LinearLayout)findViewById(R.id.RSearch);
		l.setEnabled(true);
		// Afficher les résultats de la recherche
		ListView list=(ListView)findViewById(R.id.listViewBrowse);
		list.setVisibility(ListView.VISIBLE);
		// Ne plus afficher l'indicateur de recherche
		LinearLayout search=(LinearLayout)findViewById(R.id.SearchLayout);
		search.setVisibility(LinearLayout.GONE);		
	}
	
	/**
	 * Re-runs onRefresh so the layout is reinflated for the new configuration; the data fields
	 * survive, but the new list view has no adapter until the next fetch.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
	    Log.d("BiblioM","** onConfigurationChanged **");
	    onRefresh();
	}
	
	/**
	 * Returns "fr" or "en" only; any other default language, e.g. "es", falls back to "en".
	 */
	public String getLocale() {
		// Gérer la langue
		String langue;
		langue=Locale.getDefault().getLanguage();
	    Log.i("BiblioM", "Langue d'information: " + langue);
	    if (!langue.equals("fr") && !langue.equals("en")) langue="en";
	    return langue;
	}
	
	@Override
	public void onRefresh() {

		// Reinflating the layout discards the old views, so every view reference and listener
		// below must be set again each time this runs.
		setContentView(R.layout.activity_nouveaute);

	    // Afficher la bande annonce
		showAds(R.id.adView);
		
		listView = (ScrollListView)findViewById(R.id.listViewBrowse);
		tvLabelTitre= (TextView)findViewById(R.id.tvBrowseLabelTitre);
		
	    // Recharger le spinner
		ArrayAdapter<String> adapterBibliotheque = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,lBibliotheque);
		adapterBibliotheque.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		bibliothequeSP = (Spinner)findViewById(R.id.bibliothequeSP);
		bibliothequeSP.setAdapter(adapterBibliotheque);
		bibliothequeSP.setSelection(currentSelection);
		
	    // Recherche lors de la sélection d'une bibliothèque
		bibliothequeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
									
				// Position 0 is the "--------" placeholder, so choosing it starts no search.
				if (position == 0) {
				} else {
				
				    //Bouton track
				    setTrackerButton(getApplicationContext(),"action","recherche","recherche");
				    
					// Sauvegarder la sélection de la bibliotheque
					currentSelection=position;
				    
					// Récuperer la langue
					String langue=getLocale();
					
					// Repartir de la première page
					currentPage=0;
					// Resetting to the unknown marker lets bottom-reached loading run again for
					// the new library.
					lastPage=99; // Page inconnu
					
					if (listBrowse != null) {
						// Clearing first makes the results replace the old list, and an empty list
						// makes the task select the first row.
						listBrowse.clear();
					}
				
					// Lire la catégorie sélectionné
					String cat;
					RadioButton rb=(RadioButton)findViewById(R.id.radioAdulte);
					if (rb.isChecked()) {
						cat="a";
					} else {
						cat="j";
					}
					
					// Effectuer la recherche
					searchStart();
					Log.d("BiblioM","Search Bibliotheque " + lBibliotheque.get(position));
					// For example, choosing "AHUNTSIC" passes id "1", which the task sends as "s1"
					// with page 1.
					new RetreiveFeedTask().execute(arBibliotheque.get(lBibliotheque.get(position)),langue,cat);
				}
				
			}

			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
			
		});
	    // Bouton rechercher masquer par defaut...
	    Button btSearch=(Button)findViewById(R.id.btSearch);
	    // The search button stays hidden; its listener only clears the list and shows the progress
	    // layout, without starting a task.
	    btSearch.setVisibility(Button.GONE);
	    btSearch.setOnClickListener(new View.OnClickListener() {
	    	
	        public void onClick(View v) {
	        	
			    //Bouton track
			    setTrackerButton(getApplicationContext(),"action","recherche","recherche");
			    
			    FormParam.setCode("");
			    FormParam.setNom("");
			    
			    // Reset de la liste
				listBrowse.clear();
				
				// Indiquer que la recherche est en cours et empêcher une autre recherche
				searchStart();

	        }
	    });

	    // Action sur la liste
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    // The adapter is built on listBrowse, so the clicked index selects the matching row
		    // map.
		    public void onItemClick(AdapterView<?> parent,View v, int index, long id) {
				// Lire les donnees de la ligne sélectionner
		    	String s=listBrowse.get(index).get("w_sync");
		    	Log.d("BiblioM","Go to detail...");
		    	
			    //Bouton track
			    setTrackerButton(getApplicationContext(),"action","recherche","detail_aller");
		    	
				// Afficher l'autre ecran
				if (!listBrowse.get(index).get("w_url").equals("")) {
					// Only rows with a non-empty URL open details; the INTENT_DETAILS request code
					// lets onActivityResult recognise the return.
					Intent i = getActivityDetails();
					i.putExtra("url", listBrowse.get(index).get("w_url"));
					i.putExtra("CONTEXTE", "BROWSE");
					startActivityForResult(i, INTENT_DETAILS);	
				} else {
					Log.e("BiblioM","Impossible d'aller vers la page car elle n'est pas définie.");
				}
		    }
		});

		// Charger la page suivante en bas de la liste
	    listView.setOnBottomReachedListener(new ScrollListView.OnBottomReachedListener() {
	    	
			// Loads the next page only if more pages may exist and no fetch is running. For
			// example, if page 2 brought 40 rows, currentPage 2 < 99 requests page 3. If page 3
			// brings 15 rows, lastPage becomes 3 and further scrolling loads nothing. The list is
			// not cleared here, so rows are appended.
			public void onBottomReached(int visibleItemCount2) {
				visibleItemCount=visibleItemCount2;
				if (currentPage < lastPage && (!loadingMore)) {
					Log.i("BIBLIO","**** Load bottom reach: " + (currentPage + 1));
					Log.d("BiblioM","-> Current page=" + currentPage);
					
					// Indiquer que la recherche est en cours et empêcher une autre recherche
					searchStart();
					
					// Récuperer la langue
					String langue=getLocale();
										
					// Lire la catégorie sélectionné
					String cat;
					RadioButton rb=(RadioButton)findViewById(R.id.radioAdulte);
					if (rb.isChecked()) {
						cat="a";
					} else {
						cat="j";
					}
					
					// Effectuer la recherche
					Log.d("BiblioM","Search Bibliotheque " + lBibliotheque.get(currentSelection));
					// Reuses the stored library selection, since the spinner may not fire again
					// while paging.
					new RetreiveFeedTask().execute(arBibliotheque.get(lBibliotheque.get(currentSelection)),langue,cat);
					
				}
			}
	    	
	    });
	    	
	    // Gestion des boutons de recherche
	    addListenerOnButton();
	    
	    // Masquer le masque de recherche 
	    searchFinish();

	}

	/**
	 * Binds the category buttons. Each click restarts the current library's results from page one
	 * with its own category, and only when a library has been selected.
	 */
	public void addListenerOnButton() {
		 
		radioCategory = (RadioGroup) findViewById(R.id.radioGroup1);
		//Adulte
		btnAdulte = (Button) findViewById(R.id.radioAdulte);
		btnAdulte.setOnClickListener(new View.OnClickListener() {
	 
			@Override
			public void onClick(View v) {
				if (currentSelection != -1) {
					currentPage=0;
					lastPage=99;
					// Stored before the task starts, so the request uses the category just
					// clicked.
					categorie="a";

					// Récuperer la langue
					String langue=getLocale();
					
					// Reset de la liste
					if (listBrowse != null) {
						listBrowse.clear();
					}
					
					// Effectuer la recherche
					searchStart();
					Log.d("BiblioM","Search Bibliotheque " + lBibliotheque.get(currentSelection));
					new RetreiveFeedTask().execute(arBibliotheque.get(lBibliotheque.get(currentSelection)),langue,categorie);

				}
			}
			
		});
		//Jeunesse
		btnJeune = (Button) findViewById(R.id.radioJeune);
		btnJeune.setOnClickListener(new View.OnClickListener() {
	 
			@Override
			public void onClick(View v) {
				if (currentSelection != -1) {
					currentPage=0;
					lastPage=99;
					categorie="j";
					
					// Récuperer la langue
					String langue=getLocale();
					
					// Reset de la liste
					if (listBrowse != null) {
						listBrowse.clear();
					}
					
					// Effectuer la recherche
					searchStart();
					Log.d("BiblioM","Search Bibliotheque " + lBibliotheque.get(currentSelection));
					new RetreiveFeedTask().execute(arBibliotheque.get(lBibliotheque.get(currentSelection)),langue,categorie);
				}
			}
			
		});
	 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.d("BiblioM","<OnCreate> - intantiation de l'application...");
		
		// Charger la liste des bibliotheques
		
		// [Bibliothèque - ID]
		arBibliotheque.put("--------", "999");
		arBibliotheque.put("AHUNTSIC", "1");
		arBibliotheque.put("BELLEVILLE", "97");
		arBibliotheque.put("BENNY", "2");
		arBibliotheque.put("BIBLIOTHEQUE INTERCULTURELLE", "9");
		arBibliotheque.put("CARTIERVILLE", "3");
		arBibliotheque.put("CHARLEROI", "98");
		arBibliotheque.put("COTE-DES-NEIGES", "5");
		arBibliotheque.put("DU BOISE", "86");
		arBibliotheque.put("FRONTENAC", "6");
		arBibliotheque.put("GEORGES-VANIER", "7");
		arBibliotheque.put("HAUT-ANJOU", "64");
		arBibliotheque.put("HENRI-BOURASSA", "96");
		arBibliotheque.put("HOCHELAGA", "8");
		arBibliotheque.put("ILE DES SOEURS", "112");
		arBibliotheque.put("JEAN-CORBEIL", "63");
		arBibliotheque.put("LA PETITE-PATRIE", "10");
		arBibliotheque.put("LANGELIER", "11");
		arBibliotheque.put("LE PREVOST", "12");
		arBibliotheque.put("L'ILE-BIZARD", "77");
		arBibliotheque.put("L'OCTOGONE", "88");
		arBibliotheque.put("MAISONNEUVE", "13");
		arBibliotheque.put("MARC-FAVREAU", "68");
		arBibliotheque.put("MARIE-UGUAY", "14");
		arBibliotheque.put("MERCIER", "15");
		arBibliotheque.put("MILE END", "16");
		arBibliotheque.put("NOTRE-DAME-DE-GRACE", "18");
		arBibliotheque.put("PARC-EXTENSION", "19");
		arBibliotheque.put("PERE-AMBROISE", "4");
		arBibliotheque.put("PIERREFONDS", "77");
		arBibliotheque.put("PLATEAU MONT-ROYAL", "20");
		arBibliotheque.put("POINTE-AUX-TREMBLES", "21");
		arBibliotheque.put("RIVIERE-DES-PRAIRIES", "22");
		arBibliotheque.put("ROBERT-BOURASSA", "60");
		arBibliotheque.put("ROSEMONT", "23");
		arBibliotheque.put("ROXBORO", "82");
		arBibliotheque.put("SAINT-CHARLES", "24");
		arBibliotheque.put("SAINT-HENRI", "17");
		arBibliotheque.put("SAINT-LEONARD", "92");
		arBibliotheque.put("SAINT-MICHEL", "25");
		arBibliotheque.put("SAINT-PIERRE", "107");
		arBibliotheque.put("SALABERRY", "26");
		arBibliotheque.put("SAUL-BELLOW", "106");
		arBibliotheque.put("VERDUN", "111");
		arBibliotheque.put("VIEUX SAINT-LAURENT", "83");
		
		// Remplir la liste...
		for(Map.Entry<String,String> entry : arBibliotheque.entrySet()){
		    // Names are added in map insertion order, so index i here is spinner position i. The
		    // indexOf that follows gives -1 when the user's saved library is not in this list.
		    lBibliotheque.add(entry.getKey());
		}

		// Definir la bibliotheque par defaut
		currentSelection=lBibliotheque.indexOf(user.getBibliotheque());
		
		// Appel la classe mère
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Empty hook that searchStart calls first; subclasses can override it to adjust the layout.
	 */
	public void setSearchLayout(){};
	
	/**
	 * Takes params library id, language and category. doInBackground fetches one page, and
	 * onPostExecute merges it into listBrowse and updates the paging fields.
	 */
	class RetreiveFeedTask extends AsyncTask<String, Void, NouveautesBean> {
		  
		private Exception exception;

	    protected NouveautesBean doInBackground(String... params) {
	    	try {

	    		loadingMore=true;
	    		
	    		// Conserver la position actuelle dans la liste
	    		if (listBrowse.size()!=0) {
	    			// When appending, this points past the rows already shown. With currentPage 2
	    			// it is 80, so row 79, the last old row, is selected after the reload. A fresh
	    			// list gives 1, which selects row 0.
	    			currentPosition  =(currentPage)*40;
	    		} else {
	    			currentPosition=1;
	    		}
	    		
				GetNouveautes g = new GetNouveautes();
				// The id is sent with an "s" prefix, and the requested page is one past the last
				// one received.
				g.search("s" + params[0], params[1], params[2], currentPage + 1);
	    		return g.getNouveaute();
	    		
	        } catch (Exception e) {
	            // Returning null makes onPostExecute treat the fetch as a failure and stop further
	            // paging.
	            this.exception = e;
	            e.printStackTrace();
	            return null;
	        }
			
	    }

	    protected void onPreExecute(NouveautesBean result) {
	    }
	  
	    protected void onPostExecute(NouveautesBean result) {

	    	try {
	    		searchFinish();
	    		if (result!=null) {
	    			// The page number comes from the server's answer, not a local counter.
	    			currentPage=result.getCurrentPage();
	    			// A page shorter than 40 rows is taken as the last one.
	    			if (result.getList().size()<40) {
	    				lastPage=currentPage;
	    			}
	                Log.d("BiblioM","-> Current page=" + currentPage);
	    			if (result.getList() != null) {
	    				// The count is shown before appending: existing rows plus this page's
	    				// rows, e.g. 40 + 12 shows "52".
	    				tvLabelTitre.setText(listBrowse.size()+(result.getList().size()) + " " + getString(R.string.search_items));
	    				for (int i = 0 ; i < result.getList().size() ; i++) {
	    				      HashMap<String, String> map = new HashMap<String, String>();
	    				      // Numbering continues across pages; with 40 rows already, the first
	    				      // new row is "#41".
	    				      map.put("w_titre","#" + (listBrowse.size()+1) + " - " + result.getList().get(i).getTitre());
	    				      map.put("w_auteur", result.getList().get(i).getAuteur());
	    				      map.put("w_editeur", result.getList().get(i).getEditeur());
	    				      map.put("w_image", result.getList().get(i).getUrlImage());
	    				      map.put("w_url", result.getList().get(i).getUrl());
	    				      map.put("w_sync", "detail");	    				      
	    				      listBrowse.add(map);
	    				}
	    			}
	    			// A new adapter is built over the whole list each time, which is why the
	    			// previous position must be restored with setSelection.
	    			NouveauteAdapter mScheduleHolds = new NouveauteAdapter(
	    					"BROWSE",
	    					getApplicationContext(), listBrowse,
	    			        R.layout.list_nouveaute,
	    			        new String[] {"w_titre","w_auteur","w_editeur"}, new int[] {R.id.tvBrowseTitre, R.id.tvBrowseAuteur, R.id.tvBrowseEditeur });  
	    			listView.setAdapter(mScheduleHolds);
	    			listView.setSelection(currentPosition-1);
	    			// Afficher une info sur le slide
	    			if (!showSwipe) {
	    				showSwipe=true;
	    				setNotification(getApplicationContext(),getString(R.string.label_swipe_search));
	    			}
				} else {
					// On failure, existing rows are kept and lastPage is set to currentPage, so
					// further scrolling loads nothing more.
					lastPage=currentPage;
					tvLabelTitre.setText(getString(R.string.label_browse_titre_no_result));
				}
	    	} finally {
	    		// In finally so paging is unblocked even if updating the views throws.
	    		loadingMore=false;
	    	}
	    }
	  }
	/**
	 * Static holder, so its values are shared by every instance; the hidden search button clears
	 * both.
	 */
	public static class FormParam {

	      static String code;
	      static String nom;

	      public static String getCode() { return code; }
	      public static void setCode(String fcode) {
	         code = fcode;
	         }
	      
	      public static String getNom() { return nom; }
	      public static void setNom(String fnom) {
		         nom = fnom;
		         }
	      
	}
	
	// Ecouter le resultat de l'intent call des details
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on a return from details with the "same author" code. It opens the browse
        // activity with the author's URL and name from the result, then finishes this activity so
        // Back skips it.
        Log.d("BiblioM","onActivityResult");
        
    	// Retour de l'écran de détails
    	if (requestCode==INTENT_DETAILS) {
            Log.d("BiblioM","On Result Settings: details");
    		// Rechercher les oeuvres de l'auteur sélectionné
            if (resultCode == INTENT_GOTO_DETAILS_DU_MEME_AUTEUR) {
            	Intent returnIntent = getActivityBrowse();
            	// Initialiser l'url avec les donnees de l'auteur a rechercher
            	returnIntent.putExtra("url", data.getStringExtra("INTENT_DATA_AUTEUR_URL"));
            	returnIntent.putExtra("SEARCH_AUTHOR", data.getStringExtra("INTENT_DATA_AUTEUR_VAL"));
				startActivity(returnIntent);
				finish();
	        } 
            
    	}

	}	
}
