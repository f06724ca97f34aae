/*
 * Shows an account form for a name, a card id and a password, filled from the launching intent's
 * extras, and checks them when OK is pressed. The check runs GetDataReservation on a background
 * AsyncTask. A non-null result sends the entered values and the "id" extra back to the caller with
 * RESULT_OK. A null result, or any exception, keeps the screen open and shows a notification.
 * Because onRefresh reads the extras each time it builds the screen, onConfigurationChanged first
 * writes the current field values back into the intent.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.bibliomontrealapplib.R;

import org.zentenor.lib.bibliom.BookstoreBean;
import org.zentenor.lib.bibliom.GetDataReservation;
import org.zentenor.mobisolutions.applib.bibliomontreal.utils.Constantes;

public abstract class CompteActivity extends PreferencesUtils implements Constantes
{
	Button btOK;
	Button btAnnuler;
	Button btSupprimer;
	EditText motdePasseEdt;
	int index;

	@Override
	protected void onRefresh()
	{
		setContentView(R.layout.activity_compte);
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		// The "id" value is kept only so that it can be echoed back in the result.
		index = getIntent().getExtras().getInt("id");
		
		setTextView(R.id.Compte_nomEDT, getIntent().getExtras().getString("NOM"));
		setTextView(R.id.Compte_CarteIdEDT, getIntent().getExtras().getString("CARTE_ID"));
		setTextView(R.id.Compte_MotDePasseEDT, getIntent().getExtras().getString("PASSWORD"));
		
		// Bouton OK
		btOK = (Button) findViewById (R.id.btCompteCorrect);
		btOK.setOnClickListener (new View.OnClickListener() 
		{
			public void onClick(View v)
			{	
				// The field values are passed by position as name, card id and password, and
				// doInBackground reads them as params[0], params[1] and params[2].
				new RetreiveFeedTask ().execute(getTextView(R.id.Compte_nomEDT),
						                        getTextView(R.id.Compte_CarteIdEDT), 
						                        getTextView(R.id.Compte_MotDePasseEDT));
			}
		});
		
		// Bouton Annuler
		btAnnuler = (Button) findViewById (R.id.btCompteAnnuler);
		btAnnuler.setOnClickListener (new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Cancelling returns no data intent, so the caller gets only the result code.
				setResult (RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) 
	{
		super.onConfigurationChanged (newConfig);
		
		Log.d("BiblioM", "** onConfigurationChanged **");

		// The layout is rebuilt on rotation because the activity handles configuration changes
		// itself; onRefresh re-inflates views and rebinds listeners, and fills the fields again
		// from the extras, which keep what was typed.
		getIntent().putExtra("NOM", getTextView(R.id.Compte_nomEDT));
		getIntent().putExtra("CARTE_ID", getTextView(R.id.Compte_CarteIdEDT));
		getIntent().putExtra("PASSWORD", getTextView(R.id.Compte_MotDePasseEDT));
		onRefresh();
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

	}
	
	class RetreiveFeedTask extends AsyncTask<String, Void, BookstoreBean>
	{
		
		 private Exception exception;

		    /**
		     * Runs off the UI thread. Any exception is caught and turned into a null result, which
		     * onPostExecute then treats as invalid credentials.
		     */
		    protected BookstoreBean doInBackground(String... params)
		    {
		        try 
		        {
		        	GetDataReservation g = new GetDataReservation();
		        	
		        	Log.d("BiblioM", "Nom -> " + params[0]);
		        	Log.d("BiblioM", "Carte -> " + params[1]);
		        	Log.d("BiblioM", "Pass -> ****");
		        	
		        	// Only the first three arguments come from the form. The remaining ones are
		        	// fixed for every account check.
		        	return  g.run (params[0], params[1], params[2], "0", true, false);

		        } 
		        catch (Exception e) 
		        {
		            this.exception = e;
		        }
				return null;
		    }
		    
		    private boolean isReceivedDataValid (BookstoreBean result)
		    {
		    	// Validity means only that a bean came back. Its contents are not inspected.
		    	if (result != null)
		    		return true;
		    	return false;
		    }

		    protected void onPreExecute(BookstoreBean result)
		    {
		    }

		    /**
		     * Runs on the UI thread after doInBackground. It reads the fields again at this
		     * moment, so the result carries what is on screen now, not the values that were sent
		     * to the task.
		     */
		    protected void onPostExecute(BookstoreBean result)
		    {
		    	if (isReceivedDataValid (result))
		    	{
		    		Log.i("BiblioM", "Les données sont valides. index=" + index);
		    		// Le compte est valide, on retourne à l'Activity Parent.
					Intent resultIntent = new Intent ();

					resultIntent.putExtra ("id", CompteActivity.this.index);
					resultIntent.putExtra ("NOM", getTextView (R.id.Compte_nomEDT));
					resultIntent.putExtra ("CARTE_ID", getTextView (R.id.Compte_CarteIdEDT));
					resultIntent.putExtra ("PASSWORD", getTextView (R.id.Compte_MotDePasseEDT));
					setResult (RESULT_OK, resultIntent);
					finish();
		    	}
		    	else
		    	{
		    		Log.i("BiblioM", "Les données ne sont pas valides.");
		    		setNotification (getApplicationContext(), "Les données ne sont pas valides." );
		    	}
		    }
		}
}
