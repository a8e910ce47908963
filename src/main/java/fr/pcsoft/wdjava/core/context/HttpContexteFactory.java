package fr.pcsoft.wdjava.core.context;

/**
 * Creation du contexte associé à la classe.
 */
final class HttpContexteFactory implements ContexteFactory<WDContexteHTTP>
{

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteFactory#create()
   */
  @Override
  public WDContexteHTTP create()
  {
    return new WDContexteHTTP();
  }

}
