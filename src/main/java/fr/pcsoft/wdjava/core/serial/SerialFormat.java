package fr.pcsoft.wdjava.core.serial;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Interface décrivant une classe lectrice de données destinées à restorer un objet sérialisé dans un format donné.
 * 
 * @see ValueWriter
 */

public interface SerialFormat {

   public void load(Serializer parseur, WDObjet objet) throws SerialException;

   public void reset();

   public String getFormatName();
}
