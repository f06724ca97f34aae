/*
 * Gives the library NouveauteActivity the Configuration singleton and Intents for this app's
 * DetailsActivity and BrowseActivity.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class NouveauteActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.NouveauteActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivityDetails() {
    // Built from the application context, which suffices because an explicit Intent only uses it
    // to resolve the package.
    return new Intent(getApplicationContext(), DetailsActivity.class); 
  }

  @Override
  public Intent getActivityBrowse() {
    return new Intent (getApplicationContext(), BrowseActivity.class);
  }
}
