package fr.pcsoft.wdjava.core.context;

/**
 * Creation du contexte associé à la classe.
 */
final class DefaultContexteFactory implements ContexteFactory<WDContexte>
{

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteFactory#create()
   */
  @Override
  public WDContexte create()
  {
    return new WDContexte();
  }

}
