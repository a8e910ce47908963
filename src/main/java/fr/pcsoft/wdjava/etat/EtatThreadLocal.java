package fr.pcsoft.wdjava.etat;

/**
 * Classe en charge de mettre en place une classe de ThreadLocal pour {@link EtatPrintSession}.
 */
final class EtatThreadLocal
    extends ThreadLocal<EtatPrintSession> {

  /**
   * Constructeur.
   */
  public EtatThreadLocal() {
    super();
  }

  @Override
  protected EtatPrintSession initialValue() {
    return new EtatPrintSession();
  }

}
