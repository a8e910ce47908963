package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

public interface JsonAccessor {

   /**
    * Permet de récupérer la valeur se trouvant à l'index spécifié.
    * 
    * @param pIndex l'index de la valeur à récupérer.
    * @return l'objet contenant la valeur renseignée à cet index.
    */
   WDObjet getValue(int pIndex);

   /**
    * Permet de récupérer la table/collection contenant l'ensemble des valeurs accessibles par cet accesseur.
    * 
    * @return l'objet contenant la table des valeurs.
    */
   IWDCollection getCollection();

}
