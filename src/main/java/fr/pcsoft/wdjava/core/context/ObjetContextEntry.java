package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Contexte attaché à un objet.
 */
class ObjetContextEntry extends ContextEntry
{
  /**
   * Objet en cours de traitement.
   */
  private WDObjet objet = null;
  /**
   * Label associé à l'objet.
   */
  private String label = "";
  
  /**
   * Constructeur de la classe
   * @param _id identifiant du contexte.
   * @param _window {@link UIComponent} fenêtre associée à l'objet.
   */
  public ObjetContextEntry(int _id,UIComponent _window)
  {
    super(_id,_window);
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#clear()
   */
  @Override
  public void clear()
  {
    super.clear();
    objet = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.pcsoft.wdjava.core.context.ContextEntry#getProjet()
   */
  @Override
  public WDComponent getProjet()
  {
    return (WDComponent)objet;
  }
}
