package fr.pcsoft.wdjava.core.erreur;

/**
 * Traitement des erreurs non fatales mis en place pour un contexte d'exécution.
 */
public interface GestionnaireErreur {
	/**
	 * @return Le traitement demandé (voir {@link fr.pcsoft.wdjava.core.context.WDContexte#setTraitementErreur})
	 */
	int getTraitement();

	/**
	 * Traite une erreur non fatale : selon le traitement, elle est relancée, confiée à une procédure, affichée...
	 *
	 * @param pErreur L'erreur à traiter
	 */
	void traiter(WDErreurNonFatale pErreur);
}
