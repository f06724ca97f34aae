/*
 * Specialises the library reservation screen with the Configuration singleton and an explicit
 * Intent that opens this app's SelectReservationActivity from it.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

public class ReservationActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.ReservationActivity
{
  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivitySelectReservation() {
    return new Intent(this, SelectReservationActivity.class);
  }

}
