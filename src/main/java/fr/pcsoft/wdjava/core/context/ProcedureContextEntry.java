package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.Procedure;

/**
 * Contexte attaché à une procédure.
 */
class ProcedureContextEntry extends ContextEntry
{
  /**
   * Procédure associée au contexte.
   */
  private Procedure procedure;

  /**
   * Constructeur de la classe.
   * @param _id identifiant du contexte.
   * @param _p {@link Procedure} associée au contexte.
   */
  public ProcedureContextEntry(int _id,Procedure _p)
  {
    super(_id,null);
    procedure = _p;
  }
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#clear()
   */
  @Override
  public void clear()
  {
    super.clear();
    procedure = null;
  }

}
