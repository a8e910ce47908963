package fr.pcsoft.wdjava.core.context;

/**
 * Creation du contexte {@link WDContexteVM}.
 */
final class VMContexteFactory implements ContexteFactory<WDContexteVM>
{

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContexteFactory#create()
   */
  @Override
  public WDContexteVM create()
  {
    return new WDContexteVM();
  }

}
