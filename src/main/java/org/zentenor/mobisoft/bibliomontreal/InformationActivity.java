/*
 * Hooks the library's InformationActivity into this app by returning the app-wide Configuration
 * singleton as its configuration.
 */
package org.zentenor.mobisoft.bibliomontreal;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class InformationActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.InformationActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }
}
