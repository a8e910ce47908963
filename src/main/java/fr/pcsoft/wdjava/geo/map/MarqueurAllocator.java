/*
 * Allocator through which the runtime creates markers: it reports WDMarqueur as its class, builds
 * a new one per call, and uses type code 111, which is not dynamic.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class MarqueurAllocator
    implements IWDAllocateur {

  @Override
  public Class getClasseWD() {
    return WDMarqueur.class;
  }

  @Override
  public WDObjet creerInstance() {
    return new WDMarqueur();
  }

  @Override
  public int getTypeWL() {
    return 111;
  }

  @Override
  public boolean isDynamique() {
    return false;
  }
}
