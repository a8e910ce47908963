/*
 * Exposes printing as static entry points that forward to the PrintManager singleton or to
 * PrintUtils. Most public methods open a WDContexte named by an entry of the strings table, make
 * one call, wrap the result in a framework value type (WDBooleen, WDReel, WDEntier4 or WDChaine),
 * and release the context in a finally block. Shorter overloads fill in default arguments and
 * chain down to a fuller overload, which does the work. Failures are reported rather than thrown:
 * a FrameworkException goes to WDErreurManager.handleException and the return value is read from
 * the exception, while a PrintException caught directly goes to signalError with the open context
 * and yields a fixed fallback. The only state held here is the strings table, built once when the
 * class loads.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.print.PrintException;
import fr.pcsoft.wdjava.print.PrintManager;
import fr.pcsoft.wdjava.print.PrintUtils;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;

/**
 * Every member is static, so the class serves only as a holder for the print functions and their
 * two private helpers.
 */
public class WDAPIPrint {
  /**
   * Built once by the static initializer: each entry passes through toCharArray and then decrypt,
   * and the interned results are used by index as the first argument of
   * ContextManager.createDefault or create. Overloads of one function share an index, for example
   * strings[1] for both image overloads that reach printImage, strings[18] for the X getter and
   * setter, and strings[6] for both iConfigure forms.
   */
  private static final String []strings = new String[]{
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray("")),
    WDAPIPrint.decrypt(toCharArray(""))
  };

  
	//-----------------------------------------------------------------------------------------//
	// Méthodes publiques
	//-----------------------------------------------------------------------------------------//
	public static fr.pcsoft.wdjava.core.types.WDBooleen iImprimeMot(final String sText, final boolean bValiderImpression) {
		// The context is opened before the try so the finally block always has one to release; if
		// createDefault itself throws, there is nothing to release and no release is attempted.
		final WDContexte contexte = ContextManager.createDefault(strings[27]);
		try {
			// The third argument of print is a flag: 1 when bValiderImpression is true and 3 when
			// it is false, the added 2 being the only change. The second argument false sets this
			// call apart from iImprime, which passes true with a base of 5.
			return new fr.pcsoft.wdjava.core.types.WDBooleen(PrintManager.getInstance().print(sText,false,1 + (!bValiderImpression ? 2 : 0)));
		} catch (FrameworkException e) {
			// The error goes to the error manager instead of being rethrown, so the caller still
			// gets a WDBooleen; its value is whatever isBlocking reports for this exception.
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDBooleen(e.isBlocking());
		} finally {
			// Runs on success, on the caught error path and on any uncaught exception, so each
			// createDefault is matched by exactly one release.
			contexte.release();
		}
	}

	/**
	 * Delegates with orientation -1 and no source rectangle.
	 */
	public static void iImprimeImage(final fr.pcsoft.wdjava.core.WDObjet imageDef, final double dAbscisse, final double dOrdonnee, final double dLargeur, final double dHauteur) {
		iImprimeImage(imageDef, dAbscisse, dOrdonnee, dLargeur, dHauteur, -1);
	}
	/**
	 * The null last argument to printImage means no source rectangle is given, so the whole image
	 * is drawn at the requested position and size.
	 */
	public static void iImprimeImage(final fr.pcsoft.wdjava.core.WDObjet imageDef, final double dAbscisse, final double dOrdonnee, final double dLargeur, final double dHauteur, final int iOrientation) {
		final WDContexte contexte = ContextManager.createDefault(strings[1]);
		try {
			PrintManager.getInstance().printImage(imageDef, dAbscisse, dOrdonnee, dLargeur, dHauteur, iOrientation, null);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}
	/**
	 * Cropping form without an orientation; delegates with -1.
	 */
	public static void iImprimeImage(final fr.pcsoft.wdjava.core.WDObjet image, final double dAbscisse, final double dOrdonnee, final double dLargeur, final double dHauteur, final double dDebutX, final double dDebutY, final double dFinX, final double dFinY) {
		iImprimeImage(image, dAbscisse, dOrdonnee, dLargeur, dHauteur, dDebutX, dDebutY, dFinX, dFinY, -1);
	}
	/**
	 * Packs the source rectangle into a four-element array in the order start X, start Y, end X,
	 * end Y, which printImage receives where the uncropped form passes null.
	 */
	public static void iImprimeImage(final fr.pcsoft.wdjava.core.WDObjet imageDef, final double dAbscisse, final double dOrdonnee, final double dLargeur, final double dHauteur, final double dDebutX, final double dDebutY, final double dFinX, final double dFinY, final int iOrientation) {
		final WDContexte contexte = ContextManager.createDefault(strings[1]);
		try {
			PrintManager.getInstance().printImage(imageDef, dAbscisse, dOrdonnee, dLargeur, dHauteur, iOrientation, new double[]{dDebutX,dDebutY,dFinX,dFinY});
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}
	/**
	 * Passes 0.0 for both width and height and -1 for orientation to the six-argument overload.
	 */
	public static void iImprimeImage(final fr.pcsoft.wdjava.core.WDObjet imageDef, final double dAbscisse, final double dOrdonnee) {
		iImprimeImage(imageDef, dAbscisse, dOrdonnee, 0.0, 0.0, -1);
	}
	/**
	 * Same as the three-argument form but keeps the caller's orientation; width and height are
	 * still 0.0.
	 */
	public static void iImprimeImage(final fr.pcsoft.wdjava.core.WDObjet imageDef, final double dAbscisse, final double dOrdonnee, final int iOrientation) {
		iImprimeImage(imageDef, dAbscisse, dOrdonnee, 0.0, 0.0, iOrientation);
	}

	/**
	 * Fills the line-break and horizontal-limit slots with -1, which the eight-argument overload
	 * then replaces with its own defaults.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iImprimeZone(final String modele, final double dAbscisse, final double dOrdonnee, final double dLargeur, final double dHauteur, final int iStyle) {
		return iImprimeZone(modele, dAbscisse, dOrdonnee, dLargeur, dHauteur, iStyle, -1, -1);
	}
	/**
	 * Arguments reach printZone by position, so their order here, not their names, decides what
	 * printZone receives; -1 in either of the last two ints marks "use the default".
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iImprimeZone(final String texte, final double dLargeur, final double dOrdonnee, final double dCoordonneeX, final double dHauteur, final int iLimiteDecalageVertical, final int iRetourLigne, final int iLimiteDecalageHorizontal) {
		final WDContexte contexte = ContextManager.createDefault(strings[37]);
		try {
			// Defaults are resolved before the call: a negative iRetourLigne becomes 1 and a
			// negative iLimiteDecalageHorizontal becomes the text length. For texte "Bonjour" with
			// both at -1, printZone gets 1 and 7. Because length() is read in that case, texte
			// must not be null then. The constant 6 is always inserted between the sixth argument
			// and the resolved line-break value.
			return new WDEntier4(PrintManager.getInstance().printZone(texte, dLargeur, dOrdonnee, dCoordonneeX, dHauteur, iLimiteDecalageVertical, 6, iRetourLigne < 0 ? 1 : iRetourLigne, iLimiteDecalageHorizontal < 0 ? texte.length() : iLimiteDecalageHorizontal));
		} catch (FrameworkException e) {
			// On failure the exception status comes back as a WDEntier4, so the caller receives an
			// int on both paths.
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDEntier4(e.getStatus());
		} finally {
			contexte.release();
		}
	}

	/**
	 * iPosH is an alias for iPosX; each of its three overloads maps one to one onto the iPosX
	 * overload with the same arguments.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosH(final double dPosition, final boolean bAbsolu) {
		return iPosX(dPosition, bAbsolu);
	}

	public static fr.pcsoft.wdjava.core.WDObjet iPosH(final double dPosition) {
		return iPosX(dPosition);
	}

	public static fr.pcsoft.wdjava.core.WDObjet iPosH() {
		return iPosX();
	}

	/**
	 * Reading passes false to getPosition, the flag this class uses for the horizontal axis; the
	 * vertical getter passes true.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosX() {
		final WDContexte contexte = ContextManager.createDefault(strings[18]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getPosition(false));
		} catch (FrameworkException e) {
			// On failure the double carried by the exception is returned in place of a position.
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}

	/**
	 * The single-argument setter treats the position as absolute by passing true.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosX(final double dPosition) {
		return iPosX(dPosition,true);
	}
	/**
	 * Setting, unlike reading, returns text: setPosition's result is wrapped in a WDChaine, and on
	 * failure the exception text is returned the same way, so both paths give a string.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosX(final double dPosition,final boolean bAbsolu) {
		final WDContexte contexte = ContextManager.createDefault(strings[18]);
		try {
			return new WDChaine(PrintManager.getInstance().setPosition(dPosition,false,bAbsolu));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}

	/**
	 * iPosV is an alias for iPosY, overload for overload.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosV() {
		return iPosY();
	}
	public static fr.pcsoft.wdjava.core.WDObjet iPosV(final double dPosition) {
		return iPosY(dPosition);
	}
	public static fr.pcsoft.wdjava.core.WDObjet iPosV(final double dPosition,final boolean bAbsolu) {
		return iPosY(dPosition, bAbsolu);
	}

	/**
	 * Reads the vertical position with getPosition(true) and wraps it in a WDReel.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosY() {
		final WDContexte contexte = ContextManager.createDefault(strings[12]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getPosition(true));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}
	/**
	 * Defaults to an absolute position.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosY(final double dPosition) {
		return iPosY(dPosition, true);	
	}
	/**
	 * Same as the X setter, with true as the axis flag and strings[12] as the context name shared
	 * with the vertical getter.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iPosY(final double dPosition,final boolean bAbsolu) {
		final WDContexte contexte = ContextManager.createDefault(strings[12]);
		try {
			return new WDChaine(PrintManager.getInstance().setPosition(dPosition,true,bAbsolu));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDChaine(e.getText());
		} finally {
			contexte.release();
		}
	}
	
	public static fr.pcsoft.wdjava.core.types.WDChaine iDernierFichier() {
		return iDernierFichier(0);
	}
	/**
	 * Wraps getLastFile in a WDChaine. There is no catch, so anything thrown reaches the caller
	 * once the context is released.
	 */
	public static fr.pcsoft.wdjava.core.types.WDChaine iDernierFichier(final int i) {
		final WDContexte contexte = ContextManager.createDefault(strings[3]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDChaine(PrintManager.getInstance().getLastFile());
		} finally {
			contexte.release();
		}
	}


	/**
	 * Defaults to the default printer (true) and 0 for the second argument.
	 */
	public static fr.pcsoft.wdjava.core.types.WDChaine iInfoImprimante() {
		return iInfoImprimante(true,0);
	}
	public static fr.pcsoft.wdjava.core.types.WDChaine iInfoImprimante(final boolean bImprimanteParDefaut) {
		return iInfoImprimante(bImprimanteParDefaut,0);
	}

	/**
	 * getPrinterInfo receives the negation of bImprimanteParDefaut, so the no-argument call passes
	 * false. A PrintException is reported with signalError against the still-open context, which
	 * is why release waits for finally, and a WDChaine built with no argument is returned.
	 */
	public static fr.pcsoft.wdjava.core.types.WDChaine iInfoImprimante(final boolean bImprimanteParDefaut,final int iIgnore) {
		final WDContexte contexte = ContextManager.createDefault(strings[14]);
		try {
			return new WDChaine(PrintManager.getInstance().getPrinterInfo(!bImprimanteParDefaut));
		} catch (fr.pcsoft.wdjava.print.PrintException e) {
			WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
			// Cas d'erreur
			return new WDChaine();
		} finally {
			contexte.release();
		}
	}

	/**
	 * Opens no context and catches nothing; the list from PrintUtils is wrapped through
	 * WDAllocationFactory.creerChaine rather than a WDChaine constructor.
	 */
	public static fr.pcsoft.wdjava.core.types.WDChaine iListeImprimante() {
		return WDAllocationFactory.creerChaine(PrintUtils.getPrinterList());
	}

	/**
	 * Skips a single line.
	 */
	public static void iSauteLigne() {	
		iSauteLigne(1);
	}
	/**
	 * The count reaches skipLines unchanged; zero or negative values are not filtered here.
	 */
	public static void iSauteLigne(final int nb) { 
		final WDContexte contexte = ContextManager.createDefault(strings[15]);
		try {
			PrintManager.getInstance().skipLines(nb);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Transparency defaults to on.
	 */
	public static void iMagentaTransparent() {
		iMagentaTransparent(true);
	}
	public static void iMagentaTransparent(final boolean bTransparence) { 
		final WDContexte contexte = ContextManager.createDefault(strings[2]);
		try {
			PrintManager.getInstance().setMagentaTransparent(bTransparence);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Chain of iCadre defaults: each shorter form adds one value, so a call with only the
	 * rectangle ends with thickness 1.0, pen colour 0, line style 0, background -1, fill style 0
	 * and border type 15.
	 */
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur) {
		iCadre(dAbscisse, ordonnee, dLargeur, dHauteur, 1.0);
	}
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dEpaisseurPointe) {
		iCadre(dAbscisse, ordonnee, dLargeur, dHauteur, dEpaisseurPointe, 0);
	}
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dEpaisseurPointe, final int couleurPointe) {
		iCadre(dAbscisse, ordonnee, dLargeur, dHauteur, dEpaisseurPointe, couleurPointe, 0);	
	}
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait) {
		iCadre(dAbscisse, ordonnee, dLargeur, dHauteur, dEpaisseurPointe, couleurPointe, styleTrait, -1);
	}
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond) {
		iCadre(dAbscisse, ordonnee, dLargeur, dHauteur, dEpaisseurPointe, couleurPointe, styleTrait, couleurFond, 0);	
	}
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond, final int styleRemplissage) {
		iCadre(dAbscisse, ordonnee, dLargeur, dHauteur, dEpaisseurPointe, couleurPointe, styleTrait, couleurFond, styleRemplissage, 15);	
	}
	/**
	 * The two trailing -1.0 values fill drawFrame's corner slots, which iCadreArrondi sets from
	 * dAngleX and dAngleY; that shared call is all that separates a plain frame from a rounded
	 * one. The context name strings[11] also differs from the rounded frame's strings[17].
	 */
	public static void iCadre(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond, final int styleRemplissage, final int iTypeBordure) {
		final WDContexte contexte = ContextManager.createDefault(strings[11]);
		try {
			PrintManager.getInstance().drawFrame(dAbscisse, ordonnee, dLargeur, dHauteur,dEpaisseurPointe,couleurPointe,styleTrait,couleurFond,styleRemplissage,iTypeBordure,-1.0,-1.0);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}	
	
	/**
	 * Defaults mirror iCadre: thickness 1.0, pen colour 0, line style 0, background -1 and fill
	 * style 0.
	 */
	public static void iCadreArrondi(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dAngleX, final double dAngleY) {
		iCadreArrondi(dAbscisse, ordonnee, dLargeur, dHauteur, dAngleX, dAngleY, 1.0);	
	}
	public static void iCadreArrondi(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dAngleX, final double dAngleY, final double dEpaisseurPointe) {
		iCadreArrondi(dAbscisse, ordonnee, dLargeur, dHauteur, dAngleX, dAngleY, dEpaisseurPointe,0);	
	}
	public static void iCadreArrondi(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dAngleX, final double dAngleY, final double dEpaisseurPointe, final int couleurPointe) {
		iCadreArrondi(dAbscisse, ordonnee, dLargeur, dHauteur, dAngleX, dAngleY, dEpaisseurPointe,couleurPointe, 0);	
	}
	public static void iCadreArrondi(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dAngleX, final double dAngleY, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait) {
		iCadreArrondi(dAbscisse,ordonnee,dLargeur,dHauteur,dAngleX,dAngleY,dEpaisseurPointe,couleurPointe,styleTrait,-1);	
	}
	public static void iCadreArrondi(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dAngleX, final double dAngleY, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond) {
		iCadreArrondi(dAbscisse,ordonnee,dLargeur,dHauteur,dAngleX,dAngleY,dEpaisseurPointe,couleurPointe,styleTrait,couleurFond,0);	
	}
	/**
	 * Reaches the same drawFrame as iCadre, but with border type fixed at 0 and the two corner
	 * values in the last positions; no rounded-frame overload takes a border type.
	 */
	public static void iCadreArrondi(final double dAbscisse, final double ordonnee, final double dLargeur, final double dHauteur, final double dAngleX, final double dAngleY, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond, final int styleRemplissage) {
		final WDContexte contexte = ContextManager.createDefault(strings[17]);
		try {
			PrintManager.getInstance().drawFrame(dAbscisse,ordonnee,dLargeur,dHauteur,dEpaisseurPointe,couleurPointe,styleTrait,couleurFond,styleRemplissage,0,dAngleX,dAngleY);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}	
	
	/**
	 * Defaults down the chain: thickness 1.0, pen colour 0, line style 0, background -1 and fill
	 * style 0, matching the frame functions.
	 */
	public static void iEllipse(final double dAbscisse, final double ordonnee, final double dRayonHorizontal, final double dRayonVertical) {
		iEllipse(dAbscisse,ordonnee,dRayonHorizontal,dRayonVertical,1.0);
	}
	public static void iEllipse(final double dAbscisse, final double ordonnee, final double dRayonHorizontal, final double dRayonVertical, final double dEpaisseurPointe) {
		iEllipse(dAbscisse,ordonnee,dRayonHorizontal,dRayonVertical,dEpaisseurPointe,0);
	}
	public static void iEllipse(final double dAbscisse, final double ordonnee, final double dRayonHorizontal, final double dRayonVertical, final double dEpaisseurPointe, final int couleurPointe) {
		iEllipse(dAbscisse,ordonnee,dRayonHorizontal,dRayonVertical,dEpaisseurPointe,couleurPointe,0);
	}
	public static void iEllipse(final double dAbscisse, final double ordonnee, final double dRayonHorizontal, final double dRayonVertical, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait) {
		iEllipse(dAbscisse,ordonnee,dRayonHorizontal,dRayonVertical,dEpaisseurPointe,couleurPointe,styleTrait,-1);
	}
	public static void iEllipse(final double dAbscisse, final double ordonnee, final double dRayonHorizontal, final double dRayonVertical, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond) {
		iEllipse(dAbscisse,ordonnee,dRayonHorizontal,dRayonVertical,dEpaisseurPointe,couleurPointe,styleTrait,couleurFond,0);
	}
	/**
	 * The position and both radii go to drawEllipse as received, with no conversion or check on
	 * negative or zero radii here.
	 */
	public static void iEllipse(final double dAbscisse, final double ordonnee, final double dRayonHorizontal, final double dRayonVertical, final double dEpaisseurPointe, final int couleurPointe, final int styleTrait, final int couleurFond, final int styleRemplissage) {
		final WDContexte contexte = ContextManager.createDefault(strings[34]);
		try {
			PrintManager.getInstance().drawEllipse(dAbscisse,ordonnee,dRayonHorizontal,dRayonVertical,dEpaisseurPointe,couleurPointe,styleTrait,couleurFond,styleRemplissage);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}	

	/**
	 * Uses a zero-length literal when no number or path is supplied.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iDestination(final int iNumeroType) {
		return iDestination(iNumeroType,"");
	}
	/**
	 * Returns 1 when setDestination completes and the exception status otherwise. Only
	 * PrintException is caught, and unlike the other PrintException handlers in this class it is
	 * reported with handleException rather than signalError.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iDestination(final int iNumeroType,final String sNumeroOuChemin) {
		final WDContexte contexte = ContextManager.createDefault(strings[32]);
		try {
			PrintManager.getInstance().setDestination(iNumeroType,sNumeroOuChemin);
			// Cas OK
			return new WDEntier4(1);
		} catch (final PrintException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDEntier4(e.getStatus());	
		} finally {
			contexte.release();
		}
	}	
	
	/**
	 * Both optional texts default to null.
	 */
	public static void iFenetreAbandon(final boolean bModale) {
		iFenetreAbandon(bModale, null, null);	
	}	
	
	public static void iFenetreAbandon(final boolean bModale, final String sLibelleFeuille) {
		iFenetreAbandon(bModale, sLibelleFeuille, null);	
	}		
	
	/**
	 * No catch: anything showCancelWindow throws reaches the caller after the context is released.
	 */
	public static void iFenetreAbandon(final boolean bModale, final String sLibelleFeuille, final String sAvancement) {
		final WDContexte contexte = ContextManager.createDefault(strings[9]);
		try {
			PrintManager.getInstance().showCancelWindow(bModale,sLibelleFeuille,sAvancement);
		} finally {
			contexte.release();
		}	
	}
	
	/**
	 * Defaults for iLigne are colour -1, thickness 1.0 and end style 0; iTrait instead defaults to
	 * colour 0 and end style -1.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iLigne(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale) {
		return iLigne(dAbscisse,ordonnee,dAbscisseFinale,ordonneeFinale,-1);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iLigne(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale,final int couleur) {
		return iLigne(dAbscisse,ordonnee,dAbscisseFinale,ordonneeFinale,couleur,1.0);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iLigne(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale,final int couleur,final double dEpaisseurPointe) {
		return iLigne(dAbscisse,ordonnee,dAbscisseFinale,ordonneeFinale,couleur,dEpaisseurPointe,0);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iLigne(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale,final int couleur,final double dEpaisseurPointe,final int iStyleExtremites) {
		final WDContexte contexte = ContextManager.createDefault(strings[4]);
		try {
			// drawLine takes both X values first and then both Y values, so the arguments are
			// reordered from (x1, y1, x2, y2). The ROUNDED cap is what sets iLigne apart from
			// iTrait, which draws the same line with BUTT.
			return new WDBooleen(PrintManager.getInstance().drawLine(dAbscisse,dAbscisseFinale,ordonnee,ordonneeFinale,dEpaisseurPointe,couleur,iStyleExtremites,LineCap.ROUNDED));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDBooleen(e.isBlocking());	
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * The trailing int arguments default to 0.
	 */
	public static void iCreePolice(final int iTaille,final int iStyle, final int iJeuDeCaracteres, final String sFamille) {
		iCreePolice(iTaille,iStyle,iJeuDeCaracteres,sFamille,0);	
	}
	public static void iCreePolice(final int iTaille,final int iStyle, final int iJeuDeCaracteres, final String sFamille,final int iLongeur) {
		iCreePolice(iTaille,iStyle,iJeuDeCaracteres,sFamille,iLongeur,0);	
	}
	public static void iCreePolice(final int iTaille,final int iStyle, final int iJeuDeCaracteres, final String sFamille,final int iLongeur,final int iEppaiseurZone) {
		final WDContexte contexte = ContextManager.createDefault(strings[7]);
		try {
			// createFont takes the family second, and its last two ints come in the opposite order
			// to this signature: iEppaiseurZone before iLongeur. A PrintException is reported with
			// signalError and the method returns normally.
			PrintManager.getInstance().createFont(iTaille,sFamille,iStyle,iJeuDeCaracteres,iEppaiseurZone,iLongeur);
		} catch (PrintException e) {
			WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());	
		} finally {
			contexte.release();
		}
	}
	
	public static fr.pcsoft.wdjava.core.WDObjet iTrait(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale) {
		return iTrait(dAbscisse,ordonnee,dAbscisseFinale,ordonneeFinale,1.0);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iTrait(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale,final double dEpaisseurPointe) {
		return iTrait(dAbscisse,ordonnee,dAbscisseFinale,ordonneeFinale,dEpaisseurPointe,0);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iTrait(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale,final double dEpaisseurPointe,final int couleur) {
		return iTrait(dAbscisse,ordonnee,dAbscisseFinale,ordonneeFinale,dEpaisseurPointe,couleur,-1);	
	}	
	public static fr.pcsoft.wdjava.core.WDObjet iTrait(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final double ordonneeFinale,final double dEpaisseurPointe,final int couleur,final int iStyleExtremites) {
		final WDContexte contexte = ContextManager.createDefault(strings[5]);
		try {
			// Same drawLine call and argument order as iLigne, but with the BUTT cap.
			return new WDBooleen(PrintManager.getInstance().drawLine(dAbscisse,dAbscisseFinale,ordonnee,ordonneeFinale,dEpaisseurPointe,couleur,iStyleExtremites,LineCap.BUTT));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);	
			return new fr.pcsoft.wdjava.core.types.WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}	
	}
	
	public static fr.pcsoft.wdjava.core.WDObjet iTraitH(final double dAbscisse,final double ordonnee) {
		return iTraitH(dAbscisse,ordonnee,1.0,0,-1);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iTraitH(final double dAbscisse,final double ordonnee,final double dAbscisseFinale) {
		return iTraitH(dAbscisse,ordonnee,dAbscisseFinale,0);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iTraitH(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final int couleur) {
		return iTraitH(dAbscisse,ordonnee,dAbscisseFinale,couleur,-1);	
	}
	/**
	 * drawHorizontalLine gets the start point, the final abscissa, colour and end style in the
	 * order received; no thickness is passed.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iTraitH(final double dAbscisse,final double ordonnee,final double dAbscisseFinale,final int couleur,final int iStyleExtremites) {
		final WDContexte contexte = ContextManager.createDefault(strings[13]);
		try {
			return new WDBooleen(PrintManager.getInstance().drawHorizontalLine(dAbscisse,ordonnee,dAbscisseFinale,couleur,iStyleExtremites));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);	
			return new fr.pcsoft.wdjava.core.types.WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}	
	}
	
	public static fr.pcsoft.wdjava.core.WDObjet iTraitV(final double dAbscisse,final double ordonnee, final double dOrdonneeFinale) {
		return iTraitV(dAbscisse,ordonnee,dOrdonneeFinale,0);
	}
	public static fr.pcsoft.wdjava.core.WDObjet iTraitV(final double dAbscisse,final double ordonnee, final double dOrdonneeFinale,final int couleur) {
		return iTraitV(dAbscisse,ordonnee,dOrdonneeFinale,couleur,-1);
	}
	/**
	 * drawVerticalLine gets the start point, the final ordinate, colour and end style in the order
	 * received; as with the horizontal form, no thickness is passed.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iTraitV(final double dAbscisse,final double ordonnee, final double dOrdonneeFinale,final int couleur,final int iStyleExtremites) {
		final WDContexte contexte = ContextManager.createDefault(strings[29]);
		try {
			return new WDBooleen(PrintManager.getInstance().drawVerticalLine(dAbscisse,ordonnee,dOrdonneeFinale,couleur,iStyleExtremites));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);	
			return new WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iTraitV(final double dAbscisse,final double ordonnee) {
		return iTraitV(dAbscisse,ordonnee,1.0,0,-1);
	}

	/**
	 * Extended mode defaults to true.
	 */
	public static fr.pcsoft.wdjava.core.types.WDChaine iPolice(final int iFamille) {
		return iPolice(iFamille,true);
	}
	public static fr.pcsoft.wdjava.core.types.WDChaine iPolice(final int iFamille,final boolean bExtendu) {
		final WDContexte contexte = ContextManager.createDefault(strings[26]);
		try {
			// The text from useFont is wrapped in a WDChaine; on PrintException the error is
			// signalled and a WDChaine of a zero-length literal is returned.
			return new WDChaine(PrintManager.getInstance().useFont(iFamille,bExtendu));
		} catch (PrintException e) {
			WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
			return new fr.pcsoft.wdjava.core.types.WDChaine("");
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Measuring methods from here on return the double carried by the exception when they fail, so
	 * the caller always gets a WDReel.
	 */
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurImage(final String sNom) {
		final WDContexte contexte = ContextManager.createDefault(strings[33]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getImageHeight(sNom));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Height of the current page as a double; the overload taking a page number asks
	 * getPageHeightFor instead and returns an int.
	 */
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurPage() {
		final WDContexte contexte = ContextManager.createDefault(strings[21]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getPageHeight());
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}
	/**
	 * Returns a WDEntier4, and the exception status on failure.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iHauteurPage(final int iNumeroPage) {
		final WDContexte contexte = ContextManager.createDefault(strings[21]);
		try {
			return new WDEntier4(PrintManager.getInstance().getPageHeightFor(iNumeroPage));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDEntier4(e.getStatus());
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Defaults: 0 for the vertical limit, -1 for the horizontal limit and -1 for the margin.
	 */
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurZone(final String modele, final double dLargeur) {
		return iHauteurZone(modele, dLargeur, 0, -1, -1);
	}
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurZone(final String modele, final double dLargeur, final int iLimiteDecalageVertical) {
		return iHauteurZone(modele, dLargeur, iLimiteDecalageVertical, -1, -1);
	}
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurZone(final String texte, final double dLargeur, final int iLimiteDecalageVertical, final int iLimiteDecalageHorizontal) {
		return iHauteurZone(texte, dLargeur, iLimiteDecalageVertical, iLimiteDecalageHorizontal, -1);
	}
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurZone(final String texte, final double dLargeur, final int iLimiteDecalageVertical, final int iLimiteDecalageHorizontal, final int iMarge) {
		final WDContexte contexte = ContextManager.createDefault(strings[0]);
		try {
			return new WDReel(PrintManager.getInstance().getTextHeight(texte, dLargeur, null, 0, iLimiteDecalageHorizontal, iMarge));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}

	/**
	 * Measures without a width: getTextHeight gets -1.0 as the width and -1 for both the
	 * horizontal limit and the margin, the same markers iHauteurZone passes for omitted values.
	 */
	public static fr.pcsoft.wdjava.core.types.WDReel iHauteurTexte(final String sTexte) {
		final WDContexte contexte = ContextManager.createDefault(strings[10]);
		try {
			return new WDReel(PrintManager.getInstance().getTextHeight(sTexte,-1.0,null,0,-1,-1));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Width counterpart of iHauteurImage, looked up by the same kind of name.
	 */
	public static fr.pcsoft.wdjava.core.types.WDReel iLargeurImage(final String sNom) {
		final WDContexte contexte = ContextManager.createDefault(strings[24]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getImageWidth(sNom));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}
	
	public static fr.pcsoft.wdjava.core.types.WDReel iLargeurPage() {
		final WDContexte contexte = ContextManager.createDefault(strings[30]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getPageWidth());
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Measures the text with the settings held by the PrintManager singleton; no font or width is
	 * passed from here.
	 */
	public static fr.pcsoft.wdjava.core.types.WDReel iLargeurTexte(final String sTexte) {
		final WDContexte contexte = ContextManager.createDefault(strings[16]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDReel(PrintManager.getInstance().getTextWidth(sTexte));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDReel(e.getDoubleValue());
		} finally {
			contexte.release();
		}
	}

	
	/**
	 * Supplies 4 as the style, then goes through the six-argument form, which adds -1 for both
	 * trailing ints. So iImprimeZone("x", a, b, c, d) reaches printZone with 4, 6, 1 and 1, the
	 * last 1 being the length of "x".
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iImprimeZone(final String modele, final double dAbscisse, final double dOrdonnee, final double dLargeur, final double dHauteur) {
		return iImprimeZone(modele, dAbscisse, dOrdonnee, dLargeur, dHauteur, 4);
	}
	/**
	 * Fills only the horizontal limit with -1.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iImprimeZone(final String texte, final double dLargeur, final double dOrdonnee, final double dCoordonneeX, final double dHauteur, final int iStyle, final int iRetourLigne) {
		return iImprimeZone(texte,dLargeur,dOrdonnee,dCoordonneeX,dHauteur,iStyle,iRetourLigne,-1);
	}
		
	/**
	 * Opens its context with ContextManager.create and an explicit second argument instead of
	 * createDefault. Returns true once printPdf returns; on FrameworkException the result is
	 * isBlocking.
	 */
	public static final fr.pcsoft.wdjava.core.types.WDBooleen iImprimePDF(final fr.pcsoft.wdjava.core.WDObjet sNomFichier) {
		final WDContexte contexte = ContextManager.create(strings[35], 8);
		try {
			PrintUtils.printPdf(sNomFichier);
			return new WDBooleen(true);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}
	}	
	/**
	 * Also opened with create, with a different second argument. Unlike iImprimePDF it catches
	 * PrintException, signals it, and returns false.
	 */
	public static final fr.pcsoft.wdjava.core.types.WDBooleen gglImprimeDocument(final String sCheminFichier) {
		final WDContexte contexte = ContextManager.create(strings[20], 32);		
		try {
			PrintUtils.printDocument(sCheminFichier);
			return new WDBooleen(true);
		} catch (PrintException e) {
			WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
			// Cas d'erreur
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}	

	/**
	 * newPage takes no arguments; errors are reported and the method returns normally.
	 */
	public static void iSautePage() {
		final WDContexte contexte = ContextManager.createDefault(strings[25]);
		try {
			PrintManager.getInstance().newPage();
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}
	public static fr.pcsoft.wdjava.core.types.WDEntier4 iNumPage() {
		final WDContexte contexte = ContextManager.createDefault(strings[19]);
		try {
			return new WDEntier4(PrintManager.getInstance().getPageNumber());
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDEntier4(e.getStatus());
		} finally {
			contexte.release();
		}
	}
	/**
	 * Reports the cancel state as a WDBooleen; on failure the value is isBlocking.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iImpressionAbandonnee() {
		final WDContexte contexte = ContextManager.createDefault(strings[22]);
		try {
			return new WDBooleen(PrintManager.getInstance().isPrintCancelled());
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			return new WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}
	}

	/**
	 * Returns the boolean from showConfiguration; a PrintException yields false after signalError.
	 */
	public static fr.pcsoft.wdjava.core.types.WDBooleen iConfigure() {
		final WDContexte  contexte = ContextManager.createDefault(strings[6]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDBooleen(PrintManager.getInstance().showConfiguration());
		} catch (fr.pcsoft.wdjava.print.PrintException e) {
			WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
			return new fr.pcsoft.wdjava.core.types.WDBooleen(false);
		}finally{
			contexte.release();
		}
	}
	/**
	 * Calls configurePrinter with the given name instead of showConfiguration, with the same error
	 * handling.
	 */
	public static fr.pcsoft.wdjava.core.types.WDBooleen iConfigure(final String sImprimante) {
		final WDContexte contexte = ContextManager.createDefault(strings[6]);
		try {
			return new fr.pcsoft.wdjava.core.types.WDBooleen(PrintManager.getInstance().configurePrinter(sImprimante));
		} catch (fr.pcsoft.wdjava.print.PrintException e) {
			WDErreurManager.signalError(contexte,e.getMessage(),e.getDetail());
			return new fr.pcsoft.wdjava.core.types.WDBooleen(false);
		} finally {
			contexte.release();
		}
	}	
	public static fr.pcsoft.wdjava.core.types.WDBooleen iConfigure(final String sImprimante,final boolean bGrapphique) {
		return iConfigure(sImprimante);
	}	
	
	/**
	 * Validation defaults to true, so print receives the flag value 1.
	 */
	public static fr.pcsoft.wdjava.core.types.WDBooleen iImprimeMot(final String sNomFichier) {
		return iImprimeMot(sNomFichier, true);
	}
	/**
	 * Passes a zero-length name and shows the print message.
	 */
	public static fr.pcsoft.wdjava.core.WDObjet iImprime() {
		return iImprime("",true);	
	}
	public static fr.pcsoft.wdjava.core.WDObjet iImprime(final String sNom) {
		return iImprime(sNom,true);
	}
	public static fr.pcsoft.wdjava.core.WDObjet iImprime(final String sNom,final boolean bMessageImpression) {
		final WDContexte contexte = ContextManager.createDefault(strings[31]);
		try {
			// print gets true as its second argument and a flag of 5, or 7 when bMessageImpression
			// is false, compared with 1 or 3 in iImprimeMot.
			return new WDBooleen(PrintManager.getInstance().print(sNom,true,5 + (!bMessageImpression ? 2 : 0)));
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new WDBooleen(e.isBlocking());
		} finally {
			contexte.release();
		}
	}
	/**
	 * Ends the current print job through the singleton; iRaz below calls reset the same way. Both
	 * report failures through handleException and return normally.
	 */
	public static void iFinImprime() {
		final WDContexte contexte = ContextManager.createDefault(strings[28]);
		try {
			PrintManager.getInstance().endPrint();
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}
	public static void iRaz() {
		final WDContexte contexte = ContextManager.createDefault(strings[23]);
		try {
			PrintManager.getInstance().reset();
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}
	public static void iMarge(final double dHaut, final double dGauche, final double dBas, final double dDroite) {
		final WDContexte contexte = ContextManager.createDefault(strings[36]);
		try {
			// setMargins receives bottom, top, right, left, so the arguments are reordered from
			// this method's top, left, bottom, right signature. For iMarge(10, 20, 30, 40) the
			// call is setMargins(30, 10, 40, 20).
			PrintManager.getInstance().setMargins(dBas, dHaut, dDroite, dGauche);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
		} finally {
			contexte.release();
		}
	}
	public static fr.pcsoft.wdjava.core.types.WDBooleen iParametre(final int iIdParametre,final fr.pcsoft.wdjava.core.WDObjet valeur) {
		final WDContexte contexte = ContextManager.createDefault(strings[8]);
		try {
			// Returns setParameter's boolean; the value object is forwarded as received.
			return new WDBooleen(PrintManager.getInstance().setParameter(iIdParametre,valeur));
		} catch (FrameworkException exception) {
			WDErreurManager.handleException(exception);
			return new WDBooleen(exception.isBlocking());
		} finally {
			contexte.release();
		}
	}	
	
	public static fr.pcsoft.wdjava.core.WDObjet iParametre(final int iIdParametre) {
		final WDContexte contexte = ContextManager.createDefault(strings[8]);
		try {
			// Returns the WDObjet from getParameter directly, without wrapping; on failure the
			// exception text comes back as a WDChaine.
			return PrintManager.getInstance().getParameter(iIdParametre);
		} catch (FrameworkException e) {
			WDErreurManager.handleException(e);
			// Cas d'erreur
			return new fr.pcsoft.wdjava.core.types.WDChaine(e.getText());	
		} finally {
			contexte.release();
		}	
	}	
	
	/**
	 * Transforms the array in place: each char is XORed with one of five fixed keys chosen by its
	 * index modulo 5, so positions 0, 5 and 10 share a key. The caller's array is changed, and the
	 * result is interned so equal results share one String instance.
	 */
	private static String decrypt(final char[] b) {
    for(int i = 0, c = b.length;i < c;i++){
      switch(i%5){
        case 0:b[i] = (char)(b[i] ^ 85);break;
        case 1:b[i] = (char)(b[i] ^ 118);break;
        case 2:b[i] = (char)(b[i] ^ 79);break;
        case 3:b[i] = (char)(b[i] ^ 109);break;
        default:b[i] = (char)(b[i] ^ 50);
      }
    }
    return new String(b).intern();
  }
	/**
	 * Copies the string into a new char array. When it holds exactly one char, that char is XORed
	 * with 50 before decrypt applies its own key, so a one-character input is XORed twice at
	 * position 0.
	 */
	private static char[] toCharArray(final String s) {
    final char[] ca = s.toCharArray();
    if (ca.length == 1)ca[0]^=50;
    return ca;
  }	
}
