package fr.pcsoft.wdjava.core.serial;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Interface décrivant une classe réalisant l'écriture de valeurs dans un format donné
 * 
 * @see SerialFormat
 */
public interface ValueWriter {

   public void write(WDObjet objet, Serializer parseur) throws SerialException;

}
