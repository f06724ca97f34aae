/*
 * Lists the copies offered for a reservation at the branch and date passed in, and confirms the
 * copy the user taps. onRefresh, which runs again on each configuration change, reads the url,
 * loc, year, month and day extras and starts RetreiveFeedTask. That task calls
 * BookReservation.reservation off the main thread with user's credentials, then either finishes
 * with a result code or fills listSelect and the ListView. Tapping a row asks for confirmation and
 * then runs PostReservationTask with that row's "w_sync" id; it sets RESULT_OK or RESULT_CANCELED
 * from BookReservation.validate and finishes.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.bibliomontrealapplib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zentenor.lib.bibliom.BookReservation;
import org.zentenor.lib.bibliom.record.StockBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.SpecialJobAdapter;

//*****************************************
// SelectReservation
//******************************************
public abstract class SelectReservationActivity extends PreferencesUtils {
	ListView listView;
	/**
	 * One map per listed copy, keyed by the "w_" names bound to row views; a tapped row is read
	 * back by index, so its order must match the adapter's.
	 */
	List<HashMap<String,String>> listSelect = new ArrayList<HashMap<String,String>>();
	String url,loc;
	/**
	 * month is DatePicker's zero-based month as sent by ReservationActivity.
	 */
	int year,month,day;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("BiblioM", "** onConfigurationChanged **");
		onRefresh();
	}	
	
	/**
	 * Init
	 */
	@Override
	protected void onRefresh() {
		// Select Reservation
		setContentView(R.layout.activity_selreservation);
		listView = (ListView) findViewById(R.id.listViewSelRes);
		Intent i = getIntent();
		url = i.getExtras().getString("url");
		loc = i.getExtras().getString("loc");
		// getInt yields 0 for a missing key.
		year = i.getExtras().getInt("year");
		month = i.getExtras().getInt("month");
		day = i.getExtras().getInt("day");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    // index is final so the dialog callback can use it later to pick the row whose
		    // "w_sync" goes to validate.
		    public void onItemClick(AdapterView<?> parent, View v, final int index, long id){
		    	AlertDialog.Builder builder = new AlertDialog.Builder(SelectReservationActivity.this);
		    	builder.setPositiveButton(SelectReservationActivity.this.getString(R.string.btReserver),  new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id1) {
		    			// Values travel as strings in a fixed order, p[0] to p[5], and are parsed
		    			// back by position in doInBackground.
		    			new PostReservationTask().execute(
		    					SelectReservationActivity.this.url,
		    					SelectReservationActivity.this.loc,
		    					String.valueOf(SelectReservationActivity.this.year),
		    					String.valueOf(SelectReservationActivity.this.month),
		    					String.valueOf(SelectReservationActivity.this.day),
		    					listSelect.get(index).get("w_sync")
		    					);
		    		}
		    	});	
		    	builder.setMessage(SelectReservationActivity.this.getString(R.string.action_reservation))
		    	.setCancelable(true)		    	
		    	.setNegativeButton(SelectReservationActivity.this.getString(R.string.btCancel), new DialogInterface.OnClickListener() {
		    		// The negative button only closes the dialog.
		    		public void onClick(DialogInterface dialog, int id) {
		    		}
		    	});
		    	AlertDialog alert = builder.create();
		    	alert.show();
		    }
		});
		// Every refresh, including one after rotation, runs a new search.
		new RetreiveFeedTask().execute(url,loc,String.valueOf(year), String.valueOf(month), String.valueOf(day));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("BiblioM","<OnCreate> - SelectReservationActivity...");
		super.onCreate(savedInstanceState);
		
	}

	// ************************************************/
	class RetreiveFeedTask extends AsyncTask<String, Void, StockBean> {
		protected void onPreExecute(StockBean result) {		    
		}
		
		@Override
		protected StockBean doInBackground(String... p) {
			Log.d("BiblioM", "Lancement de la reservation...");
			// Runs off the UI thread; p[2] to p[4] parse back to year, month and day.
			return new BookReservation().reservation(p[0],user.getNom(), user.getCarteId(), user.getMotdepasse(),p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));
		}
		
		@Override
		protected void onPostExecute(StockBean result) {
			if (result==null) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (result.getNbExemplaire()==-99) {
				Log.d("BiblioM","Reservation effectu\u00e9e.");
				setResult(RESULT_OK);
				finish();
			} else if (result.getNbExemplaire()==-98) {
				Log.d("BiblioM","Reservation deja effectu\u00e9e.");
				setResult(RESULT_ALREADY_DONE);
				finish();
			} else if (result.getList()!=null) {
				// A repeated search (after a rotation) replaces the rows shown.
				listSelect.clear();
				for (int i=0;i<result.getList().size();i++) {
					HashMap<String, String> map = new HashMap<String, String>();		
					map.put("w_bibliotheque", result.getList().get(i).getBibliotheque() );								
					map.put("w_note",  result.getList().get(i).getNote());
					map.put("w_statut", result.getList().get(i).getStatut());
					// Every row carries the same search url.
					map.put("w_url", url);
					map.put("w_sync", result.getList().get(i).getIdRecord());			
					listSelect.add(map);
				}
				SpecialJobAdapter mScheduleHolds;
				// Keys and view ids pair by position: w_bibliotheque to tvBrowseTitre, w_url to
				// tvBrowseUrl, w_statut to tvBrowseEditeur, w_note to tvBrowsePage, w_sync to
				// tvBrowseSync.
				mScheduleHolds = new SpecialJobAdapter("SELRESERVATION",getApplicationContext(), listSelect,
						R.layout.list_browse,
						new String[] { "w_bibliotheque", "w_url", "w_statut", "w_note", "w_sync" },
						//android view ids
						new int[] { R.id.tvBrowseTitre,  R.id.tvBrowseUrl, R.id.tvBrowseEditeur, R.id.tvBrowsePage,  R.id.tvBrowseSync });
				listView.setAdapter(mScheduleHolds);
			}
		}
	}
	// ************************************************/
	class PostReservationTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... p) {
			// p[5] is the chosen row's "w_sync" id.
			Boolean result = new BookReservation().validate(p[0], user.getNom(), user.getCarteId(), user.getMotdepasse(),p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]),p[5]);
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// false gives RESULT_CANCELED, which makes ReservationActivity post its failure
			// notification; true gives RESULT_OK.
			if (result==false) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK);
			}
			// Finishes either way, so a failed confirmation is not retried from this screen.
			finish();
		}
	}		
	
}// Class
