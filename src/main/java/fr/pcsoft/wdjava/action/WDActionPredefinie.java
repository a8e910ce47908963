/*
 * Hands a predefined action number and its parameters to ActionDispatcher and raises an error when
 * the dispatcher reports it as not handled; checkParameterCount lets callers enforce a minimum
 * parameter count.
 */
package fr.pcsoft.wdjava.action;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

/**
 * Actions prédéfinies (ExécuteActionPrédéfinie) : chaque action connue est exécutée par {@link ActionDispatcher} ;
 * une action inconnue ou appelée avec trop peu de paramètres est une erreur.
 */
public class WDActionPredefinie {

	public static void executeActionPredefinie(int action, WDObjet[] parametres) {
		// A null parameter array is replaced by an empty one, so the dispatcher never receives
		// null.
		if (!ActionDispatcher.execute(action, parametres != null ? parametres : new WDObjet[0])) {
			WDErreurManager.raiseError("Action " + action + " is not supported");
		}
	}

	protected static void checkParameterCount(int nombre, WDObjet[] parametres) {
		// Only too few parameters is an error; extra ones pass. Example: nombre 2 with 1 given
		// reports "2 parameter(s) expected, 1 given".
		if (parametres.length < nombre) {
			WDErreurManager.raiseError(nombre + " parameter(s) expected, " + parametres.length + " given");
		}
	}
}
