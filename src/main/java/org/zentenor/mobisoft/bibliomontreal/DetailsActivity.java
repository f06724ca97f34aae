/*
 * Specialises the library details screen with this app's Configuration singleton and explicit
 * Intents that open this app's IdeasActivity and ReservationActivity.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.annotation.SuppressLint;
import android.content.Intent;

import org.zentenor.mobisoft.bibliomontreal.config.Configuration;
import org.zentenor.mobisolutions.lib.IConfiguration;

/**
 * The NewApi suppression changes only lint checking, not runtime behaviour.
 */
@SuppressLint("NewApi")
public class DetailsActivity extends org.zentenor.mobisolutions.applib.bibliomontreal.DetailsActivity
{

  @Override
  public IConfiguration getConfiguration() {
    return Configuration.getInstance();
  }

  @Override
  public Intent getActivityIdeas() {
    return new Intent(this, IdeasActivity.class);
  }

  @Override
  public Intent getActivityReservation() {
    return new Intent(this, ReservationActivity.class);
  }
}
