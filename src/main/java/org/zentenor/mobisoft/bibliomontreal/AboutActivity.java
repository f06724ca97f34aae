/*
 * Hooks the library's about screen into this app by returning the app-wide Configuration singleton
 * as its configuration.
 */
package org.zentenor.mobisoft.bibliomontreal;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class AboutActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.AboutActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }
}
