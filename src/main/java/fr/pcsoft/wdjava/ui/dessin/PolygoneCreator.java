/*
 * Allocates WDPolygone objects, either empty or bound to an existing native reference passed as a
 * long.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Crée les objets de type WDPolygone.
 */
final class PolygoneCreator implements DinoAllocator<WDPolygone> {

  @Override
  public WDPolygone creer() {
    return new WDPolygone();
  }

  @Override
  public WDPolygone creerInstanceDino(long ptrReference) {
    return new WDPolygone(ptrReference);
  }
}
