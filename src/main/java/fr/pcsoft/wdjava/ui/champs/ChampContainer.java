package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIComponent;

public interface ChampContainer extends ChampContainer2 {

  void ajouter(String name, UIComponent element) ;

  boolean isNamespace() ;

  /**
   * Visits the objects of the container.
   *
   * @param visitor the visitor called for each object.
   * @param recursive the boolean option of the traversal.
   */
  void parcourirObjetAPCode(ChampListener visitor, boolean recursive) ;

  <T extends Container> T getConteneurManager();

}
