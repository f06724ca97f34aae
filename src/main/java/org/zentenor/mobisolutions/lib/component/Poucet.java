/*
 * Shows a horizontal row of disabled radio buttons as a position indicator. The constructor reads
 * the dot count from XML attributes and passes it to setNbCailloux, which rebuilds one RadioGroup
 * child and keeps its buttons in list. setIndicateurActif then checks one button by index, and the
 * shared RadioGroup unchecks the previously checked one.
 */
package org.zentenor.mobisolutions.lib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.zentenor.mobisolutions.lib.R;

public class Poucet extends LinearLayout {
	Context context;
	int indicateurActif;
	int nbCailloux;
	List<RadioButton> list = new ArrayList<RadioButton>();

	public Poucet(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The attribute array is read once here, then recycled.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.org_zentenor_mobisolutions_lib_component_Poucet, 0, 0);
		this.setGravity(Gravity.CENTER);
		// The number of dots defaults to 0, which gives an empty group.
		int n = attributes.getInteger(R.styleable.org_zentenor_mobisolutions_lib_component_Poucet_nbCailloux, 0);
		attributes.recycle();
		setNbCailloux(n);
	}
	
	public int getNbCailloux() {
		return nbCailloux;
	}

	/**
	 * Rebuilds every dot from scratch, so any checked state is lost until setIndicateurActif is
	 * called again; a zero or negative count leaves an empty group.
	 */
	public void setNbCailloux(int nbCailloux) {
		RadioButton caillouTemp;
		
		this.nbCailloux = nbCailloux;
		this.removeAllViews();
		list.clear();
		RadioGroup rgTemp = new RadioGroup(context);
		rgTemp.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < this.nbCailloux; i++) {
			caillouTemp = new RadioButton(context);
			// Disabled so that taps cannot move the shown position.
			caillouTemp.setEnabled(false);
			caillouTemp.setGravity(Gravity.CENTER);
			list.add(caillouTemp);
			rgTemp.addView(caillouTemp);
		}
		this.addView(rgTemp);
	}

	public int getIndicateurActif() {
		return indicateurActif;
	}

	/**
	 * The index is stored even when out of range: with 3 dots, an index of 3 is kept but no button
	 * is checked.
	 */
	public void setIndicateurActif(int indicateurActif) {
		this.indicateurActif = indicateurActif;
		if (list != null && indicateurActif >= 0 && indicateurActif < list.size()
				&& list.get(indicateurActif) != null) {
			list.get(indicateurActif).setChecked(true);
			invalidate();
			requestLayout();	
		}
	}
}
