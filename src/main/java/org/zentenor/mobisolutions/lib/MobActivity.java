package org.zentenor.mobisolutions.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.millennialmedia.android.MMAdView;

/**
 * Activité de base des écrans: licence, publicité, messages et accès aux
 * champs texte.
 */
public abstract class MobActivity extends Activity {

	public abstract IConfiguration getConfiguration();

	/**
	 * Vérifie la licence. Sans licence confirmée, l'utilisateur en est averti
	 * et l'écran se ferme quand il ferme l'avertissement.
	 */
	public void checkLicense(String key) {
		new LicenseChecker(this, key).checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow(int reason) {
			}

			@Override
			public void dontAllow(int reason) {
				// La réponse peut arriver hors du thread principal
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLicenseRefused();
					}
				});
			}
		});
	}

	private void showLicenseRefused() {
		// The license answer can come after the screen has closed. No dialog may be shown on a
		// finishing or destroyed activity.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.licence_refused_title)
				.setMessage(R.string.licence_refused_message)
				.setPositiveButton(R.string.licence_close, null)
				.create();
		// Dismissal covers the button, back and a touch outside alike, so every way out of the
		// dialog closes the screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Affiche la bannière publicitaire dans le conteneur, sauf en version
	 * complète.
	 */
	public void showAds(int containerId) {
		ViewGroup container = (ViewGroup) findViewById(containerId);
		// Cleared first so that repeated calls never stack banners.
		container.removeAllViews();
		// In full mode the container takes no space at all.
		if (getConfiguration().isFullFonctionnality()) {
			container.setVisibility(View.GONE);
		} else {
			container.addView(new MMAdView(this, getConfiguration().getMMEDIA_ADSID()));
			container.setVisibility(View.VISIBLE);
		}
	}

	public static void setNotification(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Message avec un bouton OK. Le dialogue est construit sur l'activité: le
	 * contexte reçu peut être celui de l'application.
	 */
	public void showMessage(Context context, String message, String title) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public void setTextView(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public void setTextView(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	public String getTextView(int id) {
		// Throws if id is missing from the current layout or is not a TextView.
		return ((TextView) findViewById(id)).getText().toString();
	}

	/**
	 * Ouvre la page de l'application dans le magasin d'applications (depuis
	 * l'activité: le contexte reçu peut être celui de l'application).
	 */
	public void donate(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		try {
			// Without an app to open market: links, only a log line is written and the user sees
			// nothing.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("BiblioM", "Aucun magasin d'applications: " + e.getMessage());
		}
	}
}
