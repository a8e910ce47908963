package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 *  Erreur interne déclenchée lors d'une anomalie liée à la manipulation d'un ou plusieurs tags
 *
 */
public class TagException extends FrameworkException {

	/**
	 * @param aMessage Message de l'erreur
	 */
	public TagException(String aMessage) {
		super(aMessage);
	}

}
