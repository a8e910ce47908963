package fr.pcsoft.wdjava.core.context;

/**
 * Interface dédiée à la création de contextes.
 * @see WDContexte
 * @see WDContexteHTTP
 * @see WDContexteMath
 * @see WDContexteChaine
 * @see StringContextFactory
 * @see MathContextFactory
 * @see HttpContexteFactory
 */
public interface ContexteFactory<T extends ContexteLifecycle>
{
  /**
   * Création d'un contexte associé à la classe. 
   * @return {@link ContexteLifecycle}, contexte associé.
   * @see MathContextFactory
   * @see StringContextFactory
   */
  T create();
}
