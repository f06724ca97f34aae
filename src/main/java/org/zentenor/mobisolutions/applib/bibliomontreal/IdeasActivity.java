/*
 * Lists the saved ideas held in the inherited myListIdeas in a ListView. The row maps and the
 * adapter are rebuilt on every onRefresh, which runs on each resume and on each configuration
 * change. Tapping a row opens a context menu that either opens a details activity, supplied by the
 * subclass through getActivityDetails, or removes the entry. The options menu can return to the
 * menu or clear the whole list after a confirmation. Results coming back from the details screen
 * are mostly passed on to this activity's caller through setResult and finish.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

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
import android.widget.ListView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.zentenor.mobisolutions.applib.bibliomontreal.utils.Constantes;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SpecialJobAdapter;

public abstract class IdeasActivity extends PreferencesUtils implements Constantes
{
	/**
	 * Holds one map per idea. Its keys must match the "from" array given to the adapter in
	 * onRefresh.
	 */
	ArrayList<HashMap<String, String>> listIdeas;
	ListView lvIdeas;
	
	String contexte;

	// Mode d'execution
	boolean modeSearchByWord;
	
	public IdeasActivity()
	{
		super();

		// Allocated once per instance. onRefresh clears and refills it instead of replacing it.
		listIdeas = new ArrayList<HashMap<String, String>>();
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) 
	{
		super.onConfigurationChanged (newConfig);
		
		Log.d ("BiblioM", "** onConfigurationChanged **");
		
		onRefresh ();
	}
	
	@Override
	public void onRefresh ()
	{
		setContentView (R.layout.activity_ideas);
		showAds(R.id.adView);

		lvIdeas= (ListView) this.findViewById (R.id.lvMyIdea);
		lvIdeas.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			  public void onItemClick(AdapterView <?> parent, View v, int index, long id) 
			  {
				  // A plain tap opens the same context menu as a long press, which works because
				  // the list is registered for context menus at the end of onRefresh.
				  v.showContextMenu();
			  }
		});
		
		// Clearing is needed because onRefresh runs on every resume. Without it, three ideas would
		// show as six rows after the second resume.
		listIdeas.clear ();
		for (int i = 0; i < myListIdeas.size (); i ++)
		{
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("w_titre", myListIdeas.get(i).getTitre());
			map.put("w_editeur", myListIdeas.get(i).getEditeur());
			// The description is stored under the "w_page" key and shown in tvBrowsePage.
			map.put("w_page", myListIdeas.get(i).getDescription());
			map.put("w_url", myListIdeas.get(i).getUrl_details());
			// Every row gets the same constant "ideas" under w_sync.
			map.put("w_sync", "ideas");

			listIdeas.add(map);
		}
		

		// The key and view arrays pair up by index: w_titre goes to tvBrowseTitre, w_url to
		// tvBrowseUrl, w_editeur to tvBrowseEditeur, w_page to tvBrowsePage, and w_sync to
		// tvBrowseSync.
		SpecialJobAdapter mScheduleHolds = new SpecialJobAdapter("IDEAS",

		    this.getApplicationContext(), listIdeas,
			R.layout.list_browse, new String[] { "w_titre", "w_url",
				"w_editeur", "w_page", "w_sync" }, new int[] {
				R.id.tvBrowseTitre, R.id.tvBrowseUrl, R.id.tvBrowseEditeur,
				R.id.tvBrowsePage, R.id.tvBrowseSync });

		lvIdeas.setAdapter(mScheduleHolds);
		lvIdeas.invalidate ();
		
		registerForContextMenu (lvIdeas);
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		Log.d ("BiblioM", "<OnCreate> - intantiation de l'application...");
		
		// This is read before super.onCreate. The "CONTEXTE" extra must be present, because
		// onPrepareOptionsMenu calls equals on it.
		contexte = getIntent().getExtras().getString ("CONTEXTE");
				
		super.onCreate (savedInstanceState);
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu (menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater ();
		inflater.inflate (R.menu.menu_ideas_contextual, menu);
		menu.setHeaderTitle ("Action on item");
	}

	@Override
	public boolean onContextItemSelected (MenuItem item)
	{
		// Items that do not come from an adapter view carry no row position, so they are declined
		// here.
		if (!AdapterView.AdapterContextMenuInfo.class.isInstance (item.getMenuInfo()))
		{
			return false;
		}

		AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// The rows are built in the same order as myListIdeas, so cmi.position is also the index
		// that is passed to wishListRemove.
		HashMap<String, String> o = (HashMap<String, String>) lvIdeas.getItemAtPosition (cmi.position);
		
		
		if (item.getItemId() == R.id.open_detail)
		{
			// Voir l'idée plus en détails
			setTrackerButton(getApplicationContext(), "action", "idee", "detail_aller" );
			Log.d("BiblioM", "Search on: " + o.get("w_url"));

			Intent i = getActivityDetails();

			i.putExtra("url", o.get("w_url"));
			i.putExtra("CONTEXTE", "LIST");
			// The details activity's answer comes back in onActivityResult under INTENT_DETAILS.
			startActivityForResult (i, INTENT_DETAILS);
		}
		if (item.getItemId() == R.id.remove_idea)
		{
			setTrackerButton(getApplicationContext(), "action", "idee", "idee_retirer");
			wishListRemove (this, cmi.position);
		}
			
		// Returns true for any adapter item, even when its id matches neither action.
		return true;
	}

	@Override
	protected void onResume ()
	{
		super.onResume ();
		
		// Remplissage du contenu
		onRefresh ();
		
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		getMenuInflater().inflate (R.menu.menu_ideas, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		// A contexte of "LIST" shows only the back-to-list item, and "BROWSE" shows only the
		// back-to-browse item. Any other value hides both.
		menu.findItem(R.id.open_back_to_list).setEnabled (contexte.equals("LIST")).setVisible (contexte.equals("LIST"));
		menu.findItem(R.id.open_back_to_browse).setEnabled (contexte.equals("BROWSE")).setVisible (contexte.equals("BROWSE"));
		return true;
	}
	
	/**
	 * Subclasses choose the concrete details activity. This class only adds the "url" and
	 * "CONTEXTE" extras to the intent.
	 */
	public abstract Intent getActivityDetails();
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		if (item.getItemId() == R.id.open_menu)
		{
			setTrackerButton(getApplicationContext(), "action", "idee", "menu_retour" );
			setResult (INTENT_MENU);
			finish();
		}
		else
		if (item.getItemId() == R.id.action_clear_lists)
		{
			setTrackerButton(getApplicationContext(), "action", "idee", "idee_retirer_tout" );
			AlertDialog.Builder adb = new AlertDialog.Builder (this);
			adb.setTitle (getString (R.string.message_wish_list));
			adb.setMessage (R.string.message_effacer_la_liste);
			adb.setPositiveButton (getString(R.string.message_yes), new DialogInterface.OnClickListener()
			{
				public void onClick (DialogInterface dialog, int which)
				{
					// Empties the in-memory list and then calls saveSettingsWishList before the
					// screen closes.
					myListIdeas.clear ();
					saveSettingsWishList();
					
					finish ();
				}
			});
			adb.setNegativeButton (getString(R.string.message_no), null);
			adb.show ();
			
		}
		// Returns false even when one of the two items above was handled.
		return false;
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		Log.d("BiblioM", "onActivityResult");

		if (requestCode == INTENT_DETAILS)
		{
			Log.d("BiblioM", "On Result Settings: details");

			// The author's name and URL are copied into a new intent and handed up unchanged, so a
			// request for the same author passes through this activity to its caller.
			if (resultCode == INTENT_GOTO_DETAILS_DU_MEME_AUTEUR)
			{
				String auteur = data.getStringExtra("INTENT_DATA_AUTEUR_VAL");
				String url = data.getStringExtra("INTENT_DATA_AUTEUR_URL");

				Intent returnIntent = new Intent();
				returnIntent.putExtra("INTENT_DATA_AUTEUR_VAL", auteur);
                returnIntent.putExtra("INTENT_DATA_AUTEUR_URL", url);
                setResult (INTENT_GOTO_DETAILS_DU_MEME_AUTEUR, returnIntent);
				finish();
			}
			else if (resultCode == INTENT_MENU)
			{
				setResult (INTENT_MENU);
				finish();
			}
			else if (resultCode == INTENT_BACK_TO_LIST)
			{
				// Plus d'idee, on retourne au Menu
				if (myListIdeas.size() == 0)
				{
					setResult (INTENT_MENU);
					finish();
				}
			}
			else if (resultCode == INTENT_BACK_TO_BROWSE)
			{
				// This result is only logged, and the activity stays open.
				Log.e("BiblioM", "Erreur de contexte lors du retour vers la liste d'idée.");
			}
		}
	}

}
