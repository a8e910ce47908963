package fr.pcsoft.wdjava.core.context;

/**
 * Interface dédiée aux contextes.
 */
public interface ContexteLifecycle
{
  /**
   * Accesseur de sous-contexte.
   * @return {@link ContexteLifecycle} si le contexte demandé existe, <code>null</code> sinon.
   */
  ContexteLifecycle getSubContexte(boolean _b);
  
  /**
   * Suppression du contexte courant.
   */
  void clear();
}
