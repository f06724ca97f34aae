/*
 * Adapter for the account list that highlights the active account. getView first lets
 * SimpleAdapter bind the mapped fields, then compares the row's card id with the active card id
 * stored in the same row. A match gets the second, opaque colour; anything else, including rows
 * missing either key, gets the transparent first colour.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Adapteur Liste des comptes.
 * La fonction getView() améliore le SimpleAdapter() pour mettre en couleur le compte actif.
 *
 */
public class SettingsAdapter extends SimpleAdapter implements Constantes {
    /**
     * Index 0 is fully transparent and index 1 is opaque; getView picks one by its index.
     */
    private int[] colors = new int[] { 0x00000000, 0xFFDD985C };
    List<HashMap<String, String>> items;

    public SettingsAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
        super(context, items, resource, from, to);
        this.items = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int colorPos = 0;
        // If the row or either key is missing, colorPos stays 0.
        if ( (items.get(position)!=null) && (items.get(position).get(SETTINGS_CARTE_ID)!=null) && (items.get(position).get(SETTINGS_ACTIVE_CARTE_ID)!=null) ) {
        	String status = items.get(position).get(SETTINGS_CARTE_ID);
        	String actif = items.get(position).get(SETTINGS_ACTIVE_CARTE_ID);
        	if (status.equals(actif))
        		colorPos = 1;
        }
        // The background is set on every call, so a recycled view that was highlighted is cleared
        // when it shows a non-active row.
        view.setBackgroundColor(colors[colorPos]);
        return view;
    }

}
