/*
 * Specialises the library browse screen for this app: it returns the Configuration singleton and
 * an explicit Intent targeting this app's DetailsActivity.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class BrowseActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.BrowseActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivityDetails() {
    return new Intent(getApplicationContext(), DetailsActivity.class);
  }
}
