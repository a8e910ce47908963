/*
 * Provides static operations on parsed HTML documents: opening one from a source, saving it,
 * rebuilding it as a string, and finding nodes by name, tag, id or class. Each operation opens a
 * WDContexte of type 16 named from the strings table. It validates the argument through
 * getHTMLDocument or getHTMLNodeSource and calls the document. Native long handles that come back
 * are wrapped into WDHTMLNoeud objects, and the context is released in finally. A
 * FrameworkException goes to WDErreurManager.raiseException, after which a fallback value is
 * returned: an empty array, an empty node, an empty document or the error text.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.html.WDHTMLDocument;
import fr.pcsoft.wdjava.html.WDHTMLNoeud;
import fr.pcsoft.wdjava.html.WDHTMLNodeContainer;
import fr.pcsoft.wdjava.html.HTMLNoeudFactory;

import java.nio.charset.StandardCharsets;

public class WDAPIHTMLDocument {
	/**
	 * Built once at class load through toCharBuffer and decrypt. Indices 0, 1, 2 and 5 are message
	 * keys or texts for the argument checks; the others name the context of one operation each.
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

	public static WDObjet htmlConstruitChaine(WDObjet pDocSource) {
		// Options -1 is the default passed when the caller gives none.
		return htmlConstruitChaine(pDocSource, -1);
	}

	public static WDObjet htmlConstruitChaine(WDObjet pDocSource, int piOptions) {
		WDContexte contexte=ContextManager.create(strings[8],16);
		try
		{
			WDHTMLDocument document=getHTMLDocument(pDocSource);
			// The built string is wrapped as a WDChaineA tagged with the UTF-8 charset name.
			return new WDChaineA(document.buildString(piOptions),StandardCharsets.UTF_8.name());
		}
		catch (FrameworkException e)
		{
			WDErreurManager.raiseException(e);
			// If raiseException returns, the caller gets the error message as the resulting string
			// instead of document text.
			return new WDChaineA(e.getErrorMessage(),StandardCharsets.UTF_8.name());
		}
		finally
		{
			contexte.release();
		}
	}

	public static WDObjet htmlChercheElementParNom(WDObjet pDocSource,
			final String psNomElement) {
		WDContexte contexte = ContextManager.create(strings[3], 16);
		try {
			// Any WDHTMLNodeContainer is accepted here, not only a whole document, so searches can
			// start from a node.
			long[] aiHandlerTrouves = getHTMLNodeSource(pDocSource).getHandlesByName(
					psNomElement);
			// on cree le tableau resultat
			WDTableauSimple tab = new WDTableauSimple(1, new int[] { 0 }, 0,
					new HTMLNoeudFactory(), true);
			// Each handle becomes one WDHTMLNoeud, inserted in the order returned. When nothing
			// matches, the loop does not run and the array returned is empty.
			for (int iIdx = 0; iIdx < aiHandlerTrouves.length; ++iIdx) {
				tab.insert(new WDHTMLNoeud(aiHandlerTrouves[iIdx]), 1);
			}
			return tab;
		} catch (FrameworkException e1) {
			WDErreurManager.raiseException(e1);
			// Fallback after a raised exception: an empty array built with the same factory but
			// without the trailing true argument.
			return new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLNoeudFactory());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet htmlChercheElementParBalise(WDObjet pDocSource,
			String psNomBalise) {
		WDContexte contexte = ContextManager.create(strings[4], 16);
		try {
			WDHTMLNodeContainer oDocSource = getHTMLNodeSource(pDocSource);
			long[] aiHandlerTrouves;
			// A null tag, as sent by the one-argument overload, selects every handle in the
			// container instead of filtering by tag.
			if (psNomBalise != null) {
				aiHandlerTrouves = oDocSource.getFilteredHandles(psNomBalise);
			} else {
				aiHandlerTrouves = oDocSource.getAllHandles();
			}
			// on cree le tableau resultat
			WDTableauSimple tab = new WDTableauSimple(1, new int[] { 0 }, 0,
					new HTMLNoeudFactory(), true);
			for (int iIdx = 0; iIdx < aiHandlerTrouves.length; ++iIdx) {
				tab.insert(new WDHTMLNoeud(aiHandlerTrouves[iIdx]), 1);
			}
			return tab;
		} catch (FrameworkException e1) {
			WDErreurManager.raiseException(e1);
			return new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLNoeudFactory());
		} finally {
			contexte.release();
		}
	}

	public static WDObjet htmlChercheElementParBalise(WDObjet pDocSource) {
		return htmlChercheElementParBalise(pDocSource, null);
	}

	public static WDObjet htmlChercheElementParId(WDObjet pDocSource,
			String psIDElement) {
		WDContexte contexte = ContextManager.create(strings[6], 16);
		try {
			long iHandlerTrouve = getHTMLNodeSource(pDocSource).findHandle(
					psIDElement);
			// Handle 0 means no element has that id. For example, findHandle returning 0 yields
			// WDObjet.NULL, while returning 42 yields a node wrapping handle 42.
			if (iHandlerTrouve != 0) {
				return new WDHTMLNoeud(iHandlerTrouve);
			}
			return WDObjet.NULL;
		} catch (FrameworkException e1) {
			WDErreurManager.raiseException(e1);
		} finally {
			contexte.release();
		}
		// Reached only after an exception was raised; it returns an empty node rather than
		// WDObjet.NULL.
		return new WDHTMLNoeud();
	}

	public static WDObjet htmlChercheElementParClasse(WDObjet pDocSource,
			String psClassElement) {
		WDContexte contexte = ContextManager.create(strings[7], 16);
		try {
			// The class value is passed to getChildHandles, and the results are wrapped the same
			// way as in the other searches.
			long[] aiHandlerTrouves = getHTMLNodeSource(pDocSource).getChildHandles(
					psClassElement);
			// on cree le tableau resultat
			WDTableauSimple tab = new WDTableauSimple(1, new int[] { 0 }, 0,
					new HTMLNoeudFactory(), true);
			for (int iIdx = 0; iIdx < aiHandlerTrouves.length; ++iIdx) {
				tab.insert(new WDHTMLNoeud(aiHandlerTrouves[iIdx]), 1);
			}
			return tab;
		} catch (FrameworkException e1) {
			WDErreurManager.raiseException(e1);
			return new WDTableauSimple(1, new int[] { 0 }, 0, new HTMLNoeudFactory());
		} finally {
			contexte.release();
		}
	}

	public static void htmlSauve(WDObjet pDocSource) {
		// No path and options -1 are the defaults.
		htmlSauve(pDocSource, null, -1);
	}

	public static void htmlSauve(WDObjet pDocSource, WDObjet psChemin) {
		// The second argument is either flags or a path. A WDFlags value becomes the options with
		// a null path; anything else is read as a path string with options -1.
		WDFlags lFlags = psChemin.checkType(WDFlags.class);
		if(lFlags != null) {
			htmlSauve(pDocSource, null, lFlags.getInt());
		} else {
			htmlSauve(pDocSource, psChemin.getString(), -1);
		}
	}

	public static void htmlSauve(WDObjet pDocSource, String psChemin,
			int piOptions) {
		WDContexte contexte = ContextManager.create(strings[9], 16);
		try {
			getHTMLDocument(pDocSource).save(psChemin, piOptions);
		} catch (FrameworkException e) {
			WDErreurManager.raiseException(e);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet htmlOuvre(String pSource) {
		return htmlOuvre(pSource, -1);
	}

	public static WDObjet htmlOuvre(String pSource, int piOptions) {
		WDContexte contexte = ContextManager.create(strings[10], 16);
		try {
			// The value from WDHTMLDocument.open is wrapped in a new WDHTMLDocument, so each call
			// returns a separate object.
			return new WDHTMLDocument(WDHTMLDocument.open(pSource, piOptions));
		} catch (FrameworkException e) {
			WDErreurManager.raiseException(e);
		} finally {
			contexte.release();
		}
		// Reached only after an exception was raised; it yields an empty document.
		return new WDHTMLDocument();
	}

	///////////////////////////////////////////////////////////////////////////
	// METHODES non API //
	///////////////////////////////////////////////////////////////////////////

	private static WDHTMLDocument getHTMLDocument(final WDObjet pSourceDoc) {
		// Returns pSourceDoc as a WDHTMLDocument, or null after raising an error for argument 1.
		// The error names the argument's type, or uses an empty string when the argument itself is
		// null.
		WDHTMLDocument oSourceDoc=null;

		if(pSourceDoc!=null) {
			oSourceDoc=pSourceDoc.checkType(WDHTMLDocument.class);
		}

		if(oSourceDoc==null) {
			WDErreurManager.raiseError(new String[] { Messages.getMessage(
					strings[1], String.valueOf(1)),
					Messages.getMessage(
							strings[2], pSourceDoc!=null? pSourceDoc.getNomType(): "",
							Messages.getText(strings[0], new String[0])) });
		}

		return oSourceDoc;
	}
	/**
	 * Same check as getHTMLDocument, but it accepts any WDHTMLNodeContainer. Its error text joins
	 * the strings[0] and strings[5] texts, listing both accepted kinds.
	 */
	private static WDHTMLNodeContainer getHTMLNodeSource(
			final WDObjet pSourceDoc) {
		WDHTMLNodeContainer oSourceDoc=null;

		if(pSourceDoc!=null) {
			oSourceDoc=pSourceDoc.checkType(WDHTMLNodeContainer.class);
		}
		if(oSourceDoc==null) {
			WDErreurManager.raiseError(new String[] { Messages.getMessage(
					strings[1], String.valueOf(1)),
					Messages.getMessage(
							strings[2], pSourceDoc!=null? pSourceDoc.getNomType(): "",
							Messages.getText(strings[0], new String[0])
							+ ""
							+ Messages.getText(strings[5],	new String[0])) });
		}

		return oSourceDoc;
	}

	// Decodes an obfuscated string with a repeating 5-character XOR key
	private static String decrypt(char[] strChars) {
		for (int iDecIndex = 0, iDecSize = strChars.length; iDecSize > iDecIndex; ++iDecIndex) {
			char ch = strChars[iDecIndex];
			// The key character depends on position modulo 5. For example, index 5 is back in case
			// 0 and uses 'e' again.
			switch (iDecIndex % 5) {
			case 0:
				ch ^= 'e';
				break;
			case 1:
				ch ^= '5';
				break;
			case 2:
				ch ^= '_';
				break;
			case 3:
				ch ^= 'N';
				break;
			case 4:
				ch ^= '0';
				break;
			}
			strChars[iDecIndex] = ch;
		}
		// Interning makes equal results share one String instance.
		return new String(strChars).intern();
	}
	private static char[] toCharBuffer(String strChars) {
		char[] aChars = strChars.toCharArray();
		// A one-character buffer is first XORed with the position 4 key; decrypt then applies the
		// position 0 key to it.
		if(aChars.length == 1) {
			aChars[0] ^= '0';
		}
		return aChars;
	}
}
