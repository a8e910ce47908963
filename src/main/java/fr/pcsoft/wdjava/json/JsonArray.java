package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

@SuppressWarnings("serial")
final class JsonArray extends WDTableauSimple implements JsonElement {
   
   /**
    * Constructeur d'un tableau d'une seule dimension.
    * @param size la taille du tableau.
    */
   JsonArray(int size) {
      super(0,new int[] {size},0,new JsonArrayElementFactory(),true);
      setDynamic(true);
   }   
}
