package fr.pcsoft.wdjava.core.error;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur silencieuse
 *
 *
 */
public class SilentError extends Error {
	/**
	 * Donnees de l'erreur.
	 */
	private static final String[]	data		= {decodeString(splitChars(""))
														,decodeString(splitChars(""))
	};

	/**
	 * Retourne le message associé à l'erreur.
	 *
	 * @return Le message associé à l'erreur.
	 */
	@Override
	public String getMessage() {
		return data[1];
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
			pSource[i] = (char) (pSource[i] ^ (i % 5 == 2 ? 104 : i % 5 == 1 ? 50 : i % 5 == 3 ? 77 : i % 5 == 0 ? 56 : 49));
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
			lValue[0] ^= '1';
		}

		return lValue;
	}

	@Override
	public void printStackTrace(PrintStream pPrintStream) {
		pPrintStream.println(data[0]);
	}

	@Override
	public void printStackTrace() {
	}

	@Override
	public void printStackTrace(PrintWriter pPrintWriter) {
	}
}
