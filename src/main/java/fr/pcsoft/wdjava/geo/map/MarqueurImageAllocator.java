/*
 * Supplier that returns a new WDMarqueurImage on each call to creer.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class MarqueurImageAllocator
    implements ObjetSupplier<WDMarqueurImage> {

  @Override
  public WDMarqueurImage creer() {
    return new WDMarqueurImage();
  }
}
