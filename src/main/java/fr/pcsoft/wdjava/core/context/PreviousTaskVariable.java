package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable associée à la valeur renvoyée par la tâche parallèle précédente.
 */
final class PreviousTaskVariable extends WDAbstractObjet
{
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#getRefProxy()
   */
  @Override
  public WDObjet getRefProxy()
  {
    return WDContexte.getMaTacheParallelePrecedente().awaitResult();
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#release()
   */
  @Override
  public void release()
  {
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.WDObjet#isVariableInterne()
   */
  @Override
  public boolean isVariableInterne()
  {
    return true;
  }

}
