/*
 * SimpleAdapter whose getView adjusts each bound row according to the mode string given at
 * construction. In CONTEXTE_BROWSE it hides the publisher view when "w_editeur" is empty. In
 * "HOLDS" it colours rows that have a non-empty "w_statut". In "ITEMS" it examines statuses that
 * start with "RETOUR". The row maps are the list passed in, read by position.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import java.util.HashMap;
import java.util.List;

public class SpecialJobAdapter extends SimpleAdapter {

    // 0 -> transparent, 1 -> vert translucide, 2 -> rouge translucide
    private int[] colors = new int[] { 0x00000000, 0x4000FF00 };
    /**
     * Three colours indexed 0 to 2, the last two with 0x40 alpha; only index 0 is used in getView.
     */
    private int[] colorsRetour = new int[] { 0x00000000, 0x4000FF00, 0x40FF0000 };
    String mode;
    List<HashMap<String, String>> items;

    /**
     * mode is compared with equals on every getView call, so it must not be null.
     */
    public SpecialJobAdapter(String mode, Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
        super(context, items, resource, from, to);
        this.items = items;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Cacher l'editeur lorsqu'il n'existe pas dans la fiche détail
        if (mode.equals(Constantes.CONTEXTE_BROWSE)) {
        	TextView v1 = (TextView) view.findViewById( R.id.tvBrowseEditeur );
        	// In browse mode every row must hold a "w_editeur" value, because equals is called on
        	// it without a null check.
        	if (items.get(position).get("w_editeur").equals("")) {
        		v1.setVisibility( View.GONE );
        	} else {
        		v1.setVisibility( View.VISIBLE );
        	}
        }

        // Mode HOLD -> Vert (statut présent) ou transparent
        if (mode.equals("HOLDS")) {
            int colorPos = 0;
            // A status of "" keeps index 0 (transparent), and any other text gives index 1.
            if ( (items.get(position)!=null) && (items.get(position).get("w_statut")!=null) ) {
	            String status = items.get(position).get("w_statut");
	            if (!status.equals(""))
	            	colorPos = 1;	// Attention!
	        	view.setBackgroundColor(colors[colorPos]);
            }
        }

        if (mode.equals("ITEMS")) {
        	Log.d(Constantes.CONTEXTE_LIST,"Call ITEMS");
        	if ( (items.get(position)!=null) && (items.get(position).get("w_statut")!=null) ) {
	            String status = items.get(position).get("w_statut");
	            
	            // E.g. "RETOUR X" splits into two parts and gets colorsRetour[0], which is
	            // transparent; a bare "RETOUR" splits into one part and its background is left as
	            // it was.
	            if ( status.startsWith("RETOUR") ) {
	            	String[] ar = status.split(" ");
	            	if (ar.length>1) {
	            		int colorPos = 0;	// Attention!
    		        	view.setBackgroundColor(colorsRetour[colorPos]);
	            	}
	            }
        	}
        }
        
        return view;
    }

}
