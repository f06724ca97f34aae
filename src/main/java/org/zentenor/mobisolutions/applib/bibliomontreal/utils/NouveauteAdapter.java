package org.zentenor.mobisolutions.applib.bibliomontreal.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.example.bibliomontrealapplib.R;

import java.util.HashMap;
import java.util.List;

import org.zentenor.mobisolutions.lib.ImageLoader;

/**
 * Lignes de la liste des nouveautés: les textes de from/to et la couverture
 * lue à l'adresse "w_image" de chaque ligne.
 */
public class NouveauteAdapter extends SimpleAdapter {

    /* Un seul chargeur pour toutes les pages: son cache mémoire reste */
    private static ImageLoader imageLoader;

    List<HashMap<String, String>> items;

    public NouveauteAdapter(String mode, Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
        super(context, items, resource, from, to);
        // The same list the superclass displays, so position indexes both alike.
        this.items = items;
        // Locked on the class because imageLoader is static. The application context avoids
        // holding the first activity for as long as the loader lives.
        synchronized (NouveauteAdapter.class) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(context.getApplicationContext(), "BiblioMontrealCache");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Une ligne recyclée garde l'image d'une autre: remettre l'image d'attente
        ImageView cover = (ImageView) view.findViewById(R.id.ivBrowseImage);
        cover.setImageResource(R.drawable.cover_placeholder);
        // The view is registered even when w_image is empty. An older load for this recycled row
        // then cannot replace the placeholder.
        imageLoader.DisplayImage(items.get(position).get("w_image"), cover);

        return view;
    }

}
