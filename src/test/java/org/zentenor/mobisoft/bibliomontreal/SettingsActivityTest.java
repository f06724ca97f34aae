/*
 * Tests the settings screen's list of stored cards and the card form it opens for results. Helpers
 * fill and submit the form, waiting until it closes or a new toast appears. They also render each
 * row to read its name and whether its background is highlighted. A third helper sends a
 * long-press menu choice with a hand-built context menu info for one row. Cards are kept in
 * preferences under SETTINGS_NB_ACCOUNT with NOM_i and CARTE_ID_i keys, which the second test
 * seeds directly. The active card's name also sits under NOM.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bibliomontrealapplib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cards of the settings screen and their form, as the patron adds, picks, edits and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** Fills the card form and submits it; returns the notice shown, or null when the form closed. */
	static String submit(CompteActivity form, String nom, String carte, String pin) {
		((EditText) form.findViewById(R.id.Compte_nomEDT)).setText(nom);
		((EditText) form.findViewById(R.id.Compte_CarteIdEDT)).setText(carte);
		((EditText) form.findViewById(R.id.Compte_MotDePasseEDT)).setText(pin);
		// The toast count taken before the click lets the wait tell a new notice from earlier
		// ones. The wait ends on whichever comes first, the form finishing or a new toast, so an
		// accepted card returns null.
		int toasts = ShadowToast.shownToastCount();
		form.findViewById(R.id.btCompteCorrect).performClick();
		AppTestSupport.waitFor(() -> form.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return form.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	/** The names of the list's rows, "*" after the highlighted one. */
	static String rows(SettingsActivity settings) {
		ListView list = (ListView) settings.findViewById(R.id.listViewComptes);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view. It counts as highlighted when its
			// ColorDrawable background has an alpha above zero.
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.v_nom)).getText())
					.append(((ColorDrawable) row.getBackground()).getAlpha() > 0 ? "*" : "").append(";");
		}
		return s.toString();
	}

	@Test
	public void aCardIsAddedOnceTheCatalogueAcceptsIt() {
		SettingsActivity settings = AppTestSupport.start(SettingsActivity.class, null);
		// With no card stored, the screen opens the card form by itself at start.
		ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
		CompteActivity form = AppTestSupport.start(CompteActivity.class, opened.intent);
		// After cancelling and a configuration change, the screen opens no second form.
		form.findViewById(R.id.btCompteAnnuler).performClick();
		shadowOf(settings).receiveResult(opened.intent, shadowOf(form).getResultCode(), null);
		settings.onConfigurationChanged(settings.getResources().getConfiguration());
		assertNull(shadowOf(settings).getNextStartedActivityForResult());

		shadowOf(settings).clickMenuItem(R.id.id_compte_ajouter);
		opened = shadowOf(settings).getNextStartedActivityForResult();
		form = AppTestSupport.start(CompteActivity.class, opened.intent);
		// An empty card number and a wrong PIN each keep the form open with the same notice. Only
		// the matching number and PIN close it.
		assertEquals("Les données ne sont pas valides.", submit(form, "Jean Exemple", "", "00000000"));
		assertEquals("Les données ne sont pas valides.", submit(form, "Jean Exemple", "00000000000000", "1234"));
		assertNull(submit(form, "Jean Exemple", "00000000000000", "00000000"));
		// Handing the form's result back adds the card as the only row, highlighted as active.
		shadowOf(settings).receiveResult(opened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("Jean Exemple*;", rows(settings));

		TextView help = (TextView) settings.findViewById(R.id.tvSettingsListLabel);
		// Each press of the help entry flips the label between visible and gone.
		shadowOf(settings).clickMenuItem(R.id.open_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		shadowOf(settings).clickMenuItem(R.id.open_help);
		assertEquals(View.GONE, help.getVisibility());
		shadowOf(settings).clickMenuItem(R.id.open_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A new screen after the reset still lists the saved card as active and opens no form,
		// since a card is stored.
		AppTestSupport.reset();
		SettingsActivity again = AppTestSupport.start(SettingsActivity.class, null);
		assertEquals("Jean Exemple*;", rows(again));
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	/** Picks an entry of a row's long-press menu. */
	static void longPress(SettingsActivity settings, int entry, int row) {
		// The row index goes in the position field. The anonymous RoboMenuItem returns this info
		// from getMenuInfo, as a real long press would supply it.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, 0);
		settings.onContextItemSelected(new RoboMenuItem(entry) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void aTapActivatesACardAnEditKeepsItsPlaceADeleteAsksFirst() {
		AppTestSupport.saveCard("Jean Exemple", "00000000000000", "00000000");
		// Two more cards are added at indexes 1 and 2 after the one saved at index 0, bringing the
		// count to 3.
		AppTestSupport.prefs().edit().putInt("SETTINGS_NB_ACCOUNT", 3).putString("NOM_1", "Marie Tremblay")
				.putString("CARTE_ID_1", "11111111111111").putString("NOM_2", "Paul Gagnon").putString("CARTE_ID_2", "22222222222222").commit();
		SettingsActivity settings = AppTestSupport.start(SettingsActivity.class, null);
		assertEquals("Jean Exemple*;Marie Tremblay;Paul Gagnon;", rows(settings));

		((ListView) settings.findViewById(R.id.listViewComptes)).performItemClick(null, 2, 0);
		// A tap on row 2 moves the highlight there and stores that card's name under NOM.
		assertEquals("Jean Exemple;Marie Tremblay;Paul Gagnon*;", rows(settings));
		assertEquals("Paul Gagnon", AppTestSupport.prefs().getString("NOM", ""));

		longPress(settings, R.id.id_compte_modifier, 0);
		ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
		CompteActivity form = AppTestSupport.start(CompteActivity.class, edit.intent);
		// Editing row 0 opens the form already filled with that card's number.
		assertEquals("00000000000000", ((EditText) form.findViewById(R.id.Compte_CarteIdEDT)).getText().toString());
		((EditText) form.findViewById(R.id.Compte_nomEDT)).setText("JEAN EXEMPLE");
		form.onConfigurationChanged(form.getResources().getConfiguration());
		// The typed name stays in the field across a configuration change of the form.
		assertEquals("JEAN EXEMPLE", form.getTextView(R.id.Compte_nomEDT));
		assertNull(submit(form, "JEAN EXEMPLE", "00000000000000", "00000000"));
		shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		// The edited card keeps its row 0, and the highlight stays on row 2.
		assertEquals("JEAN EXEMPLE;Marie Tremblay;Paul Gagnon*;", rows(settings));

		longPress(settings, R.id.id_compte_supprimer, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Voulez-vous vraiment supprimer ce compte ?", shadowOf(confirm).getMessage());
		// The account is deleted only after the positive button of the confirm dialog.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		// Row 1 is gone and the others keep their order. The highlight follows the active card to
		// its new index 1, and the stored count drops from 3 to 2.
		assertEquals("JEAN EXEMPLE;Paul Gagnon*;", rows(settings));
		assertEquals(2, AppTestSupport.prefs().getInt("SETTINGS_NB_ACCOUNT", 0));
	}
}
