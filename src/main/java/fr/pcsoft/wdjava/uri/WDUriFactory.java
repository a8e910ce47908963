/*
 * Creates a fresh WDUri on every call to creer, for allocation through ObjetSupplier.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDUriFactory implements ObjetSupplier<WDUri> {
  @Override
  public WDUri creer() {
    return new WDUri();
  }
}
