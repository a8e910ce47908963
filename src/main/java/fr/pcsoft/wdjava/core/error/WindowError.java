package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.ui.UIComponent;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur liee a une fenetre.
 *
 *
 */
public class WindowError extends Error {
	private static final String[]	data		= {decodeString(splitChars(""))
														,decodeString(splitChars(""))
	};
	private UIComponent				window		= null;

	/**
	 * Constructeur de la classe.
	 *
	 * @param pWindow
	 *           La fenetre concernee.
	 */
	public WindowError(UIComponent pWindow) {
		window = pWindow;
	}

	/**
	 * Retourne le message associe a l'erreur.
	 *
	 * @return Le message associe a l'erreur.
	 */
	@Override
	public String getMessage() {
		return data[1];
	}

	/**
	 * La fenetre concernee.
	 *
	 * @return La fenetre concernee
	 */
	public final UIComponent getWindow() {
		return window;
	}

	/**
	 * Decode les caracteres masques par un XOR cyclique.
	 *
	 * @param pSource
	 *           Les caracteres a decoder
	 * @return La chaine decodee
	 */
	private static String decodeString(final char[] pSource) {
		int lLength = pSource.length;
		for (int i = 0; lLength > i; i++) {
			pSource[i] = (char) (pSource[i] ^ (i % 5 == 2 ? 73 : i % 5 == 1 ? 103 : i % 5 == 3 ? 123 : i % 5 == 0 ? 34 : 10));
		}

		return new String(pSource).intern();
	}

	/**
	 * Convertit une chaine en tableau de caracteres, en masquant le premier caractere si la chaine est trop courte.
	 *
	 * @param pValue
	 *           La chaine a convertir
	 * @return Les caracteres a decoder
	 */
	private static char[] splitChars(final String pValue) {
		final char[] lValue = pValue.toCharArray();
		if (lValue.length == 1) {
			lValue[0] ^= '\n';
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
