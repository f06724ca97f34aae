/*
 * AsyncTask that runs BibliothequeInfoReader.reader on a background thread with the first two
 * string parameters. On the UI thread it passes the resulting bean to the OnTaskCompleted
 * listener. Any caught failure makes the result null, so the listener must handle null. Callers
 * must pass at least two parameters to execute.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.simple.parser.ParseException;
import org.zentenor.lib.bibliom.horaires.BibliothequeInfoBean;
import org.zentenor.lib.bibliom.horaires.BibliothequeInfoReader;

/**
 * AsyncTask to load the Information content of the library.
 *
 */
public class TaskRetreiveInformation extends AsyncTask<String, Void, BibliothequeInfoBean>{

	private Exception exception;
	private OnTaskCompleted listener;

	public TaskRetreiveInformation(OnTaskCompleted listener){
		this.listener = listener;
	}

	/**
	 * The listener can be replaced before the task finishes; whichever is set when onPostExecute
	 * runs receives the result.
	 */
	public void setListener(OnTaskCompleted listener){
		this.listener = listener;
	}

	@Override
	protected BibliothequeInfoBean doInBackground(String... params) {
		try {
			BibliothequeInfoReader reader = new BibliothequeInfoReader();
			return reader.reader(params[0],params[1]);
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			this.exception = e;
		}	
		// Every caught exception ends here, so failure is seen by the listener only as a null
		// result.
		return null;
	}

	private boolean isReceivedDataValid(BibliothequeInfoBean result){
		if(result == null)
			return false;
		else
			return true;
	}
	protected void onPreExecute(BibliothequeInfoBean result) {

	}


	@Override
	protected void onPostExecute(BibliothequeInfoBean result){
		// A null result is logged but still passed to the listener, so the listener must accept
		// null.
		if(!isReceivedDataValid(result))
			Log.e("BiblioM", "Les données reçues sont nulles!?");

		// Event a l'tilisateur...
		listener.onTaskCompleted(result);
	}
}
