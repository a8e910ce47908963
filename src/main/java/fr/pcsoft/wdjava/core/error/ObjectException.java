/*
 * Builds error messages for a failed action on a WDObjet, choosing a message key from a string
 * table by action code. The constructor stores the object with an empty base message, and
 * buildErrorMessage (also reached through getMessageForLanguage) produces the text later. Codes
 * outside 1000 to 1999 use the type name and WDConversions.typeLabel. Objects whose
 * isObjetAPCode() is false get a fixed formatted text. The remaining objects switch on the exact
 * code. The string table is filled once at class load by passing each entry through splitChars and
 * then decodeString.
 */
package fr.pcsoft.wdjava.core.error;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.UIComponent;

public class ObjectException extends FrameworkException {
	/**
	 * Message keys indexed by buildErrorMessage, each computed once at class initialisation;
	 * several cases share an index, for example 13 serves codes 1001, 1007, 1010, 1012 and the
	 * default.
	 */
	private static final String[]	stringTable	= {decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars("")),decodeString(ObjectException.splitChars(""))};

	/**
	 * Object the error concerns; when null, buildErrorMessage returns an empty string.
	 */
	private WDObjet	objet	= null;

	/**
	 * Construit une exception à partir du WDObjet concerné
	 * @param pObjet	L'objet ayant provoqué cette exception
	 */
	public ObjectException(WDObjet pObjet) {
		// The base message is empty because the text depends on an action code and is produced by
		// buildErrorMessage instead.
		super("");
		objet = pObjet;
	}

	/**
	 * Retourne l'objet ayant provoqué cette exception
	 * @return L'objet ayant provoqué cette exception
	 */
	public final WDObjet getObjet() {
		return objet;
	}

	/**
	 * Retourne le message associé à cette exception
	 * @param pAction	L'action ayant déclenché l'exception
	 * @return Le message d'erreur
	 */
	public String buildErrorMessage(int pAction) {
		String lMessage = "";
		DebugAsserts.assertNotNull(objet, stringTable[14]);
		WDObjet lObjet = objet;

		// A null object yields an empty message rather than reaching the dereferences in the
		// branches below.
		if (lObjet == null) {
			return "";
		}

		// Codes outside 1000 to 1999 share one message built from the type name and the code's
		// label; for example 500 or 2000 both take this path whatever the object.
		if (pAction < 1000 || pAction >= 2000) {
			lMessage = Messages.getMessage(stringTable[16], objet.getNomType(), WDConversions.typeLabel(pAction));

		} else if (!objet.isObjetAPCode()) {
			lMessage = Messages.getMessage(stringTable[16], objet.getNomType(), Messages.getFormattedText(stringTable[18], new String[0]));
		} else {
			// Every case except 1000 casts the object to UIComponent to read its name, so those
			// codes need a UIComponent or the cast throws ClassCastException.
			switch (pAction) {
			case 1000:
				lMessage = Messages.getMessage(stringTable[8], objet.getString());
				break;

			case 1001:
				lMessage = Messages.getMessage(stringTable[13], ((UIComponent) objet).getName(), Messages.getFormattedText(stringTable[10], new String[0]));
				break;

			case 1004:
				// Joins two messages with a newline: the line with the component's name first,
				// then the line with the type name.
				lMessage = Messages.getMessage(stringTable[11], ((UIComponent) objet).getName()) + "\n" + Messages.getMessage(stringTable[3], objet.getNomType());
				break;

			case 1005:
				lMessage = Messages.getMessage(stringTable[2], ((UIComponent) objet).getName());
				break;

			case 1007:
				lMessage = Messages.getMessage(stringTable[13], ((UIComponent) objet).getName(), Messages.getFormattedText(stringTable[19], new String[0]));
				break;

			case 1008:
				lMessage = Messages.getMessage(stringTable[9], ((UIComponent) objet).getName());
				break;

			case 1010:
				lMessage = Messages.getMessage(stringTable[13], ((UIComponent) objet).getName(), Messages.getFormattedText(stringTable[5], new String[0]));
				break;

			// These three codes share one message built from the name and the type name.
			case 1011:
			case 1019:
			case 1020:
				lMessage = Messages.getMessage(stringTable[0], ((UIComponent) objet).getName(), objet.getNomType());
				break;

			case 1012:
				lMessage = Messages.getMessage(stringTable[13], ((UIComponent) objet).getName(), Messages.getFormattedText(stringTable[17], new String[0]));
				break;

			case 1014:
				lMessage = Messages.getMessage(stringTable[12], ((UIComponent) objet).getName(), objet.getNomType());
				break;

			case 1015:
				lMessage = Messages.getMessage(stringTable[4], ((UIComponent) objet).getName(), objet.getNomType());
				break;

			case 1016:
				lMessage = Messages.getMessage(stringTable[15], ((UIComponent) objet).getName(), objet.getNomType());
				break;

			case 1017:
				lMessage = Messages.getMessage(stringTable[6], ((UIComponent) objet).getName(), Messages.getFormattedText(stringTable[7], new String[0]));
				break;

			case 1018:
				lMessage = Messages.getMessage(stringTable[1], ((UIComponent) objet).getName(), objet.getNomType());
				break;

			// Unlisted in-range codes, for example 1003 or 1999, fall back to the generic key with
			// the name and the code's label.
			default:
				lMessage = Messages.getMessage(stringTable[13], ((UIComponent) objet).getName(), WDConversions.typeLabel(pAction));
				break;
			}
		}

		return lMessage;
	}

	/**
	 * Delegates unchanged, so both methods return the same text for the same code.
	 */
	public String getMessageForLanguage(int pAction) {
		return buildErrorMessage(pAction);
	}

	/**
	 * Décode les caractères masqués par un XOR cyclique.
	 *
	 * @param pSource Les caractères à décoder
	 * @return La chaine décodée
	 */
	private static String decodeString(final char[] pSource) {
		int lLength = pSource.length;
		// Each character is XORed with a key picked by i % 5, so the five-key cycle restarts at
		// index 5, 10 and so on.
		for (int i = 0; lLength > i; i++) {
			pSource[i] = (char) (pSource[i] ^ (i % 5 == 2 ? 90 : i % 5 == 1 ? 105 : i % 5 == 3 ? 96 : i % 5 == 0 ? 5 : 47));
		}

		// intern() makes equal decoded strings share one instance.
		return new String(pSource).intern();
	}

	/**
	 * Convertit une chaine en tableau de caractères, en masquant le premier caractère si la chaine est trop courte.
	 *
	 * @param pValue La chaine à convertir
	 * @return Les caractères à décoder
	 */
	private static char[] splitChars(final String pValue) {
		// toCharArray returns a new array, so decodeString can overwrite it in place without
		// changing the source string.
		final char[] lValue = pValue.toCharArray();
		// A one-character string gets this extra XOR, which combines with decodeString's own key
		// at index 0.
		if (lValue.length == 1) {
			lValue[0] ^= '/';
		}

		return lValue;
	}
}
