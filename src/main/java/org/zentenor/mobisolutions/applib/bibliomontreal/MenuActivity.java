/*
 * Implements the app's main menu screen. Subclasses supply the Intent for each target screen
 * through the abstract getters. onRefresh builds a list whose row positions are compared with the
 * inherited MENU_ constants to launch those screens, mostly through startActivityForResult.
 * onCreate loads the settings before it reads the user, the users and the ideas list. Returned
 * results redraw the list so that rows are enabled or greyed again, and a request for the same
 * author's books starts a new search.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.List;

import org.zentenor.mobisolutions.applib.bibliomontreal.utils.OnTaskCompleted;

public abstract class MenuActivity extends PreferencesUtils implements OnTaskCompleted{
	
	ListView lvMenu;
	List<String> menu;
	MenuAdapter adapter;
		
	/**
	 * Each getter returns the Intent for one screen, and callers add their extras to it before
	 * starting it.
	 */
	public abstract Intent getActivitySettings();

	public abstract Intent getActivityBrowse();
	
	public abstract Intent getActivityMain();	
	
	public abstract Intent getActivityInformation();
	
	public abstract Intent getActivityIdeas();
	
	public abstract Intent getActivityNouveaute();
	
	/**
	 * Copies the current user's name, card id and password into the inherited fields before the
	 * settings screen opens, so the values from before the edit are kept while it runs.
	 */
	public void startActivitySettings() {
		Log.d("BiblioM", "Current User " + user.getNom());
		currentUser = user.getNom();
		currentCardId = user.getCarteId();
		currentPassword = user.getMotdepasse();
		Intent intent = getActivitySettings();
		startActivityForResult(intent, INTENT_GOTO_SETTINGS);
	}
	
	
	/**
	 * url and keyword may both be null, as when the search is opened from the menu, and CONTEXTE
	 * is always "BROWSE" here.
	 */
	public void startActivitySearch(Context context, String url, String keyword) {
		Intent i = getActivityBrowse();
		i.putExtra("url", url);
		i.putExtra("SEARCH_AUTHOR", keyword);
		i.putExtra("CONTEXTE", "BROWSE");
		startActivityForResult(i, INTENT_BROWSE);
	}
	
	/**
	 * Empty default that subclasses may override.
	 */
	public void doRefreshInterface(){	
		// nothing to do in order to get a generic behaviour
	}
	
	/**
	 * Rebuilds the whole layout, listener and list through onRefresh, so the menu matches the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	  super.onConfigurationChanged(newConfig);
	  Log.d("BiblioM", "** onConfigurationChanged **");
	  onRefresh();      
	}
		
	@Override
	protected void onRefresh(){
		Log.d("BiblioM", "** onRefresh **");
		setContentView(R.layout.activity_menu);	
		showAds(R.id.adView);
		lvMenu = (ListView) findViewById(R.id.lvMenu);
		
		// Each branch tests the tapped position against one MENU_ constant. A row works only if
		// that constant equals the index at which its label is added below. Booking and
		// reservation open the same screen, on page 1 and page 0.
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
												
				if(position==MENU_BOOKING){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "emprunts");
					Intent i = getActivityMain();
					i.putExtra("CURRENTPAGE", 1);
					i.putExtra("CONTEXTE", "LIST");
					startActivityForResult(i, INTENT_EMPRUNT);
				}
				if(position==MENU_RESERVATION){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "reservation");
					Intent i = getActivityMain();
					i.putExtra("CURRENTPAGE", 0);
					i.putExtra("CONTEXTE", "LIST");
					startActivityForResult(i, INTENT_EMPRUNT);
				}
				if(position==MENU_NOUVEAUTES){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "nouveautes");
					Intent i = getActivityNouveaute();
					i.putExtra("CURRENTPAGE", 0);
					i.putExtra("CONTEXTE", "LIST");
					startActivityForResult(i, INTENT_NOUVEAUTE);
				}
				if(position==MENU_SEARCH){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "recherche");
					startActivitySearch(MenuActivity.this, null, null);
				}
				if(position==MENU_INFORMATION){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "information");
					Intent i = getActivityInformation();
					startActivity(i);
				}
				if(position==MENU_SETTINGS){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "parametrage");
					startActivitySettings();	
				}
				if(position==MENU_IDEAS){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "idee");
					Intent i = getActivityIdeas();
					i.putExtra("CONTEXTE", "");
					startActivityForResult(i, INTENT_WISH_LIST);
				}
				
				// Starts an in-app purchase with request code 10001, and its outcome goes to
				// mPurchaseFinishedListener.
				if(position==MENU_FULL_VERSION){
					setTrackerButton(getApplicationContext(), "menu", "ecran", "full_version");
					mHelper.launchPurchaseFlow(MenuActivity.this, "org.zentenor.mobisoft.bibliomontreal.full_version", 10001, mPurchaseFinishedListener, "mypurchasetoken");
				}
			}
		});	

		// The order of these additions sets each row's position, so reordering them changes which
		// screen a tap opens.
		menu = new ArrayList<String>();
		menu.add(getString(R.string.menu_search));
		menu.add(getString(R.string.menu_nouveaute));
		menu.add(getString(R.string.menu_idea));
		menu.add(getString(R.string.menu_booking));
		menu.add(getString(R.string.menu_reservation));
		menu.add(getString(R.string.menu_hours));
		menu.add(getString(R.string.menu_settings));
		// The purchase row is appended last and only when full functionality is off, so
		// MENU_FULL_VERSION matches a row only in that case.
		if(!getConfiguration().isFullFonctionnality()){
			menu.add(getString(R.string.menu_full_version));
		}
		adapter = new MenuAdapter(this, android.R.layout.simple_list_item_1, menu);
		lvMenu.setAdapter(adapter);
		
		// Preferences
	    initiate(this, user.getNom(), user.getCarteId(), user.getMotdepasse());		
	    Log.d("MenuActivity", "on Refresh end");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM", "<OnCreate> - intantiation de l'application...");
		super.onCreate(savedInstanceState);
		
		// Must run before the user, users and myListIdeas are read below.
		loadSettings();
		
		if(users != null){
			setTrackerButton(getApplicationContext(), "parametrage", "nbcarte", String.valueOf(users.size()));
		}
			
		if(myListIdeas != null){
			setTrackerButton(getApplicationContext(), "parametrage", "nbsouhait", String.valueOf(myListIdeas.size()));
		}
		// An empty name is treated as having no account, and the user is told so.
		if(user.getNom().equals("")){
			setNotification(getApplicationContext(), getString(R.string.label_check_no_account));
		}
	}
	
	/**
	 * Handles the result of any activity started from the menu
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BiblioM", "onActivityResult");
		Log.d("BiblioM", "onActivityResult - Les listes vont être rechargées.");
		// The adapter is set again so isEnabled is evaluated once more for each row, picking up a
		// changed account or ideas list.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			lvMenu.setAdapter(adapter);
		}
		
		if(super.onActivityResultSetting(requestCode)){
			Log.d("BiblioM", "onActivityResult - Les listes vont être rechargées.");
		}
		if(requestCode==INTENT_BROWSE || requestCode==INTENT_WISH_LIST || requestCode==INTENT_EMPRUNT){
			Log.d("BiblioM", "On Result Settings: details");
			// valider le resultCode si tout c'est bien passé
			if(resultCode==INTENT_GOTO_DETAILS_DU_MEME_AUTEUR){
				if(data!=null){
					String auteur = data.getStringExtra("INTENT_DATA_AUTEUR_VAL");
					String url = data.getStringExtra("INTENT_DATA_AUTEUR_URL");
					startActivitySearch(this, url, auteur);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d("BiblioM", "<OnDestroy>");
		super.onDestroy();
		// Invalidates the inherited background task once the activity is torn down.
		invalidateTask();
	}
	
	@Override
	public void onTaskCompleted(Object object) {
		Log.d("BiblioM", "Le chargement en tâche de fond des listes est terminée.");
	}
	
	/**
	 * Keeps the standard text rows but can disable some of them, and those rows ignore taps.
	 */
	class MenuAdapter extends ArrayAdapter{
				
		public MenuAdapter(Context context, int textViewResId, List<String> strings) {
			super(context, textViewResId, strings);
		}

		// add a condition to disable some ignoring the base list
		@Override
		public boolean isEnabled(int position) {
		    // Booking and reservation need an account, so they are off while the user's name is
		    // empty.
		    if ( (position  == MENU_BOOKING || position  == MENU_RESERVATION) && (user.getNom().equals(""))) {
		        return false;
		    }
		    
		    // The ideas row stays off until the ideas list holds at least one entry.
		    if ( position  == MENU_IDEAS && myListIdeas.size() == 0) {
		         return false;
		    }
		    
		    return true;
		}
		
		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {			
		      View view = super.getView(position, convertView, parent);
		      // Disabled rows get a translucent grey background, and enabled rows are reset to
		      // transparent, because recycled views may keep the previous row's colour.
		      view.setEnabled(isEnabled(position));	
		      
		      // grey badget
		      if ( !isEnabled(position)) {
		    	  view.setBackgroundColor(0x33888888);
		      } else {
		    	  view.setBackgroundColor(Color.TRANSPARENT);
		      }
		      return view;
		 }
	}
}
