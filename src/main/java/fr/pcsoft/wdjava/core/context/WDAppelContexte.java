package fr.pcsoft.wdjava.core.context;

/**
 * Accès aux contextes d'appel.
 * @see WDContexteHTTP
 * @see WDContexteMath
 * @see WDContexteChaine
 * @see WDContexte
 */
public class WDAppelContexte
{
  /**
   * Retourne le contexte associé à la classe demandée.
   * @param _a {@link Class} du contexte demandé.
   * @return {@link ContexteLifecycle}, contexte associé à la classe.
   * @see WDContexteChaine
   * @see WDContexteMath
   * @see WDContexteHTTP
   */
  public final static <T extends ContexteLifecycle> T getContexteByClass(Class<T> _a)
  {
    return ContextManager.getCurrent().getOrCreate(_a);
  }

  /**
   * Retourne le contexte {@link WDContexte} courant.
   * @return {@link WDContexte}, contexte.
   * @see WDContexteChaine
   * @see WDContexteMath
   * @see WDContexteHTTP
   */
  public final static WDContexte getContexte()
  {
    return ContextManager.getCurrent().getOrCreate(WDContexte.class);
  }

  /**
   * Retourne le contexte associé à la classe.
   * @param _a {@link Class} du contexte demandé.
   * @return {@link ContexteLifecycle}, contexte, ou <code>null</code> s'il n'existe pas.
   * @see WDContexteChaine
   * @see WDContexteMath
   * @see WDContexteHTTP
   */
  public final static <T extends ContexteLifecycle> T getContexte(Class<T> _a)
  {
    return ContextManager.getCurrent().getIfPresent(_a);
  }

}
