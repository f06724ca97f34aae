/*
 * Drives a search-and-browse screen. The current query (explicit URL, author or typed word) lives
 * in the static FormParam holder. RetreiveFeedTask fetches each result off the main thread and
 * turns it into rows of listBrowse, shown through SpecialJobAdapter. Tapping a category row starts
 * a new browse on that row's URL, while a result row opens a detail activity. Reaching the bottom
 * of the list loads the next pagination link and appends its rows, and loadingMore blocks a second
 * request while one is running. onRefresh rebuilds the whole layout and restarts the current
 * query, including after a configuration change.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zentenor.lib.bibliom.GetDataBrowse;
import org.zentenor.lib.bibliom.record.BrowseBean;
import org.zentenor.lib.bibliom.record.BrowsePreselectBean;
import org.zentenor.lib.bibliom.record.BrowseResultBean;
import org.zentenor.lib.bibliom.record.LinkBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SpecialJobAdapter;
import org.zentenor.mobisolutions.lib.component.ScrollListView;

/**
 * 
 *         Classe affichant le resultat de la recherche.
 * 
 */
public abstract class BrowseActivity extends PreferencesUtils {
	
	/* Donnees de la liste */
	ArrayList<HashMap<String, String>> listBrowse = new ArrayList<HashMap<String, String>>();

	/* Texte affiché en haut de liste */
	TextView tvLabelTitre;

	/* Pagination */
	List<LinkBean> pages;
	/**
	 * Starts at 1 while currentPage starts at 0. A bottom-reached event before any result
	 * therefore passes the page test but stops at the null pages check.
	 */
	int lastPage = 1;
	int currentPage;
	
	// Flag pour afficher une seule fois le Swipe
	boolean showSwipe=false;
	
	/* Pour éviter de charger la même page plusieurs fois */
	boolean loadingMore = false;
	
	/* Liste des elements */
	ScrollListView listView;
	/**
	 * Row count taken just before a fetch. After loading, the list selects currentPosition - 1.
	 * For example, 20 existing rows select index 19, the last row of the previous page.
	 */
	int currentPosition=0;
	int visibleItemCount=5;
	
	/**
	 * Passe en mode search
	 */
	public void searchStart(){
				
		// Gestion du layout
		setSearchLayout();
		
		// Masque le clavier
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The title shows the in-progress text until onPostExecute replaces it. If no rows or
		// categories arrive, the text stays.
		tvLabelTitre.setText(getString(R.string.search_en_cours));
		LinearLayout l = (LinearLayout) findViewById(R.id.RSearch);
		l.setEnabled(false);

		ScrollListView v = (ScrollListView) findViewById(R.id.listViewBrowse);
		v.setVisibility(ListView.GONE);

		LinearLayout search = (LinearLayout) findViewById(R.id.SearchLayout);
		search.setVisibility(LinearLayout.VISIBLE);
		
	}

	/**
	 * Passe en mode single
	 */
	public void searchFinish(){
		
		// Reverses searchStart's bar, list and progress changes but leaves the title for
		// onPostExecute to set.
		findViewById(R.id.RSearch).setEnabled(true);
		findViewById(R.id.listViewBrowse).setVisibility(ListView.VISIBLE);
		findViewById(R.id.SearchLayout).setVisibility(LinearLayout.GONE);

	}
	
	/**
	 * Utiliser cette méthode pour avoir le main Activity non abstract
	 * 
	 * @return l'intent de l'activité de détail
	 */
	public abstract Intent getActivityDetails();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onConfigurationChanged(android.content.res.Configuration
	 * )
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity handles the change itself. Rebuilding through
		// onRefresh keeps the current FormParam query and fetches it again.
		super.onConfigurationChanged(newConfig);
		Log.d("BiblioM", "** onConfigurationChanged **");
		onRefresh();
	}// onConfigurationChanged
	
	@Override
	public void onRefresh(){
		// setContentView replaces every view, so listView, tvLabelTitre and all listeners must be
		// bound again below.
		setContentView(R.layout.activity_browse);

		/* Montrer la Pub */
		showAds(R.id.adView);
		
		/* Initialisation - déclaration */
		listView = (ScrollListView) findViewById(R.id.listViewBrowse);
		tvLabelTitre = (TextView) findViewById(R.id.tvBrowseLabelTitre);
		
		Log.d("BiblioM", "Author is:"+FormParam.getAuthor());
		

		/* Bouton de recherche */
		Button btSearch = (Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTrackerButton(getApplicationContext(), "action", "recherche", "recherche");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				// A typed search clears author and URL so the task falls through to the word
				// branch. The word is read from the edit field.
				FormParam.setAuthor(null);
				FormParam.setUrl(null);
				FormParam.setWord(getTextView(R.id.searchEDT));

				// Reinitialisation
				listBrowse.clear();

				// searchStart runs before the task so the progress layout shows and
				// setSearchLayout refills the field from FormParam.
				searchStart();
				new RetreiveFeedTask().execute();
			}// OnClick
		});

		/* Lors du click sur un item */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, 
					View v, int index, long arg3) {
				
				// Rows built from preselection results carry "browse" and rows built from browser
				// results carry "detail". A browse row's title includes the "#n - " prefix added
				// when it was built. Because the URL wins in the task, that title only refills the
				// search field.
				if(listBrowse.get(index).get("w_sync").equals("browse")){
					
					Log.d("BiblioM", "Browse again...");

					FormParam.setUrl(listBrowse.get(index).get("w_url"));
					FormParam.setAuthor(null);
					FormParam.setWord(listBrowse.get(index).get("w_titre"));
					listBrowse.clear();
					searchStart();
					new RetreiveFeedTask().execute();
				
				}else{
					
					Log.d("BiblioM", "Go to detail...");
					setTrackerButton(getApplicationContext(), "action", "recherche", "detail_aller");

					// Detail rows with an empty URL are not opened. The detail screen's answer
					// comes back through onActivityResult under INTENT_DETAILS.
					if (!listBrowse.get(index).get("w_url").equals("")) {
						Log.e("BiblioM", "Vers detail: "+listBrowse.get(index).get("w_url"));
						Intent i = getActivityDetails();
						i.putExtra("url", listBrowse.get(index).get("w_url"));
						i.putExtra("CONTEXTE", "BROWSE");
						startActivityForResult(i, INTENT_DETAILS);
					} else {
						Log.e("BiblioM", "Impossible d'aller vers la page car elle n'est pas d\u00e9finie.");
					}
				}
			}// OnItemClick
		});

		listView.setOnBottomReachedListener(new ScrollListView.OnBottomReachedListener() {
			@Override
			public void onBottomReached(
					int fvisibleItemCount) {
				
				visibleItemCount=fvisibleItemCount;
				
				// Fetches only while pages remain and no fetch is running. For example,
				// currentPage 2 with lastPage 5 looks for the link at position 3.
				if (currentPage<lastPage) {
					if (!loadingMore) {
						Log.i("BIBLIO",
								"**** Load bottom reach: " + (currentPage + 1));

						String nextUrl = "";
						// offset is always 1 here, so the loop matches position currentPage + 1.
						// If several links share that position, the last one in the list is kept.
						int offset = 1;
						if (pages != null) {
							// rechercher la page suivante
							if (pages != null) {
								Log.d("BiblioM",
										"-> Current page=" + currentPage);

								for (int i = 0; i < pages.size(); i++) {
									if (offset > 0) {
										if (pages.get(i).getPos() == currentPage + 1) {
											nextUrl = pages.get(i).getUrl();
										}
									}
									if (offset < 0) {
										if (pages.get(i).getPos() == currentPage - 1) {
											nextUrl = pages.get(i).getUrl();
										}
									}
								}
								Log.d("BiblioM", "Next url= "
										+ nextUrl);

								// An empty nextUrl means no link exists for the next position, so
								// nothing is loaded and the rows stay.
								if (nextUrl.equals("")) {
									Log.i("BiblioM",
											"Plus de pages disponibles");
								} else {
									// Only the URL changes, and it takes precedence in the task.
									// listBrowse is not cleared, so the next page's rows are
									// appended and numbered after the existing ones.
									FormParam.setUrl(nextUrl);
									searchStart();

									new RetreiveFeedTask().execute();
								}
							} else {
								Log.d("BiblioM", "No next page?");
							}
						} else {
							Log.d("BiblioM", "Page is null");
						}// pages!=null

						Log.d("BiblioM", "Page en cours = " + currentPage);
					}// !loadingMore
				}//lastPage
			}// onBottomReach

		});

		Log.d("BiblioM", "Author is   :" + FormParam.getAuthor());
		Log.d("BiblioM", "Url is      :" + FormParam.getUrl());

		// Precedence: an explicit url wins, then author or word. With none of them set, only the
		// empty-result title is shown. A search run again (after a rotation) replaces the rows.
		listBrowse.clear();
		if (FormParam.getUrl() != null) {
			searchStart();
			new RetreiveFeedTask().execute();
		} else {
			if (FormParam.getAuthor()==null && FormParam.getWord()==null) {
				// With no query at all, the progress layout is hidden and the list stays empty.
				tvLabelTitre.setText(getString(R.string.label_browse_titre_no_result));
				LinearLayout search = (LinearLayout) findViewById(R.id.SearchLayout);
				search.setVisibility(LinearLayout.GONE);
			}else{
				searchStart();
				new RetreiveFeedTask().execute();
			}
		}

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM", "<OnCreate> - intantiation de l'application...");

		// Recuperer le parametre (URL optionnel)
		FormParam.setUrl(getIntent().getExtras().getString("url"));
		// FormParam is reset from the intent before super.onCreate runs. The launching intent must
		// carry extras because getExtras() is used without a check. The word is cleared so an
		// earlier typed search does not carry over.
		FormParam.setAuthor((getIntent().getExtras().getString("SEARCH_AUTHOR")));
		FormParam.setWord(null);
		FormParam.setContexte(getIntent().getExtras().getString("CONTEXTE"));
		// A missing CONTEXTE falls back to BROWSE, which hides the back-to-list menu item.
		if (FormParam.contexte == null) {
			FormParam.contexte = "BROWSE";// Defaut
		}

		super.onCreate(savedInstanceState);
		
		// Affiche le clavier a l'ouverture
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}// onCreate

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_alone, menu);
		return true;
	}// onCreateOptionsMenu

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Back-to-list is enabled and shown only when the screen was opened with CONTEXTE "LIST".
		// Back-to-browse is always disabled and hidden here.
		if (menu.findItem(R.id.open_back_to_list) != null) {
			(menu.findItem(R.id.open_back_to_list))
					.setEnabled((FormParam.getContexte().equals("LIST")))
					.setVisible((FormParam.getContexte().equals("LIST")));
		}
		if (menu.findItem(R.id.open_back_to_browse) != null) {
			(menu.findItem(R.id.open_back_to_browse)).setEnabled(false).setVisible(false);
		}
		return true;
	}// onPrepareOptionsMenu

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The open_menu item sends INTENT_MENU to the caller and closes this screen. false is
		// returned for every item, including this one.
		if (item.getItemId() == R.id.open_menu) {
			setTrackerButton(getApplicationContext(), "action", "recherche", "menu_retour");

			setResult(INTENT_MENU);
			finish();
		}
		return false;
	}// onOptionsItemSelected

	/**
	 * Ajoue le parametre de retour dans la zone de texte
	 */
	public void setSearchLayout() {
		
		// Fills the field in the same order the task uses for author and word: author if set, else
		// word, else empty text.
		if (FormParam.getAuthor() != null ) {
			setTextView(R.id.searchEDT, FormParam.getAuthor());

		} else {
			if (FormParam.getWord() != null) {
				setTextView(R.id.searchEDT, FormParam.getWord());
			} else {
				setTextView(R.id.searchEDT, "");
			}
		}
	}

	/**
	 * Classe de recherch online
	 * 
	 * 
	 */
	class RetreiveFeedTask extends AsyncTask<String, Void, BrowseResultBean> {
		/**
		 * Records a failed fetch. onPostExecute only sees the null result and shows the no-result
		 * title.
		 */
		private Exception exception;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected BrowseResultBean doInBackground(String... params) {
			try {
				// currentPosition captures the row count before this page's rows are added.
				// loadingMore is cleared in onPostExecute's finally block.
				loadingMore=true;
				currentPosition=listBrowse.size();
				

				GetDataBrowse g = new GetDataBrowse();
				// Same precedence as onRefresh: URL first, then author, then word. If none is set,
				// getResult is returned without any search call.
				if (FormParam.getUrl() != null) {
					g.search(FormParam.getUrl());
				} else {
					if (FormParam.getAuthor() != null) {
						g.searchMotCle(FormParam.getAuthor());
					} else {
						if (FormParam.getWord() != null) {
							g.searchMotCle(FormParam.getWord());
						}
					}
				}

				return g.getResult();
			} catch (Exception e) {
				this.exception = e;
				return null;
			}
		}

		protected void onPreExecute(BrowseResultBean result) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(BrowseResultBean result) {
			HashMap<String, String> b;
			
			try{
				
			// Recherche terminee, afficher le formulaire
			searchFinish();

			// Preparer les donnees
			if (result != null) {

				// Kept in fields so the bottom-reached handler can find the next page link.
				currentPage = result.getCurrentPage();
				Log.d("BiblioM", "-> Current page=" + currentPage);
				pages = result.getPages();

				if (result.getBrowser() != null) {
					Log.d("BiblioM", "BROWSER not NULL");

					if (result.getPages() != null) {
						if (result.getPages().size() == 0) {
							lastPage = currentPage;
						} else {
							// lastPage is the position of the last pagination link. For example,
							// links at 1 to 8 on page 3 give 8. No links give currentPage, and the
							// check below keeps it at least currentPage, which stops further
							// bottom loading.
							lastPage = result.getPages()
									.get(result.getPages().size() - 1)
									.getPos();
						}

						if (lastPage < currentPage) {
							lastPage = currentPage;
						}

						// $1 becomes the total row count after this page, $2 the current page and
						// $3 the last page. For example, 20 rows plus 20 new on page 2 of 5 reads
						// 40, 2, 5.
						String s = getString(R.string.label_search_items);
						s = s.replace("$1",(listBrowse.size()+result.getBrowser().size())+"");						
						s = s.replace("$2", currentPage+"");
						s = s.replace("$3", lastPage+"");
						tvLabelTitre.setText(s);
					} else {
						// Liste de resultat
						tvLabelTitre.setText(result.getBrowser().size() + " "
								+ getString(R.string.search_items));
					}

					// Ajouter les resultats a la liste
					for (int i = 0; i < result.getBrowser().size(); i++) {
						b = new HashMap<String, String>();
						// Numbering continues from the existing rows, so the first row of a second
						// 20-row page is #21.
						b.put("w_titre", "#"+(listBrowse.size()+1)+" - "+result.getBrowser().get(i).getTitle().getValue());
						b.put("w_editeur", result.getBrowser().get(i).getEdition());
						b.put("w_page", result.getBrowser().get(i).getPage());
						b.put("w_url", result.getBrowser().get(i).getTitle().getUrl());
						b.put("w_sync", "detail");
						
						listBrowse.add(b);
					}// for

				} else {

					// If neither browser nor preselection data is present, no rows are added but
					// the adapter is still rebuilt below.
					if (result.getPreselection() != null) {
						Log.d("BiblioM", "PRESELECTION not NULL");

						if(result.getPages() != null){
							// Derniere page locale, le champ lastPage n'est pas modifie
							int lastPage;
							// Unlike the browser branch, a single link (size 1) also falls back to
							// currentPage.
							if (result.getPages().size() > 1) {
								lastPage = result.getPages().get(result.getPages().size() - 1).getPos();
							} else {
								lastPage=currentPage;
							}

							if (lastPage < currentPage) {
								lastPage = currentPage;
							}
							
							String s = getString(R.string.label_search_items);
							s = s.replace("$1",(listBrowse.size()+result.getPreselection().size())+"");
							s = s.replace("$2", currentPage+"");
							s = s.replace("$3", lastPage+"");
							tvLabelTitre.setText(s);
							
						}else{
							// Liste de resultat
							tvLabelTitre.setText(result.getPreselection().size() + " " + getString(R.string.search_categories));
						}

						// Ajouter les resultats a la liste
						for (int i = 0; i < result.getPreselection().size(); i++) {
							b = new HashMap<String, String>();
							b.put("w_titre","#"+(listBrowse.size()+1)+" - "+result.getPreselection().get(i).getTitle().getValue());
							b.put("w_editeur", "");
							b.put("w_page", getString(R.string.label_entry)+result.getPreselection().get(i).getNbEntree());
							b.put("w_url", result.getPreselection().get(i).getTitle().getUrl());
							b.put("w_sync", "browse");

							listBrowse.add(b);
						}// for
					} // getPreselection()!=null
				}

				// Creer l'adaptateur
				SpecialJobAdapter mScheduleHolds = new SpecialJobAdapter("BROWSE", getApplicationContext(), 
						listBrowse,
						R.layout.list_browse, 
						new String[] { "w_titre", "w_url", "w_editeur", "w_page", "w_sync" },
						new int[] { R.id.tvBrowseTitre, R.id.tvBrowseUrl, R.id.tvBrowseEditeur, R.id.tvBrowsePage, R.id.tvBrowseSync });
					
				// Remplir la liste
				listView.setAdapter(mScheduleHolds);
				// A new adapter is set on each load, and setSelection then scrolls to the row
				// before the new page.
				listView.setSelection(currentPosition-1);
									
				// Notification du swipe, une seule fois
				if(!showSwipe){
					showSwipe = true;
					setNotification(getApplicationContext(),getString(R.string.label_swipe_search)); 
				}

			} else {
				tvLabelTitre.setText(getString(R.string.label_browse_titre_no_result));
			}
			}finally{
				// Cleared in finally so an exception while building rows does not block later page
				// loads.
				loadingMore = false;
			}
		}// PostExecute
	}// RetreiveFeedTask

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BiblioM", "onActivityResult");
		
		if (requestCode == INTENT_DETAILS) {
			// Activity Detail, code=3 return to search
			Log.d("BiblioM", "On Result Settings: details");
			// A request for the same author's works replaces the list with a search on the
			// returned author URL. The URL wins in the task, while the author refills the search
			// field.
			if (resultCode == INTENT_GOTO_DETAILS_DU_MEME_AUTEUR) {
				// recherche Auteur
				
				FormParam.setUrl(data.getStringExtra("INTENT_DATA_AUTEUR_URL"));
				FormParam.setAuthor(data.getStringExtra("INTENT_DATA_AUTEUR_VAL"));
				listBrowse.clear();
				searchStart();
				new RetreiveFeedTask().execute();
				
			}//resultCode==31
			
			// An INTENT_MENU answer from the detail screen closes this screen too.
			if (resultCode == INTENT_MENU) {
				finish();
			}//resultCode==9
		}
	}
	
	/**
	 * Classe qui permet de stocker les elements du formulaire de recherche
	 * 
	 * 
	 */
	public static class FormParam {
		/**
		 * These static fields outlive any single activity, so every BrowseActivity instance shares
		 * the query state until onCreate or a search overwrites it.
		 */
		static String author;
		static String url;
		static String word;
		static String contexte;

		public static String getWord() {
			return word;
		}

		public static void setWord(String fword) {
			word = fword;
		}

		public static String getUrl() {
			return url;
		}

		public static String getAuthor() {
			return author;
		}

		public static String getContexte() {
			return contexte;
		}

		public static void setUrl(String furl) {
			url = furl;
		}

		public static void setAuthor(String fauthor) {
			// Null clears the author, so the task and setSearchLayout fall back to the word. An
			// empty string is stored as is and still counts as set, so searchMotCle receives "".
			if (fauthor != null ) {
				if (fauthor.equals("")){
					author = "";
				}
			}
			author = fauthor;
		}

		public static void setContexte(String fcontexte) {
			contexte = fcontexte;
		}
	}// FORMPARAM

}// BROWSE
