/*
 * Collects a library branch and a date for a reservation and hands them to a selection screen that
 * a subclass supplies. onCreate fills an ordered map from branch names to codes, plus a list of
 * the names in the same order, before calling super.onCreate. onRefresh, which also runs on each
 * configuration change, rebuilds the layout, reads the "url" and "titre" extras and binds the
 * spinner to that list. The OK button stores the chosen branch on user and then starts
 * getActivitySelectReservation() for a result, unless the "---" entry at position 0 is selected.
 * onActivityResult passes RESULT_OK or RESULT_ALREADY_DONE back to the caller and finishes; any
 * other result only posts a notification.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//*****************************************
// Reservation
//******************************************
public abstract class ReservationActivity extends PreferencesUtils {
 
	 DatePicker datePicker1;
	 /**
	  * Maps each branch display name to the code sent as the "loc" extra; LinkedHashMap keeps
	  * insertion order, so spinner positions follow the order of the puts in onCreate.
	  */
	 LinkedHashMap<String,String> arBibliotheque = new LinkedHashMap<String,String>();
	 /**
	  * Keys of arBibliotheque in the same order and the spinner adapter's backing list, so a
	  * spinner position indexes this list and, through the name, the map.
	  */
	 List<String> lBibliotheque = new ArrayList<String>();
	 Spinner bibliothequeSP;
	 ArrayAdapter adapterBibliotheque;
	 /**
	  * Read from the "url" extra on every refresh and forwarded unchanged to the selection
	  * activity.
	  */
	 String url="";
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("BiblioM", "** onConfigurationChanged **");
		// onRefresh inflates the layout again for the new configuration, so the date and branch
		// are reset from the calendar and from user rather than kept.
		onRefresh();
	
	}
	
	/* (non-Javadoc)
	 * @see org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils#onRefresh()
	 */
	@Override
	public void onRefresh() {
		/** Reservation Form **/
		setContentView(R.layout.activity_reservation);

		showAds(R.id.adView);
		Intent i = getIntent();
		// getExtras() is null when the intent carries no extras, so the caller must always supply
		// "url" and "titre".
		this.url = i.getExtras().getString("url");
		String strTitre = i.getExtras().getString("titre");
		setTextView(R.id.tvReservationTitre,strTitre);
		datePicker1=(DatePicker)findViewById(R.id.datePicker1);
		Calendar cal = Calendar.getInstance();
		datePicker1.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
		adapterBibliotheque=new ArrayAdapter(this,android.R.layout.simple_spinner_item, lBibliotheque);
		adapterBibliotheque.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    bibliothequeSP = (Spinner) findViewById(R.id.bibliothequeSP);
	    bibliothequeSP.setAdapter(adapterBibliotheque);
	    // indexOf matches the saved name exactly against the keys and gives -1 when it is not one
	    // of them.
	    bibliothequeSP.setSelection(lBibliotheque.indexOf(user.getBibliotheque()));
		
		Button btOK = (Button) findViewById(R.id.btCorrect);
		btOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("BiblioM", "Bibliotheque -> "+bibliothequeSP.getSelectedItem().toString());
				// The choice is stored and saved before the position check, so even "---" is
				// persisted.
				user.setBibliotheque(bibliothequeSP.getSelectedItem().toString());
				updateUserList();
				saveSettings(usersToList());
				
				DatePicker datePicker1=(DatePicker)findViewById(R.id.datePicker1);
				Log.d("BiblioM", "Reservation");
				Log.d("BiblioM", "Name: "+user.getNom());	
				Log.d("BiblioM", "Code: "+user.getCarteId());
				Log.d("BiblioM", "Pin : ****");
				Log.d("BiblioM", "Year  : "+ datePicker1.getYear());
				Log.d("BiblioM", "Month : "+ datePicker1.getMonth());
				Log.d("BiblioM", "Day   : "+ datePicker1.getDayOfMonth());
				// Two-step lookup: the position gives the name (position 1 is "AHUNTSIC"), and the
				// name gives its code, trailing spaces included.
				Log.d("BiblioM", "Loc   : "+ arBibliotheque.get(lBibliotheque.get(bibliothequeSP.getSelectedItemPosition())));
				Log.d("BiblioM", "Url   : "+ url);				
				// Position 0 holds "---", put first in onCreate, so it counts as no branch chosen
				// and only a message is shown.
				if (bibliothequeSP.getSelectedItemPosition()!=0) {
					Log.d("BiblioM","Call intent Selection Reservation Activity");
					Intent i = getActivitySelectReservation();
					i.putExtra("url",url);
					i.putExtra("loc",arBibliotheque.get(lBibliotheque.get(bibliothequeSP.getSelectedItemPosition())));
					// getMonth() is zero-based (January is 0) and is sent as is.
					i.putExtra("year",datePicker1.getYear());
					i.putExtra("month",datePicker1.getMonth());
					i.putExtra("day",datePicker1.getDayOfMonth());
					// The outcome comes back through onActivityResult under
					// INTENT_RESERVATION_SELECTION.
					startActivityForResult(i, INTENT_RESERVATION_SELECTION);
				} else {
					showMessage(getApplicationContext(),getString(R.string.label_msg_reservation_impossible_sel_bib), getString(R.string.label_msg_reservation_titre));
				}
			}
		});		
		
		Button btAnnuler = (Button) findViewById(R.id.btAnnuler);
		btAnnuler.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel returns without touching the saved branch.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Both collections must be filled before super.onCreate, since the superclass ends up calling
	 * onRefresh, which binds the spinner to lBibliotheque.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM","<OnCreate> - ReservationActivity...");
		// Put first so it takes spinner position 0, which the OK handler reads as no selection.
		arBibliotheque.put("---","---");
		arBibliotheque.put("AHUNTSIC","a78  ");
		arBibliotheque.put("BELLEVILLE","m18  ");
		arBibliotheque.put("BENNY","c56  ");
		arBibliotheque.put("BIBLIOTHEQUE INTERCULTURELLE","c58  ");
		arBibliotheque.put("CARTIERVILLE","a79  ");
		arBibliotheque.put("CHARLEROI","m19  ");
		arBibliotheque.put("COTE-DES-NEIGES","c57  ");
		arBibliotheque.put("DU BOISE","s85  ");
		arBibliotheque.put("FRONTENAC","f53  ");
		arBibliotheque.put("GEORGES-VANIER","g63 ");
		arBibliotheque.put("HAUT-ANJOU","j15 ");
		arBibliotheque.put("HENRI-BOURASSA","m17 ");
		arBibliotheque.put("HOCHELAGA","h26  ");
		arBibliotheque.put("ILE DES SOEURS","v76  ");
		arBibliotheque.put("JEAN-CORBEIL","j14  ");
		arBibliotheque.put("LA PETITE-PATRIE","r39  "); 
		arBibliotheque.put("LANGELIER","h27  ");
		arBibliotheque.put("LE PREVOST","x33  ");
		arBibliotheque.put("L'LE-BIZARD","i90  ");
		arBibliotheque.put("L'OCTOGONE","l71  ");
		arBibliotheque.put("BIBLIOTHEQUE DE LA MCC","m20  ");
		arBibliotheque.put("MAISONNEUVE","h29  ");
		arBibliotheque.put("MARC-FAVREAU","r418 "); 
		arBibliotheque.put("MARIE-UGUAY","g64  ");
		arBibliotheque.put("MERCIER","h28  ");
		arBibliotheque.put("MILE END","y47  ");
		arBibliotheque.put("NOTRE-DAME-DE-GRACE","c59  ");
		arBibliotheque.put("PARC-EXTENSION","x34  ");
		arBibliotheque.put("PERE-AMBROISE","f52  ");
		arBibliotheque.put("PIERREFONDS","p87  ");
		arBibliotheque.put("PLATEAU MONT-ROYAL","y48  "); 
		arBibliotheque.put("POINTE-AUX-TREMBLES","t10  ");
		arBibliotheque.put("RIVIERE-DES-PRAIRIES","t11  ");
		arBibliotheque.put("ROBERT-BOURASSA","o45  ");
		arBibliotheque.put("ROSEMONT","r40  "); 
		arBibliotheque.put("ROXBORO","p88  ");
		arBibliotheque.put("SAINT-CHARLES","g66  ");
		arBibliotheque.put("SAINT-HENRI","g65  ");
		arBibliotheque.put("SAINT-LAURENT","s84  ");
		arBibliotheque.put("SAINT-LEONARD","n22  ");
		arBibliotheque.put("SAINT-MICHEL","x35  ");
		arBibliotheque.put("SAINT-PIERRE","b69  ");
		arBibliotheque.put("SALABERRY","a80  ");
		arBibliotheque.put("SAUL-BELLOW","b68  ");
		arBibliotheque.put("VERDUN","v75  ");
		arBibliotheque.put("BIBLIO-COURRIER","zse  "); 
		arBibliotheque.put("SERVICE DE PEB","zbmp "); 
		// Copies the unique keys into lBibliotheque in insertion order, keeping both collections
		// aligned by position.
		for (Map.Entry<String, String> entry : arBibliotheque.entrySet()) {
			Log.d("BiblioM",entry.getKey()+ " -> "+entry.getValue());
			lBibliotheque.add(entry.getKey());
		}
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Subclasses return the Intent for the selection screen; this class adds the url, loc, year,
	 * month and day extras to it.
	 */
	public abstract Intent getActivitySelectReservation();
	
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		Log.d("BiblioM","onActivityResult");
		// Results for other request codes are ignored.
		if (requestCode == INTENT_RESERVATION_SELECTION) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				// Any other code, RESULT_CANCELED included, leaves this form open and posts the
				// failure notification.
				if (resultCode == RESULT_ALREADY_DONE) {
					setResult(RESULT_ALREADY_DONE);
					finish();
				} else {
					Log.d("BiblioM","Reservation KO");
					setNotification(getApplicationContext().getApplicationContext(),getString(R.string.label_msg_reservation_ko));
				}
			}
		}
	}
	
	
	
}// Class
