package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.ui.ElementContainer;

/**
 * <p>
 * Classe en charge de contenir l'ensemble des blocs associés à un état afin d'en gérer
 * dynamiquement la gestion.
 * </p>
 */
class EtatContainer
    extends ElementContainer {

  /**
   * L'état parent associé.
   */
  final WDEtat owner;

  /**
   * Constructeur.
   * 
   * @param pOwner l'état associé
   */
  EtatContainer(final WDEtat pOwner) {
    owner = pOwner;
  }

  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.ElementContainer#getOwner()
   */
  @Override
  public WDEtat getOwner() {
    return owner;
  }
}
