/*
 * Specialises the library settings screen with the Configuration singleton and explicit Intents
 * that open this app's CompteActivity and AboutActivity.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class SettingsActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.SettingsActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivityCompte() {
    return new Intent(this, CompteActivity.class);
  }

  @Override
  public Intent getActivityAbout() {
    return new Intent(this,AboutActivity.class);
  }
}
