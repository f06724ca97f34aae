/*
 * Shows opening hours and address for a chosen Montreal library in an expandable list. onCreate
 * builds a name-to-id table and the ordered name list that feeds the spinner. onRefresh inflates
 * the layout and binds that spinner. Choosing a real library starts TaskRetreiveInformation with a
 * language and the library id, and onTaskCompleted keeps the returned BibliothequeInfoBean. The
 * inner adapter reads that bean to draw one address group followed by one group per schedule.
 * currentSelection holds the spinner position across layout rebuilds.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.zentenor.lib.bibliom.horaires.BibliothequeInfoBean;
import org.zentenor.lib.bibliom.horaires.HoraireBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.OnTaskCompleted;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.TaskRetreiveInformation;

public abstract class InformationActivity extends 
	PreferencesUtils implements OnTaskCompleted {

	Spinner bibliothequeSP;
	DatePicker datePicker1;
	ExpandableListView lvhoraires;
	TextView tvFermetureConges;
	TextView tvSearchWait;
	/**
	 * Latest result from TaskRetreiveInformation; the adapter reads it on every group and child it
	 * draws, so it must be set before an adapter is attached.
	 */
	BibliothequeInfoBean bibliothequeInfo;
	/**
	 * Maps each displayed library name to the id sent to the task; LinkedHashMap keeps insertion
	 * order, so spinner positions follow the order of the puts in onCreate.
	 */
	LinkedHashMap<String, String> arBibliotheque = new  LinkedHashMap<String, String>();
	/**
	 * Keys of arBibliotheque in map order; a spinner position is an index into this list, e.g.
	 * position 1 is "AHUNTSIC", which maps to id "2".
	 */
	List<String> lBibliotheque = new ArrayList<String>();
	String url = "";
	/**
	 * La seule chose qu'on peut garantir est la position...
	 * On va utiliser cette position pour mémoriser la selection
	 * dans le spinner.
	 */
	int currentSelection = -1;


	@Override
	public void onTaskCompleted(Object resultat) {
		// The task result is cast directly; a null result takes the error branch below.
		this.bibliothequeInfo = (BibliothequeInfoBean)resultat;
		if(this.bibliothequeInfo != null){
			this.tvSearchWait = (TextView) findViewById(R.id.tvSearchWait);
			this.tvSearchWait.setVisibility(View.GONE);
			this.lvhoraires.setVisibility(View.VISIBLE);
			// Fills the closing-notice view; the branch that follows hides it when the notice is
			// an empty string.
			setTextView(R.id.tvInfoFermetureConges, (String) this.bibliothequeInfo.getValue("HFERMCONGE"));
			/*
			 * Traiter le cas où il n'y a pas de fermeture...
			 */
			tvFermetureConges = (TextView) findViewById(R.id.tvInfoFermetureConges);
			if( this.bibliothequeInfo.getHFERMCONGE().equals("") ){
					tvFermetureConges.setVisibility(View.GONE);
			}else{
				tvFermetureConges.setVisibility(View.VISIBLE);
			}

			// A fresh adapter is made for each result, so the list always shows the bean just
			// received.
			ExpandableHoraireListAdapter expListAdapter = new ExpandableHoraireListAdapter(this);
			lvhoraires.setAdapter(expListAdapter);
			// Group 0 is the address block, so group 1 is the first schedule group; it is the one
			// opened by default.
			lvhoraires.expandGroup(1);
		} else {
			// On a null result the wait view stays visible and shows the error text instead of the
			// list.
			setTextView(R.id.tvSearchWait, getString(R.string.label_info_search_error));
		}
	}

	@Override
	public void onRefresh() {
		// Inflating the layout again replaces every view, so each view field is looked up anew
		// here.
		setContentView(R.layout.activity_information);
		this.lvhoraires = (ExpandableListView) findViewById(R.id.lvInfo);
		this.tvSearchWait = (TextView) findViewById(R.id.tvSearchWait);
		this.tvSearchWait.setVisibility(View.GONE);
		ArrayAdapter<String> adapterBibliotheque = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lBibliotheque);
		adapterBibliotheque.
		setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		this.bibliothequeSP = (Spinner) findViewById(R.id.bibliothequeSP);
		bibliothequeSP.setAdapter(adapterBibliotheque);
		// Restores the position saved by onCreate or by the last real choice, so a layout rebuild
		// keeps the chosen library.
		this.bibliothequeSP.setSelection(currentSelection);
		/*
		 * Sélection de la bibliothèque dans le combo box...
		 */
		this.bibliothequeSP.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						// Position 0 is the "---" placeholder added first in onCreate, so nothing
						// is fetched until a real library is picked.
						if(position != 0){
							/*
							 * In case, we have to fallback to this position
							 */
							currentSelection = position;
							/*
							 * Determiner la langue d'information...
							 */
							String langue = Locale.getDefault().getLanguage();
							Log.i("BiblioM", "Langue d'information: " + langue);
							/*
							 * N'utilisera que Anglais par defaut...
							 */
							if(!(langue.equals("fr") || langue.equals("en"))) {
								langue = "en";
							}
							/*
							 * Faire le rafraichissement des horaires...
							 */
							tvSearchWait = (TextView) findViewById(R.id.tvSearchWait);
							tvSearchWait.setVisibility(View.VISIBLE);
							lvhoraires.setVisibility(View.GONE);
							TaskRetreiveInformation searchInfo = 
									new TaskRetreiveInformation(InformationActivity.this);
							// Sends the language and the id looked up through the displayed name,
							// e.g. position 2 gives "BELLEVILLE" and id "5"; the result arrives
							// through onTaskCompleted.
							searchInfo.execute(langue, 
									arBibliotheque.get(lBibliotheque.get(position)));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}

				});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("BiblioM","** onConfigurationChanged **");
		// Rebuilds the whole layout for the new configuration; the spinner comes back on
		// currentSelection.
		onRefresh();
	}

	/**
	 * Groups are laid out as group 0 for the address, with one child, then groups 1..n, one per
	 * schedule in bibliothequeInfo. In a schedule group, child 0 is a column header and child k is
	 * schedule entry k-1.
	 */
	public class ExpandableHoraireListAdapter extends BaseExpandableListAdapter {
		private Context myContext;

		public ExpandableHoraireListAdapter(Context context){
			this.myContext = context;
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
		public View getChildView(int groupPostion, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, since address
			// rows and schedule rows use different layouts.
			LayoutInflater inflater = (LayoutInflater) 
					this.myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(groupPostion == 0){
				convertView= inflater.inflate(R.layout.list_address, null);
			} else {
				convertView= inflater.inflate(R.layout.list_three_columns, null);
			}

			if(groupPostion == 0){ 
				Log.d("BiblioM","Group position = " + groupPostion);
				Log.d("BiblioM","childPosition = " + childPosition);
				TextView rowInfo = (TextView)convertView.findViewById(R.id.tvRow1);
				rowInfo.setText(bibliothequeInfo.getTitre());
				rowInfo = (TextView)convertView.findViewById(R.id.tvRow2);
				// The address arrives with HTML line breaks and superscript tags; breaks become
				// newlines and superscript markers are removed, so the text shows in a plain
				// TextView.
				rowInfo.setText(bibliothequeInfo.getAdresse()
						.replace("<br>","\n")
						.replace("<sup>","")
						.replace("</sup>",""));
				rowInfo = (TextView)convertView.findViewById(R.id.tvRow3);
				rowInfo.setText(bibliothequeInfo.getCode_postal());
				rowInfo = (TextView)convertView.findViewById(R.id.tvRow4);
				rowInfo.setText(bibliothequeInfo.getContact());
				rowInfo = (TextView)convertView.findViewById(R.id.tvRow5);
				rowInfo.setText(""); //Laisser vide pour l'instant

				/*
				 * Si cliqué, le bouton ouvre le code postal dans 
				 * une application de cartes 
				 */
				Button btMap = (Button)convertView.findViewById(R.id.btMap);
				btMap.setOnClickListener(new View.OnClickListener() {            
					@Override
					public void onClick(View v) {
				    			try {
									String code = getTextView(R.id.tvRow3);
									// Builds a geo query URI from the postal code text, e.g.
									// "geo:0,0?q=H2X 1Y4", which a map app resolves as a search.
									String uri =  "geo:0,0?q=" + code;
						            startActivity(new Intent(Intent.ACTION_VIEW, 
						            		Uri.parse(uri)));
				            } catch (ActivityNotFoundException ex  ) {
				            	// When no app handles the geo URI, startActivity throws
				            	// ActivityNotFoundException, and a message is shown instead of
				            	// crashing.
				            	showMessage(getApplicationContext(), 
				            			getString(R.string.map_message_not_installed), 
				            			getString(R.string.map_message_not_installed_title));
				                Log.d("BiblioM","L'application n'est pas installée.");
				            }
					}
				});




			} else {
				Log.d("BiblioM","--------");
				Log.d("BiblioM","Group position -> " + groupPostion);
				Log.d("BiblioM","Child position -> " + childPosition);
				// Child 0 of each schedule group is the header row: an empty day column, then the
				// adult and youth labels.
				if (childPosition == 0) {
					TextView rowInfo = (TextView)convertView.findViewById(R.id.tvCol1);
					rowInfo.setText("");
					rowInfo = (TextView)convertView.findViewById(R.id.tvCol2);
					rowInfo.setText(getString(R.string.info_adulte));
					rowInfo = (TextView)convertView.findViewById(R.id.tvCol3);
					rowInfo.setText(getString(R.string.info_jeune));
				} else {
					// Schedule key = getHoraires_group()[group - 1], entry = child - 1; e.g. group
					// 2, child 3 reads the third HoraireBean of the second schedule key.
					TextView rowInfo = (TextView)convertView.findViewById(R.id.tvCol1);
					rowInfo.setText((bibliothequeInfo.getHoraires().
							get(bibliothequeInfo.getHoraires_group()[groupPostion - 1])).
							get(childPosition - 1).getJour());

					rowInfo = (TextView)convertView.findViewById(R.id.tvCol2);
					rowInfo.setText((bibliothequeInfo.getHoraires().
							get(bibliothequeInfo.getHoraires_group()[groupPostion - 1])).
							get(childPosition - 1).getAdulte());

					rowInfo = (TextView)convertView.findViewById(R.id.tvCol3);
					rowInfo.setText((bibliothequeInfo.getHoraires().
							get(bibliothequeInfo.getHoraires_group()[groupPostion - 1])).
							get(childPosition - 1).getJeune());
				}
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Schedule groups count one extra child for the header row, e.g. a schedule with 7
			// days gives 8 children; the address group always has exactly one.
			if( groupPosition >= 1) {
				return (bibliothequeInfo.getHoraires().
						get(bibliothequeInfo.getHoraires_group()[groupPosition - 1])).size() + 1;// + 1 pour le header
			} else {
				return 1;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// One group per schedule entry in the map plus the address group, e.g. 2 schedules
			// give 3 groups.
			return bibliothequeInfo.getHoraires().size() + 1; //1 pour l'adresse.
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) 
						this.myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_header, null);
			}

			TextView groupName = (TextView) convertView.findViewById(R.id.articleHeaderTextView);

			// Header text walks the map's entries to the (group - 1)-th key, while children index
			// through getHoraires_group(), so both must list the schedules in the same order for a
			// header to sit above its own rows.
			if(groupPosition != 0){
				int i = 0;
				Iterator<?> it = bibliothequeInfo.getHoraires().entrySet().iterator();
				while (it.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, List<HoraireBean>> pairs = (Map.Entry<String, List<HoraireBean>>) it.next();

					if( (groupPosition -1) == i ){
						String val = pairs.getKey();
						groupName.setText(getString(R.string.label_info_prefixe_horaire) + " " + val );
						break;
					}
					i++;
				}
			} else {
				groupName.setText(getString(R.string.infoAdresse));
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Builds the library table, then the name list, and then restores the saved selection before
	 * handing off to the parent's creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM","<OnCreate> - Intantiation de l'application...");
		/*
		 * Initilisation de la liste des bibliothèques
		 */
		arBibliotheque.put("---", "---");
		// The "---" entry must remain first, since the spinner listener treats position 0 as "no
		// library".
		arBibliotheque.put("AHUNTSIC", "2");
		arBibliotheque.put("BELLEVILLE", "5");
		arBibliotheque.put("BENNY", "6");
		arBibliotheque.put("BIBLIOTHEQUE INTERCULTURELLE", "7");
		arBibliotheque.put("CARTIERVILLE", "10");
		arBibliotheque.put("CHARLEROI", "12");
		arBibliotheque.put("COTE-DES-NEIGES", "13");
		arBibliotheque.put("DU BOISE", "429");
		arBibliotheque.put("FRONTENAC", "16");
		arBibliotheque.put("GEORGES-VANIER", "17");
		arBibliotheque.put("HAUT-ANJOU", "18");
		arBibliotheque.put("HENRI-BOURASSA", "19");
		arBibliotheque.put("HOCHELAGA", "20");
		arBibliotheque.put("ILE DES SOEURS", "21");
		arBibliotheque.put("JEAN-CORBEIL", "22");
		arBibliotheque.put("LA PETITE-PATRIE", "25");
		arBibliotheque.put("LANGELIER", "24");
		arBibliotheque.put("LE PREVOST", "26");
		arBibliotheque.put("L'LE-BIZARD", "27");
		arBibliotheque.put("L'OCTOGONE", "28");
		arBibliotheque.put("BIBLIOTHEQUE DE LA MCC", "8");
		arBibliotheque.put("MAISONNEUVE", "29");        

		arBibliotheque.put("MARC-FAVREAU", "438");
		arBibliotheque.put("MARIE-UGUAY", "30");
		arBibliotheque.put("MERCIER", "31");
		arBibliotheque.put("MILE END", "32");
		arBibliotheque.put("NOTRE-DAME-DE-GRACE", "35");
		arBibliotheque.put("PARC-EXTENSION", "36");
		arBibliotheque.put("PERE-AMBROISE", "11");
		arBibliotheque.put("PIERREFONDS", "37");
		arBibliotheque.put("PLATEAU MONT-ROYAL", "38");
		arBibliotheque.put("POINTE-AUX-TREMBLES", "39");  
		arBibliotheque.put("RIVIERE-DES-PRAIRIES", "43");
		arBibliotheque.put("ROBERT-BOURASSA", "44");
		arBibliotheque.put("ROSEMONT", "45");
		arBibliotheque.put("ROXBORO", "46");
		arBibliotheque.put("SAINT-CHARLES", "47");
		arBibliotheque.put("SAINT-HENRI", "34");
		arBibliotheque.put("SAINT-LEONARD", "49");
		arBibliotheque.put("SAINT-MICHEL", "50");
		arBibliotheque.put("SAINT-PIERRE", "51");
		arBibliotheque.put("SALABERRY", "54");
		arBibliotheque.put("SAUL-BELLOW", "55");

		arBibliotheque.put("VERDUN", "56");
		arBibliotheque.put("VIEUX SAINT-LAURENT", "48");        

		// Copies names in map order so that list indexes and spinner positions match.
		for(Map.Entry<String, String> entry : arBibliotheque.entrySet()){
			lBibliotheque.add(entry.getKey());
		}
		/*
		 * Est-ce qu'on a deja une info en mémoire sur cet usager?
		 */
		this.currentSelection = lBibliotheque.indexOf( this.user.getBibliotheque() );
		// currentSelection has just been set from the user's saved library name; indexOf gives -1
		// when that name is not in the list.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}   

}
