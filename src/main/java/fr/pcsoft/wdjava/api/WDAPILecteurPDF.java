package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.pdf.PDFException;
import fr.pcsoft.wdjava.ui.champs.pdf.WDChampLecteurPDF;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

/**
 * Classe utilisée par les API du lecteur PDF
 * 
 */
public class WDAPILecteurPDF {
	
	private static final String[] encodedStrings = new String[] {
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
	};
	
	private static final int CONTEXT_ID=12;
	
	/**
	 * Surligne un texte dans un lecteur PDF.
	 *
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param texteAtrouver Libellé du texte recherché
	 * @param couleur La couleur pour surligner
	 * @param indice Options du surlignage
	 * @return Le résultat du surlignage
	 */
	/*Entier*/ public static final WDObjet lecteurPDFSurligne(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*Chaîne*/String texteAtrouver, final /*WDObjet*/WDObjet couleur,
		final int /*Entier*/indice) {
		final WDContexte contexte = ContextManager.create(encodedStrings[3], CONTEXT_ID);
		try {
			// Obtient le champ lecteur PDF
			final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);
			
			// Obtient la couleur
			final WDCouleurWL wlcoul=couleur.checkType(WDCouleurWL.class);
			int icoul=wlcoul != null?wlcoul.getCouleur():couleur.getInt();

			// Applique le surlignage
			return new /*WDEntier*/WDEntier4(saisie.highlightText(texteAtrouver,indice,ColorUtils2.toArgb(icoul)));
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Surligne un texte dans un lecteur PDF.
	 * Voir lecteurPDFSurligne(WDObjet, String, WDObjet, int)
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param texteAtrouver Libellé du texte recherché
	 * @param couleur La couleur pour surligner
	 */
	/*Entier*/ public static final WDObjet lecteurPDFSurligne(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*Chaîne*/String texteAtrouver, final /*WDObjet*/WDObjet couleur) {
		return lecteurPDFSurligne(champdSaisieOuGroupeChampsSaisies, texteAtrouver, couleur, 0);
	}
	
	/**
	 * Surligne un texte dans un lecteur PDF.
	 * Voir lecteurPDFSurligne(WDObjet, String, WDObjet, int)
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param texteAtrouver Libellé du texte recherché
	 */
	/*Entier*/ public static final WDObjet lecteurPDFSurligne(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*Chaîne*/String texteAtrouver) {
		// Couleur de surlignage par défaut
		return lecteurPDFSurligne(champdSaisieOuGroupeChampsSaisies, texteAtrouver, new /*WDEntier*/WDEntier4(0xFFFF), 0);
	}
	
	/**
	 * Ouvre un document PDF dans un lecteur PDF.
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param nomDuFichierEtSonRepertoire Le document PDF à ouvrir
	 * @param motDePassePourLaCryptage Mot de passe du document
	 * @return Vrai si le document a été ouvert
	 */
	/*Booléen*/ public static final WDObjet lecteurPDFOuvre(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*WDObjet*/WDObjet nomDuFichierEtSonRepertoire, final /*Chaîne*/String motDePassePourLaCryptage) {
		final WDContexte contexte = ContextManager.create(encodedStrings[4], CONTEXT_ID);
		try {
			// Ouvre le document
			try {
				// Obtient le champ lecteur PDF
				final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);

				saisie.openDocument(nomDuFichierEtSonRepertoire, motDePassePourLaCryptage,false);
			} catch(final PDFException e) {
	            WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
				return new /*WDBooleen*/WDBooleen(e.getReturnValue());
			}

			// Le document a bien été ouvert
			return new /*WDBooleen*/WDBooleen(true);
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Ouvre un document PDF dans un lecteur PDF.
	 * Voir lecteurPDFOuvre(WDObjet, WDObjet, String)
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param nomDuFichierEtSonRepertoire Le document PDF à ouvrir
	 * @return Vrai si le document a été ouvert
	 */
	/*Booléen*/ public static final WDObjet lecteurPDFOuvre(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*WDObjet*/WDObjet nomDuFichierEtSonRepertoire) {
		return lecteurPDFOuvre(champdSaisieOuGroupeChampsSaisies, nomDuFichierEtSonRepertoire, "");
	}
	
	/**
	 * Ferme le document du lecteur PDF.
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 */
	public static void lecteurPDFFerme(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies) {
		final WDContexte contexte = ContextManager.create(encodedStrings[7], CONTEXT_ID);
		try {
			// Obtient le champ lecteur PDF
			final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);

			// Ferme le document
			saisie.closeDocument();
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Recherche la première occurrence d'un texte dans un lecteur PDF.
	 *
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param texteAtrouver Libellé du texte recherché
	 * @param options Options de la recherche
	 * @return vrai si l'élément a été trouvé
	 */
	/*Booléen*/ public static final WDObjet lecteurPDFRecherchePremier(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*Chaîne*/String texteAtrouver, final int options) {
		final WDContexte contexte = ContextManager.create(encodedStrings[5], CONTEXT_ID);
		try {
			// Obtient le champ lecteur PDF
			final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);
			
			// Recherche le premier objet
			return new /*WDBooleen*/WDBooleen(saisie.searchFirst(texteAtrouver,options));
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Recherche la première occurrence d'un texte dans un lecteur PDF.
	 * Voir lecteurPDFRecherchePremier(WDObjet, String, int).
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param texteAtrouver Libellé du texte recherché
	 * @return vrai si l'élément a été trouvé
	 */
	/*Booléen*/ public static final WDObjet lecteurPDFRecherchePremier(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final /*Chaîne*/String texteAtrouver) {
		return lecteurPDFRecherchePremier(champdSaisieOuGroupeChampsSaisies, texteAtrouver, 0);
	}
	
	/**
	 * Recherche l'occurrence suivante du texte recherché.
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @return vrai si l'élément a été trouvé
	 */
	/*Booléen*/ public static final WDObjet lecteurPDFRechercheSuivant(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies) {
		final WDContexte contexte = ContextManager.create(encodedStrings[0], CONTEXT_ID);
		try {
			// Obtient le champ lecteur PDF
			final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);
			
			// Recherche l'objet suivant
			return new /*WDBooleen*/WDBooleen(saisie.searchNext());
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Recherche l'occurrence précédente du texte recherché.
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @return vrai si l'élément a été trouvé
	 */
	/*Booléen*/ public static final WDObjet lecteurPDFRecherchePrecedent(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies) {
		final WDContexte contexte = ContextManager.create(encodedStrings[2], CONTEXT_ID);
		try {
			// Obtient le champ lecteur PDF
			final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);
			
			// Recherche l'objet précédent
			return new /*WDBooleen*/WDBooleen(saisie.searchPrevious());
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Tourne les pages du document PDF.
	 * 
	 * @param champdSaisieOuGroupeChampsSaisies Le champ lecteur PDF
	 * @param nombreDePages Le nombre de pages à tourner
	 * @param sensDeLecture Le sens de lecture (0 pour le sens par défaut)
	 */
	public static void lecteurPDFTournePage(final /*WDObjet*/WDObjet champdSaisieOuGroupeChampsSaisies, final int /*Entier*/nombreDePages, final int sensDeLecture) {
		final WDContexte contexte = ContextManager.create(encodedStrings[6], CONTEXT_ID);
		try {
			// Obtient le champ lecteur PDF
			final WDChampLecteurPDF saisie=findPdfReader(champdSaisieOuGroupeChampsSaisies);
			
			// Tourne autant de pages demandées
			saisie.getView().turnPages(nombreDePages,sensDeLecture == 0);
		} finally {
			contexte.release();
		}
	}

	// Renvoie le champ lecteur PDF associé
	private static WDChampLecteurPDF findPdfReader(final WDObjet champdSaisieOuGroupeChampsSaisies) {
		WDChampLecteurPDF lecteurPDF = null;
		try {
			lecteurPDF =ChampUtils.getChamp(champdSaisieOuGroupeChampsSaisies, WDChampLecteurPDF.class);
		} catch (final MessageException e) {
			WDErreurManager.raiseError(Messages.getMessage(encodedStrings[1],String.valueOf(1)),e.getMessage());
		} catch (final ObjectException e) {
			WDErreurManager.raiseError(Messages.getMessage(encodedStrings[1],String.valueOf(1)),e.buildErrorMessage(1035));
		}
		
		return lecteurPDF;
	}

	private static String decryptString(final char[] p1) {
		final int len = p1.length;
		for (int i=0; i < len; i++) {
			switch (i%5) {
				case 0: p1[i] = (char)(p1[i] ^ 0x6d);	break;
				case 1: p1[i] = (char)(p1[i] ^ 0x73);	break;
				case 2: p1[i] = (char)(p1[i] ^ 0x0a);	break;
				case 3: p1[i] = (char)(p1[i] ^ 0x56);	break;
				case 4: p1[i] = (char)(p1[i] ^ 0x52);	break;
			}
		}
		return new String(p1).intern();
	}

	private static char[] toDecryptBuffer(final String p1) {
		final char[] toDecrypt = p1.toCharArray();
		if (toDecrypt.length==1) {
			toDecrypt[0] = (char)(toDecrypt[0] ^ 0x52);
		}
		return toDecrypt;
	}
}
