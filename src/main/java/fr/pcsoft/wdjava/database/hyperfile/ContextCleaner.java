package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Listener de libération des contextes HyperFile.
 * <p>
 * À l'événement <code>onFinished</code>, parcourt tous les contextes HyperFile
 * enregistrés, du dernier au premier, et déclenche leur libération via {@link WDHF_Contexte#release()}.
 * </p>
 */
final class ContextCleaner extends AppEventAdapter {

	/**
	 * Constructeur.
	 */
	ContextCleaner() {
	}

	@Override
	public void onFinished() {
		// On supprime tous les contextes si necessaire
		synchronized (WDHF_Contexte.contextes) {
			if (!WDHF_Contexte.contextes.isEmpty()) {
				for (int i = WDHF_Contexte.contextes.size() - 1; i >= 0; i--) {
					WDHF_Contexte c = (WDHF_Contexte) WDHF_Contexte.contextes.get(i);
					c.release();
				}
			}
		}
	}
}
