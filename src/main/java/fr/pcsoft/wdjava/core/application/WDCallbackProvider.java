package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDCallback;

/**
 * Objet qui fournit lui-même la procédure à rappeler (une variable de type Procédure, un contexte d'appel...).
 */
public interface WDCallbackProvider
{
	/**
	 * @param nbArgs nombre de paramètres de l'appel (-1 : quelconque).
	 * @return la procédure à rappeler.
	 */
	WDCallback getCallback(int nbArgs);
}
