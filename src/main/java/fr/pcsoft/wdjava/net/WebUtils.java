/*
 * Opens a web address through WDAppUtils.openUri and turns its CodeException into a WL runtime
 * error, so callers never handle a checked exception.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;

/**
 * Ouverture d'une adresse web dans le navigateur de l'appareil.
 */
public final class WebUtils {

	private WebUtils() {
	}

	/** Ouvre l'adresse ; l'absence d'application pour l'ouvrir est une erreur WL. */
	public static void openUrl(String url) {
		try {
			WDAppUtils.openUri(url);
		} catch (CodeException e) {
			WDErreurManager.raiseError(e.getMessage());
		}
	}
}
