/*
 * Specialises the library main screen: configuration comes from the shared Configuration
 * singleton, and the base class gets explicit Intents for this app's SettingsActivity and
 * DetailsActivity.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class MainActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.MainActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivitySettings() {
    return new Intent(this, SettingsActivity.class);
  }

  @Override
  public Intent getActivityDetails() {
    return new Intent(this, DetailsActivity.class);
  }
}
