/*
 * Main screen that shows a patron's holds and loans as two lists on the two pages of a
 * ViewFlipper. onRefresh inflates the layout, wires item clicks to a details activity supplied by
 * a subclass, restores the page from the launching intent and calls runSearch. runSearch saves the
 * active page and shows the wait screen, which calls initiate with the user's credentials.
 * onTaskCompleted then shows the lists or an account-check message, depending on previousResult.
 * Swipes go through changePage, which flips the view and keeps currentPage at 0 or 1.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.bibliomontrealapplib.R;

import org.zentenor.mobisolutions.applib.bibliomontreal.utils.OnTaskCompleted;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SpecialJobAdapter;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SwipeDetector;

public abstract class MainActivity extends PreferencesUtils 
	implements OnTaskCompleted{
	
	RelativeLayout rlmain;
	ListView listViewHolds;
    ListView listViewItems;
    ViewFlipper flipper;
    LinearLayout page;
    TextView textPatienceTV; 
    
	/**
	 * Subclasses supply the concrete settings and details activities; this class only adds extras
	 * and starts them for a result.
	 */
	public abstract Intent getActivitySettings();
	public abstract Intent getActivityDetails();

	/**
	 * Index of the flipper page on display, kept at 0 or 1 by changePage and saved to the settings
	 * by runSearch.
	 */
	int currentPage;
	
	
	/**
	 * Copies the current name, card id and password into the parent's current* fields before
	 * opening settings, so they hold the values from before any edit there.
	 */
	public void startActivitySettings(){
		Log.d("BiblioM","Current User "  + user.getNom());

		currentUser = user.getNom();
		currentCardId = user.getCarteId();
		currentPassword = user.getMotdepasse();
		
		Intent intent = getActivitySettings();
		startActivityForResult(intent, INTENT_GOTO_SETTINGS);
 	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("BiblioM","** onConfigurationChanged **");
		// onRefresh reads the page from the extras: keep the one the user swiped to.
		getIntent().putExtra("CURRENTPAGE", currentPage);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Inflating again replaces every view, so all view fields and listeners are set up anew
		// below.
		setContentView(R.layout.activity_main);
		showAds(R.id.adView);

		/*
		 *  On essaie d'intercepter, sur les liste, l'appui
		 *  sur un des items
		 */
        listViewHolds=(ListView)this.findViewById(R.id.listViewHolds);
        // A tap on a hold opens details with its title link, record id and cancel URL; CONTEXTE
        // "LIST" marks where the details screen was opened from.
        listViewHolds.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View v, 
            		int position, long id){
            	if(listHold != null){
            		if(position > listHold.size()){
            			showMessage(getApplicationContext(), 
            					getString(R.string.label_warning), 
            					getString(R.string.label_refresh_data));
            		}
            	}
            	// Each tap asks the subclass for a new details intent, so no extras carry over
            	// from a previous tap.
            	Intent i = getActivityDetails();
            	//Si on veut passer des variable de cette class...
            	i.putExtra("url",listHold.get(position).get("w_titre_url")); //Transferer le lien...
            	//On doit transferer l'id de l'enregistrement pour un refresh correct de la page..

            	i.putExtra("idrecord", listHold.get(position).get("w_id_record"));
            	
            	Log.i("BiblioM", "Url d'annulation lue sur le item click " + listHold.get(position).get("w_url_cancel"));
            	i.putExtra("url_cancel",listHold.get(position).get("w_url_cancel")); //Copier l'adresse d'annulation de page..
            	i.putExtra("CONTEXTE","LIST");
            	startActivityForResult(i, INTENT_DETAILS);
            }
        });
        
		listViewItems =(ListView)this.findViewById(R.id.listViewItems);
        // A tap on a loan opens details with the title link, the marker "EMPRUNT" in place of a
        // record id, and the renewal id and URL.
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View v, 
            		int position, long id){
            	if(listItem != null){
            		if(position > listItem.size()){
            			showMessage(getApplicationContext(), 
            					getString(R.string.label_warning), 
            					getString(R.string.label_refresh_data));
            		}
            	}
            	Intent i = getActivityDetails();
            	//Si on veut passer des variable de cette class...
            	i.putExtra("url",listItem.get(position).get("w_titre_url"));
            	i.putExtra("idrecorditem","EMPRUNT");
            	i.putExtra("CONTEXTE","LIST");

            	//Ajout du renouvellement...
            	i.putExtra("ID_RENEW",listItem.get(position).get("w_id_renew"));
            	i.putExtra("URL_RENEW",listItem.get(position).get("w_url_renew"));

            	startActivityForResult(i, INTENT_DETAILS);
            }
        }); 
		
        /*
         * Pour gérer le defilement d'écran
         */
        SwipeDetector activitySwipeDetector = new SwipeDetector(this);
        //Activer l'écoute du toucher
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        // The swipe detector receives the flipper's touch events; from its construction with this
        // activity, it presumably reports swipes through changePage.
        flipper.setOnTouchListener(activitySwipeDetector);
        //Le LinearLayout de base que sont le ListView des emprunts
        //et des réservations.
        page = (LinearLayout) findViewById(R.id.page);
        textPatienceTV = (TextView) findViewById(R.id.tvSearchWait);
        Intent intent = getIntent();
        // getExtras() must return extras here; when CURRENTPAGE is absent, getInt gives 0 and the
        // first page shows.
        this.currentPage = intent.getExtras().getInt("CURRENTPAGE");
        rlmain = (RelativeLayout)findViewById(R.id.RLMain);
        //Si la page en cours est la deuxième, on l'affiche:
  
		if(currentPage == 1){
			// The flipper starts on its first child, so one showNext brings it to page 1.
			flipper.showNext();			 
		}
		// Every rebuild saves the page and loads the data again.
		runSearch();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM","<OnCreate> - intantiation de l'application...");
		super.onCreate(savedInstanceState);
	}
	
	public void runSearch(){
		Log.d("BiblioM","(deprecated) - Définition de la page en cours -> " + this.currentPage);
		
		// setActivePage changes only the in-memory user; the call after it writes the page to the
		// settings.
		this.user.setActivePage(this.currentPage); 
		//La variable est seulement en mémoire
		//Il faut maintenant l'enregistrer dans les settings...
		saveSettingsActivePage();
		showWaitScreen();
	}
	
	/**
	 * choix > 0 moves forward, choix < 0 moves back, 0 changes no page. Any exception during the
	 * flip is swallowed, so the screen remains as it was.
	 */
	public void changePage(int choix){
	        Log.d("***", "Before analytics");        
	        /*
	         * Enregistrement du glissement d'écran par l'usager
	         */        
	        setTrackerButton(
	        		getApplicationContext(),"action","swipe","reservation");
	        Log.d("***", "After analytics");
	        
	        try{	            
	            // Forward: 0 becomes 1, and 1 becomes 2, which the modulo turns back to 0.
	            if (choix > 0){
	            	flipper.showNext();
	            	this.currentPage++;
					if(currentPage == 1){
						Log.d("BiblioM", "Chargement de la page en cours = " + currentPage);
					}
					this.currentPage = this.currentPage % 2;
	            }
	            // Back: 1 becomes 0, and 0 becomes -1, which is reset to 1, so both directions
	            // wrap between the two pages.
	            if (choix < 0){
	            	flipper.showPrevious();
	            	this.currentPage--;
					if(currentPage < 0){
						this.currentPage = 1;
					}
	            }
	            Log.d("BiblioM","Page en cours = " + this.currentPage);    
	            // A reload and a settings save happen only when the page actually changed.
	            if(choix!=0) {
	            	runSearch();	
	            }
	        }catch(Exception e){
	        	//Si on va trop loin ou plus loin.. il ne se passe juste rien...
	        }
	    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.open_refresh) {
			// The current task is invalidated first, so a refresh starts a new load rather than
			// reusing the previous one.
			invalidateTask();
			runSearch();
		}else if (item.getItemId() == R.id.open_settings) {
			startActivitySettings();
		} else if (item.getItemId() == R.id.open_menu) {
			finish();
		}
		// Returns false for every item, the three handled ones included.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BiblioM","onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTENT_DETAILS) {
			Log.d("BiblioM","On Result Settings: details");
			// When details asks for the same author, the author value and URL are passed on to
			// this activity's caller and this screen closes.
			if(resultCode == INTENT_GOTO_DETAILS_DU_MEME_AUTEUR){
				String auteurVal = data.getStringExtra("INTENT_DATA_AUTEUR_VAL");
				String auteurUrl = data.getStringExtra("INTENT_DATA_AUTEUR_URL");
				Intent returnIntent = new Intent();

				returnIntent.putExtra("INTENT_DATA_AUTEUR_VAL", auteurVal);
				returnIntent.putExtra("INTENT_DATA_AUTEUR_URL", auteurUrl);
				setResult(INTENT_GOTO_DETAILS_DU_MEME_AUTEUR, returnIntent);
				finish();
			}
			// A menu request from details closes this screen as well.
			if (resultCode == INTENT_MENU){
				finish();
			}			
		} else {
			// Any other request code is left to the parent's settings handling; data is reloaded
			// only when it returns true.
			if (onActivityResultSetting(requestCode)){
				runSearch();
			}	
		}		
	}  

	
	@Override
	public void onTaskCompleted(Object object) {
		// previousResult decides the outcome: when set, the lists are drawn; when null, the wait
		// text and a notification ask the user to check the account, naming them or "?" when there
		// is no user.
		if (previousResult != null) {
			showScreenResult(); //Le temps de rafraichir toutes les données
		} else {
			if (this.user != null){
				setTextView(R.id.tvSearchWait, 
					getString(R.string.label_check_user_account).replace("$1", this.user.getNom()));
				MainActivity.setNotification(getApplicationContext(), 
						getString(R.string.label_check_user_account).replace("$1", this.user.getNom()));
			} else {
				setTextView(R.id.tvSearchWait, 
						getString(R.string.label_check_user_account).replace("$1", "?"));
					MainActivity.setNotification(getApplicationContext(), 
							getString(R.string.label_check_user_account).replace("$1", "?"));				
			}
		}
	}
	
	/*
	 * Afficher l'écran d'attente et lancer la récupération de l'information
	 */
	public void showWaitScreen(){
		// Shows the waiting text and hides the lists, then starts initiate with the stored name,
		// card id and password.
		Log.d("BiblioM", " Initialisation de la vue...");
		setTextView(R.id.tvSearchWait, 
				getString(R.string.label_patience));
		this.textPatienceTV.setVisibility(View.VISIBLE);
		this.page.setVisibility(View.GONE);
		/*
		 * Le temps d'extraire le résultat d'url pour
		 * les emprunts et les réservations
		 */
		initiate(this,user.getNom(),
					user.getCarteId(),
					user.getMotdepasse()); //Initialisation
	}
	
    public void showScreenResult(){
    	// SimpleAdapter-style mapping: each key fills the view at the same index, e.g.
    	// "w_lieu_retrait" goes to tvResume.
    	SpecialJobAdapter mScheduleHolds=new SpecialJobAdapter("HOLDS",
				getApplicationContext(),listHold,
	  			R.layout.list_items,                
	  			new String[] {"w_titre", "w_lieu_retrait",  
							  "w_statut", "w_pas_voulu_apres"}, 
	  			new int[]{R.id.tvTitre,R.id.tvResume,
						  R.id.tvStatut,R.id.tvPasVouluApres} 
	  			);
    	listViewHolds.setAdapter(mScheduleHolds);
           
    	// Loans reuse the same row layout with other keys: status goes to tvResume, barcode to
    	// tvStatut and call number to tvPasVouluApres.
    	SpecialJobAdapter mScheduleItems = new SpecialJobAdapter("ITEMS",
    												getApplicationContext(),
				  									listItem,   
				  									R.layout.list_items,                
				  									new String[] {"w_titre",
				  												  "w_statut", 
				  												  "w_codebarre", 
				  												  "w_cote"}, 
				  									new int[] {R.id.tvTitre,R.id.tvResume,
				  											   R.id.tvStatut,R.id.tvPasVouluApres}
				  									);

    	listViewItems.setAdapter(mScheduleItems);
    	this.textPatienceTV.setVisibility(View.GONE);
    	//Retirer le fond d'écran du RelativeLayout
    	this.rlmain.setBackgroundResource(0);
    	// The flipper and page become visible only after both adapters are set, so the lists never
    	// show stale data during loading.
    	this.flipper.setVisibility(View.VISIBLE);
    	this.page.setVisibility(View.VISIBLE);
    	
        listViewItems.invalidateViews();

	}
}
