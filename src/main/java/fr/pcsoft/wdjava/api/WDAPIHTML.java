/*
 * Provides static operations on an HTML field: searching, replacing, selecting, inserting,
 * formatting and reading content in an HTML editor field, plus running JavaScript and navigating
 * in any HTML field. Each operation opens a WDContexte named from the strings table with
 * contextType. It then resolves its argument through getEditeurHTML or getChampHTML and delegates
 * to that field or its web view. The context is released in a finally block, so it is freed even
 * when the delegated call throws. Shorter overloads fill in defaults and forward to the longest
 * form.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.champs.html.WDAbstractChampHTML;
import fr.pcsoft.wdjava.ui.champs.html.WDChampEditeurHTML;

public class WDAPIHTML {
	/**
	 * Shared by every ContextManager.create call in this class, so all operations open contexts of
	 * the same type.
	 */
	protected static final int contextType = 12;

	/**
	 * Built once at class load by passing each literal through toCharBuffer and decrypt. Index 0
	 * is the message key used by both field lookups to report a bad argument; indices 1 to 10 name
	 * the context opened by one operation each.
	 */
	private static final String[] strings = {
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer("")),
		decrypt(toCharBuffer(""))

	};

	public static void editeurHTMLRecherche(final WDObjet pChamp,
			final String psMotif, final Marker2 pCurseurResultat) {
		// Defaults: the search starts at 0 and the end bound is -1.
		editeurHTMLRecherche(pChamp, psMotif, pCurseurResultat, 0, -1);
	}

	public static void editeurHTMLRecherche(final WDObjet pChamp,
			final String psMotif, final Marker2 pCurseurResultat,
			int piDebutSelection) {
		editeurHTMLRecherche(pChamp, psMotif, pCurseurResultat,
				piDebutSelection, -1);
	}

	public static void editeurHTMLRecherche(final WDObjet pChamp,
			final String psMotif, final Marker2 pCurseurResultat,
			int piDebutSelection, int piFinSelection) {
		// The field is resolved as an HTML editor, reported as argument 1 on error. The bounds and
		// result cursor reach WDChampEditeurHTML.search unchanged.
		WDContexte contexte = ContextManager.create(strings[3], contextType);
		try {
			getEditeurHTML(pChamp, 1).search(psMotif, piDebutSelection,
					piFinSelection, pCurseurResultat);
		} finally {
			contexte.release();
		}
	}

	public static void editeurHTMLRemplace(final WDObjet pChamp,
			final String psMotifActuel, final String psMotifRemplacement) {
		// Replacement type 0 is the default forwarded to the four-argument form.
		editeurHTMLRemplace(pChamp, psMotifActuel, psMotifRemplacement, 0);
	}

	public static void editeurHTMLRemplace(final WDObjet pChamp,
			final String psMotifActuel, final String psMotifRemplacement,
			int piTypeRemplacement) {
		WDContexte contexte = ContextManager.create(strings[4], contextType);
		try {
			getEditeurHTML(pChamp, 1).replace(psMotifActuel,
					psMotifRemplacement, piTypeRemplacement);
		} finally {
			contexte.release();
		}
	}

	public static void editeurHTMLSelectionne(WDObjet pChamp,
			int piDebutSelection, int piFinSelection) {
		WDContexte contexte = ContextManager.create(strings[5], contextType);
		try {
			// Both bounds go through WDConversions.toZeroBased before the web view receives them,
			// so callers pass positions in the API's numbering rather than the view's.
			getEditeurHTML(pChamp, 1).getWebView().setCaretPosition(
					WDConversions.toZeroBased(piDebutSelection),
					WDConversions.toZeroBased(piFinSelection));
		} finally {
			contexte.release();
		}
	}

	public static void editeurHTMLInsere(WDObjet pChampHTML, String psData) {
		WDContexte contexte = ContextManager.create(strings[6], contextType);
		try {
			final WDChampEditeurHTML champ = getEditeurHTML(pChampHTML, 1);
			// The HTML text is inserted as given by the web view; nothing here checks or escapes
			// it.
			champ.getWebView().insertHtml(psData);
		} finally {
			contexte.release();
		}
	}

	public static final WDBooleen executeJS(final WDObjet pChampHTML,
			final String psScript) {
		// No callback is passed here.
		return executeJS(pChampHTML, psScript, null);
	}

	public static final void htmlNavigue(final WDObjet pChampHTML, int piSens) {
		WDContexte contexte = ContextManager.create(strings[7], contextType);
		try {
			// Uses getChampHTML rather than getEditeurHTML, so any WDAbstractChampHTML is
			// accepted; piSens is forwarded unchanged.
			getChampHTML(pChampHTML, 1).naviguer(piSens);
		} finally {
			contexte.release();
		}
	}

	public static final WDBooleen executeJS(final WDObjet pChampHTML,
			final String psScript, final Marker2 pCallback) {
		WDContexte context = ContextManager.create(strings[8], contextType);
		try {
			getChampHTML(pChampHTML, 1).getWebView().executeScript(psScript, pCallback);
		} finally {
			context.release();
		}
		// True is returned whenever executeScript returns normally; the value carries nothing from
		// the script itself.
		return new WDBooleen(true);
	}

	public static void editeurHTMLFormateSelection(WDObjet pChampHTML,
			int piTypeFormatage) {
		// A null attribute object is the default for formatting without attributes.
		editeurHTMLFormateSelection(pChampHTML, piTypeFormatage, null);
	}

	public static void editeurHTMLFormateSelection(WDObjet pChampHTML,
			int piTypeFormatage, WDObjet pAttributs) {
		WDContexte contexte = ContextManager.create(strings[9], contextType);
		try {
			getEditeurHTML(pChampHTML, 1).formatSelection(piTypeFormatage,
					pAttributs);
		} finally {
			contexte.release();
		}
	}

	public static void editeurHTMLRecupere(WDObjet pChampHTML,
			int piInclureAttibuts, Marker2 pResultat) {
		WDContexte contexte = ContextManager.create(strings[1], contextType);
		try {
			getEditeurHTML(pChampHTML, 1).getContent(piInclureAttibuts,
					pResultat);
		} finally {
			contexte.release();
		}
	}

	public static void editeurHTMLRecupereSelection(WDObjet pChampHTML,
			Marker2 pResultat) {
		WDContexte contexte = ContextManager.create(strings[2], contextType);
		try {
			getEditeurHTML(pChampHTML, 1).getSelection(pResultat);
		} finally {
			contexte.release();
		}
	}

	public static void editeurHTMLRecupereDocument(WDObjet pChampHTML,
			Marker2 pResultat) {
		WDContexte contexte = ContextManager.create(strings[10], contextType);
		try {
			getEditeurHTML(pChampHTML, 1).getDocument(pResultat);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Resolves pChamp as a WDChampEditeurHTML through ChampUtils.getChamp. On failure, it raises a
	 * two-part error: first the strings[0] message formatted with piRang, then the failure text.
	 */
	protected static WDChampEditeurHTML getEditeurHTML(final WDObjet pChamp,
			int piRang) {
		try {
			return ChampUtils.getChamp(pChamp, WDChampEditeurHTML.class);
		} catch (MessageException e) {
			// A MessageException already holds readable text, so its message is used directly.
			WDErreurManager.raiseError(new String[] {
					Messages.getMessage(strings[0], String.valueOf(piRang)),
					e.getMessage() });
		} catch (ObjectException e1) {
			// An ObjectException builds its text from code 1036; getChampHTML uses 1023 for the
			// same case.
			WDErreurManager.raiseError(new String[] {
					Messages.getMessage(strings[0], String.valueOf(piRang)),
					e1.buildErrorMessage(1036) });
		}
		// Reached only when an exception was caught and raiseError returned control.
		return null;
	}

	/**
	 * Same lookup as getEditeurHTML, but against WDAbstractChampHTML and with code 1023 for an
	 * ObjectException.
	 */
	protected static WDAbstractChampHTML<?> getChampHTML(final WDObjet pChamp,
			int piRang) {
		try {
			return ChampUtils.getChamp(pChamp, WDAbstractChampHTML.class);
		} catch (MessageException e) {
			WDErreurManager.raiseError(new String[] {
					Messages.getMessage(strings[0], String.valueOf(piRang)),
					e.getMessage() });
		} catch (ObjectException e1) {
			WDErreurManager.raiseError(new String[] {
					Messages.getMessage(strings[0], String.valueOf(piRang)),
					e1.buildErrorMessage(1023) });
		}
		return null;
	}

	// Decodes an obfuscated string with a repeating 5-character XOR key
	private static String decrypt(char[] strChars) {
		for (int iDecIndex = 0, iDecSize = strChars.length; iDecSize > iDecIndex; ++iDecIndex) {
			char ch = strChars[iDecIndex];
			// The key character is chosen by position modulo 5. For example, index 7 falls in case
			// 2, so that character is XORed with 'Z'.
			switch (iDecIndex % 5) {
			case 0:
				ch ^= ' ';
				break;
			case 1:
				ch ^= 't';
				break;
			case 2:
				ch ^= 'Z';
				break;
			case 3:
				ch ^= '\n';
				break;
			case 4:
				ch ^= 'q';
				break;
			}
			strChars[iDecIndex] = ch;
		}
		// Interning makes equal results share one String instance.
		return new String(strChars).intern();
	}
	private static char[] toCharBuffer(String strChars) {
		char[] aChars = strChars.toCharArray();
		// A one-character buffer is first XORed with the key used at position 4; decrypt then XORs
		// it again with the position 0 key.
		if(aChars.length == 1) {
			aChars[0] ^= 'q';
		}
		return aChars;
	}
}
