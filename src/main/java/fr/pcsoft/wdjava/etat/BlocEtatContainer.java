package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.ui.ElementContainer;

/**
 * Container associé au bloc d'état.
 */
class BlocEtatContainer
    extends ElementContainer {
  /**
   * Le bloc d'état associé.
   */
  final WDBlocEtat owner;

  /**
   * Constructeur.
   * 
   * @param pOwner le bloc d'état associé
   */
  BlocEtatContainer(final WDBlocEtat pOwner) {
    owner = pOwner;
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.ElementContainer#getOwner()
   */
  @Override
  public WDBlocEtat getOwner() {
    return owner;
  }
}
