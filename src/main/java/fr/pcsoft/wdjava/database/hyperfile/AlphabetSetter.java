package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Listener qui applique l'alphabet reçu à la couche native HyperFile
 * via <code>WDHF.setAlphabet</code>.
 */
final class AlphabetSetter extends AppEventAdapter {

	/**
	 * Constructeur.
	 */
	AlphabetSetter() {
	}

	@Override
	public void onWarning(String iBuffer) {
		try {
			WDHF.setAlphabet(StringTable.getCodePage(iBuffer));
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}
}
