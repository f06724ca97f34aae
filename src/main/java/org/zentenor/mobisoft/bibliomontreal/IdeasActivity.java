/*
 * Specialises the library IdeasActivity with the Configuration singleton and an Intent that opens
 * this app's DetailsActivity, keeping navigation inside this package's subclasses.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class IdeasActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.IdeasActivity 
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivityDetails() {
    return new Intent(this, DetailsActivity.class);
  }
}
