/*
 * Wraps PDF operations as static entry points that open a named context, call PdfUtils and release
 * the context in finally. A WDJNIException goes to WDErreurManager.handleException, and the method
 * returns a value taken from the exception (boolean, int or text) or an empty object of the
 * expected type. pdfExtraitPage is the exception: it catches PdfException. The overloads only fill
 * in defaults and forward to the full form. pdfFerme and pdfSauve work on a document object
 * previously returned by pdfOuvre, checked with checkType.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.pdf.WDPDFDocumentWL;
import fr.pcsoft.wdjava.pdf.PdfUtils;
import fr.pcsoft.wdjava.print.pdf.PdfException;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

public class WDAPIPDF {

    /**
     * Context names are resolved by position at class load through prepareChars and decodeString.
     * Each public operation uses its own index.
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
        decodeString(prepareChars(""))};

    /**
     * Ouvre un document pdf<br>
     */
    public static WDObjet pdfOuvre(WDObjet pchemin, String pmotdepasse) {
        // On failure it returns a new, empty WDPDFDocumentWL instead of null, so callers always
        // receive a document-typed object.
        WDContexte oContexte = ContextManager.create(strings[0], 16);

        try {
            return PdfUtils.openDocument(pchemin, pmotdepasse);
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
            return new WDPDFDocumentWL();
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Defaults the password to an empty string. The pdfExtraitPage overloads default it to null
     * instead.
     */
    public static WDObjet pdfOuvre(WDObjet pchemin) {
        return pdfOuvre(pchemin, "");
    }
    
    /**
     * Extrait une page de pdf<br>
     */
    public static WDObjet pdfExtraitPage(String ppdf, int ppage, int pzoom,
            int pformat, String pmdp) {
        WDContexte oContexte = ContextManager.create(strings[1], 16);

        try {
            // The page number goes through WDConversions.toZeroBased before it reaches
            // renderPageBitmap. Callers pass the numbering this API exposes, not the index
            // PdfUtils receives.
            return new WDImage(PdfUtils.renderPageBitmap(ppdf, WDConversions.toZeroBased(ppage), pzoom, pformat, pmdp));
        }
        catch (PdfException e) {
            WDErreurManager.handleException(e);
            // The fallback is an empty WDImage, so callers get an image object even when rendering
            // fails.
            return new WDImage();
        }
        finally {
            oContexte.release();
        }
    }
    
    public static WDObjet pdfExtraitPage(String ppdf, int ppage, int pzoom) {
        // Defaults the format to 0 and the password to null.
        return pdfExtraitPage(ppdf, ppage, pzoom, 0, null);
    }
    
    public static WDObjet pdfExtraitPage(String ppdf, int ppage) {
        // Defaults the zoom and format to 0 and the password to null.
        return pdfExtraitPage(ppdf, ppage, 0, 0, null);
    }
    
    public static WDObjet pdfExtraitPage(String ppdf, int ppage, int pzoom, int pformat) {
        // Defaults only the password, to null.
        return pdfExtraitPage(ppdf, ppage, pzoom, pformat, null);
    }
    
    /**
     * Fusionne plusieurs documents PDF<br>
     */
    public static WDObjet pdfFusionne(String pchemin, WDObjet... pfichiers) {
        // Builds the list of files to merge from the variable arguments.
        WDContexte oContexte = ContextManager.create(strings[2], 16);

        try {
            IWDCollection oCollection = null;
            // Expands a single collection argument into its elements. Calling with one collection
            // of three files yields three entries, while calling with two separate files yields
            // those two. Zero arguments, several arguments, or one non-collection argument are
            // passed through unchanged.
            if (pfichiers != null && pfichiers.length ==1) {
                oCollection = pfichiers[0].checkType(IWDCollection.class);
            }

            WDObjet[] arg = (oCollection != null) ? ListUtils.toObjectArray(oCollection) : pfichiers;
            
            return new WDBooleen(PdfUtils.runFileCommand(pchemin, arg));
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
            // On failure the returned boolean comes from the exception itself, not a fixed false.
            return new WDBooleen(e.getBooleanValue());
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Unlike pdfFusionne, this method does no single-collection expansion. The variable arguments
     * reach runFileCommandPairs exactly as given.
     */
    public static WDObjet pdfFusionneAvecMotDePasse(String pchemin, WDObjet... pfichiers) {
    	 WDContexte oContexte = ContextManager.create(strings[8], 16);

         try {
             return new WDBooleen(PdfUtils.runFileCommandPairs(pchemin, pfichiers));
             
         }
         catch (WDJNIException e) {
             WDErreurManager.handleException(e);
             return new WDBooleen(e.getBooleanValue());
         }
         finally {
             oContexte.release();
         }
    }
    
    /**
     * Indique si le document PDF spécifié est protégé par un mot de passe utilisateur<br>
     */
    public static WDObjet pdfEstProtege(String pcheminFichier) {
        // Returns the boolean produced by PdfUtils.isValidFile for the path. On failure the
        // boolean comes from the exception.
        WDContexte oContexte = ContextManager.create(strings[4], 16);

        try {
        	return new WDBooleen(PdfUtils.isValidFile(pcheminFichier));
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
            return new WDBooleen(e.getBooleanValue());
        }
        finally {
            oContexte.release();
        }    	
    }
    
    /**
     * Extrait le texte d'un pdf<br>
     */   
    public static WDObjet pdfVersTexte(String ppdf,String pmotdepasse,String pNomMeta) {
        // The text comes from PdfUtils.getMetadata, with the third argument naming the entry to
        // read. The shorter overloads pass empty strings for the password and the name.
        WDContexte oContexte = ContextManager.create(strings[3], 16);

        try {
            return new WDChaine(PdfUtils.getMetadata(ppdf,pmotdepasse,pNomMeta));
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
            return new WDChaine(e.getText());
        }
        finally {
            oContexte.release();
        }
    }

    public static WDObjet pdfVersTexte(String ppdf) {
    	return pdfVersTexte(ppdf,"","");
    }
    
    public static WDObjet pdfVersTexte(String ppdf,String pmotdepasse) {
    	return pdfVersTexte(ppdf,pmotdepasse,"");
    }
    
    /**indique le nombre de page d'un fichier PDF
     */
    public static WDObjet pdfNombreDePages(String ppdf,String pmotdepasse) {
        // Wraps the integer from getDocumentAttribute. On failure the count is the exception's
        // integer value.
        WDContexte oContexte = ContextManager.create(strings[6], 16);

        try {
        	return new WDEntier4(PdfUtils.getDocumentAttribute(ppdf,pmotdepasse));
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
            return new WDEntier4(e.getIntValue());
        }
        finally {
            oContexte.release();
        }
    }
    
    public static WDObjet pdfNombreDePages(String ppdf) {
    	return pdfNombreDePages(ppdf,"");
    }
    
    /**
     * Ferme un document pdf<br>
     */
    public static void pdfFerme(WDObjet ppdf) {
        WDContexte oContexte = ContextManager.create(strings[5], 16);

        try {
			// An argument that is not a WDPDFDocumentWL is ignored: no release happens and no
			// error is reported.
			WDPDFDocumentWL ocument = ppdf
					.checkType(WDPDFDocumentWL.class);
			if (ocument != null) {
				PdfUtils.releaseDocument(ocument);
			}
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
        }
        finally {
            oContexte.release();
        }
    }

    /**
     * Sauvegarde un pdf sous un autre nom<br>
     */
    public static WDObjet pdfSauve(WDObjet ppdf, String pchemin) {
        WDContexte oContexte = ContextManager.create(strings[7], 16);

        try {
            // An argument that is not a document yields false without calling PdfUtils.
            WDPDFDocumentWL ocument = ppdf
                    .checkType(WDPDFDocumentWL.class);
            if (ocument != null) {
                return new WDBooleen(PdfUtils.saveDocumentTo(ocument, pchemin));
            }
            return new WDBooleen(false);
        }
        catch (WDJNIException e) {
            WDErreurManager.handleException(e);
            return new WDBooleen(e.getBooleanValue());
        }
        finally {
            oContexte.release();
        }
    }
    
    /**
     * Decodes the array in place with a five-value XOR cycle indexed by position modulo 5. For
     * example, index 6 gives 6 % 5 = 1, so that character is XORed with 83. The result is
     * interned.
     */
    private static String decodeString(char[] arg1) {
        int v3 = arg1.length;
        int v2 = 0;
        while(v3 > v2) {
            int v1;
            switch(v2 % 5) {
                case 0: {
                    v1 = 12;
                    break;
                }
                case 1: {
                    v1 = 83;
                    break;
                }
                case 2: {
                    v1 = 110;
                    break;
                }
                case 3: {
                    v1 = 92;
                    break;
                }
                default: {
                    v1 = 2;
                }
            }

            arg1[v2] = ((char)(arg1[v2] ^ ((char)v1)));
            ++v2;
        }

        return new String(arg1).intern();
    }
    
    /**
     * A one-character input gets an extra XOR with 2 here before decodeString applies its own key
     * for index 0.
     */
    private static char[] prepareChars(String pEncodedString) {
        char[] arg5 = pEncodedString.toCharArray();
        if(arg5.length == 1) {
            arg5[0] = ((char)(arg5[0] ^ 2));
        }

        return arg5;
    }
}
