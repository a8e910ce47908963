/*
 * Picks the binding manager for this repeated zone when createBindingManager runs: a
 * PollingLazyAdapter in multi-column mode, otherwise a DirectAccessBindingManager.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.lazyload.DirectAccessBindingManager;
import fr.pcsoft.wdjava.ui.lazyload.PollingLazyAdapter;

public class WDZoneRepeteeFichierAccesDirect extends WDZoneRepetee
{
  @Override
  protected void createBindingManager() {
    if (isModeMultiColonne()) {
      bindingManager = new PollingLazyAdapter(this);
    } else {
      bindingManager = new DirectAccessBindingManager(this);
    }
  }
}
