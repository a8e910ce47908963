package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Crée les objets de type WDCouleurWL.
 */
final class CouleurAllocator implements ObjetSupplier<WDCouleurWL> {
  @Override
  public WDCouleurWL creer() {
    return new WDCouleurWL();
  }
}
