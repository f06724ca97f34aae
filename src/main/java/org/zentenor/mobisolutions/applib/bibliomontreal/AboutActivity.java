/*
 * Shows the installed version code and, unless the configuration reports full functionality, a
 * donation button. onCreate inflates the layout, reads the version from the package manager and
 * wires the button.
 */
package org.zentenor.mobisolutions.applib.bibliomontreal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.bibliomontrealapplib.R;

/**
 * 
 *         Classe affichant des informations relatives à la version de
 *         l'application.
 * 
 */
public abstract class AboutActivity extends PreferencesUtils {
	Button btDon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			// Flag 0 asks for no extra package details, since only versionCode is read. If the
			// package name is not found, the version label keeps its layout text and only the
			// stack trace is printed.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			setTextView(R.id.tvVersionCode, "Version: " + info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		btDon = (Button) findViewById(R.id.btDon);
		// GONE removes the button from the layout, so it takes no space, rather than just hiding
		// it.
		if (getConfiguration().isFullFonctionnality()){
			btDon.setVisibility(Button.GONE);
		}else{
			btDon.setVisibility(Button.VISIBLE);
			btDon.setOnClickListener(new View.OnClickListener() {
				// Bouton de don
				@Override
				public void onClick(View v) {
					// donate receives the application context, not the activity.
					donate(getApplicationContext());
				}//on click
			});
		}
	}

	@Override
	protected void onRefresh() {
		// Rien a faire...
		
	}
	
}
