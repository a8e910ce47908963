/*
 * Static helper that cannot be instantiated; it replaces the parameters of non-blocking processes
 * in place with copies.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Paramètres des procédures exécutées hors du traitement appelant.
 */
public final class WDParametre
{
	private WDParametre()
	{
	}

	/**
	 * Les paramètres d'un traitement non bloquant (thread, tâche parallèle, mise à jour différée de l'interface) lui
	 * sont passés par valeur : chacun est remplacé par une copie de sa valeur, l'appelant pouvant modifier ses
	 * variables pendant que le traitement s'exécute.
	 */
	public static void traiterParametreTraitementNonBloquant(WDObjet[] parametres)
	{
		// A null array is left as it is, and null entries stay null, since only non-null entries
		// are replaced by the result of inferCopie.
		if (parametres == null) {
			return;
		}
		for (int i = 0; i < parametres.length; ++i) {
			if (parametres[i] != null) {
				parametres[i] = parametres[i].inferCopie();
			}
		}
	}
}
