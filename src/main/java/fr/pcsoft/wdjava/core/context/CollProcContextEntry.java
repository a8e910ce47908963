package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDComponent;

/**
 * Contexte attaché à une collection de procédures.
 */
public class CollProcContextEntry extends ContextEntry
{
  /**
   * Collection proc associée au contexte.
   */
  private WDCollProc collProc;

  /*
   * (non-Javadoc)
   * 
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#getProjet()
   */
  @Override
  public WDComponent getProjet()
  {
    return collProc;
  }

  /**
   * Constructeur de la classe.
   * @param _id identifiant du contexte.
   * @param _p {@link WDCollProc} associée au contexte.
   */
  public CollProcContextEntry(int _id, WDCollProc _p)
  {
    super(_id,null);
    collProc = _p;
  }

  /**
   * Retourne le nom de la collection de procédures, chaîne vide si aucune.
   */
  public final String getCollProcName()
  {
    return collProc != null ? collProc.getName() : "";
  }
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#clear()
   */
  @Override
  public void clear()
  {
    super.clear();
    collProc = null;
  }

}
