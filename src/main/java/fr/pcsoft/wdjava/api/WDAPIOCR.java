/*
 * Exposes OCR operations as static entry points that each open a named context, delegate to
 * OcrEngine and release the context in a finally block. The context is released whether the call
 * returns or throws. A FrameworkException is passed to WDErreurManager.handleException, and the
 * method then returns a fallback value of the expected kind: an array, or a string holding the
 * error text. The recognition methods use checkZoneType and checkOcrOption to check the zone or
 * option object first, and both report a type error through the shared strings table.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ocr.OcrEngine;
import fr.pcsoft.wdjava.ocr.TextBlockFactory;
import fr.pcsoft.wdjava.ocr.WDOCROption;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;

public class WDAPIOCR {

    /**
     * Context names and message keys, built once at class load by running each literal through
     * prepareChars and then decodeString. Methods pick entries by position, so reordering the
     * entries changes which name each operation uses.
     */
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))};

    /**
     * Delegates to OcrEngine.getPolygons. On failure it returns a new WDTableauSimple built with
     * WDPolygone.CREATOR, so callers still receive an array object rather than null.
     */
    public static WDObjet ocrDetecteZoneTexte(WDObjet pImage) {
        WDContexte oContexte = ContextManager.create(strings[7], 16);

        try {
            return OcrEngine.getPolygons(pImage);
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);

            return new WDTableauSimple(1, new int[]{0}, 0, WDPolygone.CREATOR);
        }
        finally {
            // Placed in finally so the context opened above is released on the normal return and
            // on the exception path.
            oContexte.release();
        }
    }

    /**
     * Same pattern as ocrDetecteZoneTexte, but it reads text blocks and builds the fallback array
     * with a TextBlockFactory.
     */
    public static WDObjet ocrExtraitBlocTexte(WDObjet pImage) {
        WDContexte oContexte = ContextManager.create(strings[5], 16);
        try {
            return OcrEngine.getTextBlocks(pImage);
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);

            return new WDTableauSimple(1, new int[]{0}, 0, new TextBlockFactory());
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Wraps OcrEngine.getLanguage in a WDChaine. On failure it returns the exception text in a
     * WDChaine of the same type, so the result type alone does not show whether the call
     * succeeded.
     */
    public static WDObjet ocrRepertoireModele() {
        WDContexte oContexte = ContextManager.create(strings[1], 16);
        try {
            return new WDChaine(OcrEngine.getLanguage());
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);

            return new WDChaine(e.getText());
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Uses the same context name (strings[1]) as the no-argument overload, but resolves the named
     * language through OcrEngine.findLanguage.
     */
    public static WDObjet ocrRepertoireModele(String pNomLangue) {
        WDContexte oContexte = ContextManager.create(strings[1], 16);
        try {
            return new WDChaine(OcrEngine.findLanguage(pNomLangue));
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);

            return new WDChaine(e.getText());
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Passes a null zone. ocrExtraitTexte(pImage, pZoneTexte) forwards null to recognize without
     * calling checkZoneType.
     */
    public static WDObjet ocrExtraitTexte(WDObjet pImage) {
        return ocrExtraitTexte(pImage, null);
    }

    /**
     * Hands the path to OcrEngine.setDataPath and returns nothing. A failure is visible only
     * through the error handler.
     */
    public static void ocrChargeLangue(String pRepertoireModele) {
        WDContexte oContexte = ContextManager.create(strings[0], 16);

        try {
            OcrEngine.setDataPath(pRepertoireModele);
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Accepts the zone as a WDRectangle first and, failing that, as a WDPolygone. If neither
     * matches, or the zone is null, it reports a two-part error: argument index 1, then the actual
     * type name (empty for null) with the expected-type text from strings[8].
     */
    private static WDObjet checkZoneType(WDObjet pZone) {
        WDObjet oZoneRecherche = null;
        if (pZone != null) {
            oZoneRecherche = pZone.checkType(WDRectangle.class);
        }
        if (oZoneRecherche == null) {
            if (pZone != null) {
                oZoneRecherche = pZone.checkType(WDPolygone.class);
            }
        }

        if (oZoneRecherche == null) {
            WDErreurManager.reportError(new String[]{
                    Messages.getMessage(strings[2], String.valueOf(1)),
                    Messages.getMessage(strings[4],
                            (pZone == null) ? "" : pZone.getNomType(),
                            Messages.getFormattedText(strings[8]))});
        }
        return oZoneRecherche;
    }

    /**
     * Calls OcrEngine.release under its own context. It catches the same FrameworkException as the
     * other entry points.
     */
    public static void ocrSupprimeToutesLangues() {
        WDContexte oContexte = ContextManager.create(strings[10], 16);

        try {
            OcrEngine.release();
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);
        }
        finally {
            oContexte.release();
        }
    }

    public static void ocrParametre(WDObjet pParametre) {
        WDContexte oContexte = ContextManager.create(strings[6], 16);

        try {
            OcrEngine.setOption(checkOcrOption(pParametre));
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * A null zone is forwarded as null. A non-null zone must pass checkZoneType before
     * recognition. On failure the returned WDChaine holds the exception text instead of recognised
     * text.
     */
    public static WDObjet ocrExtraitTexte(WDObjet pImage, WDObjet pZoneTexte) {
        WDContexte oContexte = ContextManager.create(strings[9], 16);

        try {
            return new WDChaine(OcrEngine.recognize(pImage,
                    (pZoneTexte == null) ? null : checkZoneType(pZoneTexte)));
        }
        catch (final FrameworkException e) {
            WDErreurManager.handleException(e);
            return new WDChaine(e.getText());
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Mirrors checkZoneType for a single accepted type, WDOCROption. The expected-type text comes
     * from strings[3] instead of strings[8].
     */
    private static WDOCROption checkOcrOption(WDObjet pObject) {
        WDOCROption oOCROption = (pObject == null) ? null : pObject
                .checkType(WDOCROption.class);
        if (oOCROption == null) {
            WDErreurManager.reportError(new String[]{
                    Messages.getMessage(strings[2], String.valueOf(1)),
                    Messages.getMessage(strings[4],
                            (pObject == null) ? "" : pObject.getNomType(),
                            Messages.getFormattedText(strings[3]))});
        }

        return oOCROption;
    }

    /**
     * Decodes the array in place by XORing each character with a value from a five-step cycle
     * chosen by index modulo 5. For example, index 7 gives 7 % 5 = 2, so that character is XORed
     * with 13.
     */
    private static String decodeString(char[] arg1) {
        int v3 = arg1.length;
        int v2 = 0;
        while (v3 > v2) {
            int v1;
            switch (v2 % 5) {
                case 0: {
                    v1 = 119;
                    break;
                }
                case 1: {
                    v1 = 109;
                    break;
                }
                case 2: {
                    v1 = 13;
                    break;
                }
                case 3: {
                    v1 = 101;
                    break;
                }
                default: {
                    v1 = 13;
                }
            }

            arg1[v2] = ((char) (arg1[v2] ^ ((char) v1)));
            ++v2;
        }

        // Interning makes equal results share one String instance.
        return new String(arg1).intern();
    }

    /**
     * Copies the literal into a new char array, so decodeString can overwrite it. A one-character
     * input is XORed with 13 here, and then XORed again with 119 as index 0 in decodeString.
     */
    private static char[] prepareChars(String pEncodedString) {
        char[] arg5 = pEncodedString.toCharArray();
        if (arg5.length == 1) {
            arg5[0] = ((char) (arg5[0] ^ 13));
        }

        return arg5;
    }
}
