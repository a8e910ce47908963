package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Une erreur contextuelle.
 * Cette erreur encapsule une information de contexte.
 *
 *
 */
public class ContextualException extends FrameworkException {
	/**
	 * Le message par défaut des erreurs associées à cette exception
	 */
	private final static String	defaultMessage	= decodeString(splitChars(""));

	/**
	 * La valeur de contexte
	 */
	private AndroidVersion	dataValue;

	/**
	 * Construit une exception avec le contexte particulier
	 *
	 * @param pDataValue
	 *           Le contexte particulier
	 */
	public ContextualException(final AndroidVersion pDataValue) {
		this("", pDataValue);
	}

	/**
	 * Construit une exception avec un message personnalisé et un contexte particulier
	 *
	 * @param pMessage
	 *           Le message, ou une chaine vide pour le message par défaut
	 * @param pDataValue
	 *           Le contexte particulier
	 */
	public ContextualException(final String pMessage, final AndroidVersion pDataValue) {
		super(StringUtils.isNullOrEmpty(pMessage) ? Messages.getMessage(defaultMessage) : pMessage);
		dataValue = pDataValue;
	}

	/**
	 * Retourne la valeur ajoutée à cette exception
	 *
	 * @return La valeur attachée à cette exception
	 */
	public final AndroidVersion getDataValue() {
		return dataValue;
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
			pSource[i] = (char) (pSource[i] ^ (i % 5 == 2 ? 5 : i % 5 == 1 ? 95 : i % 5 == 3 ? 118 : i % 5 == 0 ? 87 : 3));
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
			lValue[0] ^= 3;
		}

		return lValue;
	}
}
