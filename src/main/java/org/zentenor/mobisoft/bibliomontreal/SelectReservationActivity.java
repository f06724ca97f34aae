/*
 * Hooks the library's SelectReservationActivity into this app by returning the app-wide
 * Configuration singleton as its configuration.
 */
package org.zentenor.mobisoft.bibliomontreal;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class SelectReservationActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.SelectReservationActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }
}
