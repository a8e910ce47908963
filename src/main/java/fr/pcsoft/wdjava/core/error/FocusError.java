package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur de type focus
 *
 *
 */
public class FocusError extends Error {
	private static final String[]	data		= {decodeString(splitChars(""))
														,decodeString(splitChars(""))
	};
	/**
	 * L'objet concerné
	 */
	private UIComponent				window		= null;

	/**
	 * Création d'un focus error.
	 *
	 * @param pWindow
	 *           L'objet concerné.
	 */
	public FocusError(UIComponent pWindow) {
		window = pWindow;
	}

	/**
	 * Retourne le message associé à l'erreur.
	 *
	 * @return Le message associé à l'erreur.
	 */
	@Override
	public String getMessage() {
		return data[0];
	}

	/**
	 * Donne le focus à l'objet qui a provoqué l'erreur s'il se trouve dans une fenêtre.
	 */
	public void requestFocus() {
		if (window != null) {
			if (window.getObjOrParentOfType(WDFenetreStatus.class) != null) {
				if (DeviceUtils.getPlatform() == Platform.ANDROID && (WDAppelContexte.getContexte().hasFlag(12, window) || WDAppelContexte.getContexte().hasFlag(16, window))) {
					ThreadUtils.postToMainThread(new FocusTask(this, window));
				} else {
					window.prendreFocus();
				}
			}
		}
	}

	/**
	 * Décode les caractères masqués par un XOR cyclique.
	 *
	 * @param pSource Les caractères à décoder
	 * @return La chaine décodée
	 */
	private static String decodeString(final char[] pSource) {
		int lLength = pSource.length;
		for (int i = 0; lLength > i; i++) {
			pSource[i] = (char) (pSource[i] ^ (i % 5 == 2 ? 49 : i % 5 == 1 ? 54 : i % 5 == 3 ? 74 : i % 5 == 0 ? 17 : 90));
		}

		return new String(pSource).intern();
	}

	/**
	 * Convertit une chaine en tableau de caractères, en masquant le premier caractère si la chaine est trop courte.
	 *
	 * @param pValue La chaine à convertir
	 * @return Les caractères à décoder
	 */
	private static char[] splitChars(final String pValue) {
		final char[] lValue = pValue.toCharArray();
		if (lValue.length == 1) {
			lValue[0] ^= 'Z';
		}

		return lValue;
	}

	/**
	 * Oublie l'objet concerné par l'erreur.
	 */
	public void clearWindow() {
		window = null;
	}

	@Override
	public void printStackTrace(PrintStream pPrintStream) {
		pPrintStream.println(data[1]);
	}

	@Override
	public void printStackTrace() {
	}

	@Override
	public void printStackTrace(PrintWriter pPrintWriter) {
	}
}
