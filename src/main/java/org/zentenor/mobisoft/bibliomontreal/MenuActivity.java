/*
 * Supplies the library menu with this app's Configuration singleton and one explicit Intent per
 * destination: settings, browse, main, information, ideas and nouveaute screens. Each getter
 * builds a new Intent on every call, so extras the base class puts on one Intent never carry over
 * to a later call.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class MenuActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.MenuActivity 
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
  public Intent getActivityBrowse() {
    return new Intent(this, BrowseActivity.class);
  }

  @Override
  public Intent getActivityMain() {
    return new Intent(this, MainActivity.class);
  }

  @Override
  public Intent getActivityInformation() {
    return new Intent(this, InformationActivity.class);
  }

  @Override
  public Intent getActivityIdeas() {
    return new Intent(this, IdeasActivity.class);
  }

  @Override
  public Intent getActivityNouveaute() {
    return new Intent(this, NouveauteActivity.class);
  }
}
