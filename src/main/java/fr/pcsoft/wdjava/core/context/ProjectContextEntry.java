package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.WDComponent;

/**
 * Contexte attaché à un élément de projet.
 */
class ProjectContextEntry extends ContextEntry
{
  private WDComponent projet;

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#getProjet()
   */
  @Override
  public WDComponent getProjet()
  {
    return projet;
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#clear()
   */
  @Override
  public void clear()
  {
    super.clear();
    projet = null;    
  }

  public ProjectContextEntry(WDComponent _projet)
  {
    super(0,null);
    projet = _projet;
  }

}
