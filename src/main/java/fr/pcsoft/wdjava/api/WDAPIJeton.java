package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.ui.champs.saisie.ChampSaisie;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag2;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.WDJeton;

/**
 * API de gestion des champs de saisie à jetons.
 */
public class WDAPIJeton {
	
	private static final String[] encodedStrings = new String[] {
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
	};
		
	// Numéro du contexte utilisé pour les API
	private static int CONTEXT_ID=12;
	
	/**
	 * Supprime tous les jetons du champ de saisie.
	 * 
	 * @param champdSaisie Le champ de saisie.
	 */
	public static void saisieSupprimeToutJeton(final /*WDObjet*/WDObjet champdSaisie) {
		final WDContexte contexte = ContextManager.create(encodedStrings[4], CONTEXT_ID);
		try {
			// Supprime les étiquettes
			findSaisie(champdSaisie, 1).getTagInputModel().removeAll();
		} finally {
			contexte.release();
		}
	}
	
	/**
	 * Supprime un jeton
	 * @param champdSaisie Le champ de saisie
	 * @param position la position (ou le libellé) du jeton à supprimer
	 */
	public static WDObjet /*WDBooleen*/ saisieSupprimeJeton(final /*WDObjet*/WDObjet champdSaisie, final /*WDObjet*/WDObjet position) {
		final WDContexte contexte = ContextManager.create(encodedStrings[5], CONTEXT_ID);
		try {
			final ChampSaisie saisie=findSaisie(champdSaisie, 1);
			
			final WDFlags flags=position.checkType(WDFlags.class);
			if (flags !=  null) {
				try {
					saisie.getTagInputModel().removeTagAt(WDConversions.toZeroBased(flags.getInt()));
				} catch(final FrameworkException e) {
					throw e;
				}
			} else {
				saisie.getTagInputModel().removeTag(position.getString());
			}

			return new /*WDBooleen*/WDBooleen(true);
		} catch(final FrameworkException e) {
			WDErreurManager.handleException(e);
			return new /*WDBooleen*/WDBooleen(e.getReturnValue());
		} finally {
			contexte.release();
		}
	}

	/**
	 * Recherche et ramène le champ de saisie à partir de son identifiant
	 * @param champdSaisie Identifiant
	 * @param numeroParam Numéro du paramètre (pour les messages d'erreurs)
	 * @return Le champ de saisie trouvé
	 */
	private static ChampSaisie findSaisie(final /*WDObjet*/WDObjet champdSaisie, final int numeroParam) {
		// Recherche le champ dans la fenêtre
		ChampSaisie saisie=null;
		try {
			saisie=ChampUtils.getChamp(champdSaisie, ChampSaisie.class);
			if (!saisie.isTagInputEnabled()) {
				WDErreurManager.raiseError(Messages.getMessage(encodedStrings[7],saisie.getName()));
			}
		} catch (final MessageException e) {
			WDErreurManager.raiseError(
				Messages.getMessage(encodedStrings[8],String.valueOf(numeroParam)),
				e.getMessage()
			);
		} catch (final ObjectException e) {
			WDErreurManager.raiseError(
				Messages.getMessage(encodedStrings[8],String.valueOf(numeroParam)),
				e.buildErrorMessage(1034)
			);
		}

		return saisie;
	}
	
	/**
	 * Ramène le nombre de jetons du champ de saisie.
	 *
	 * @param champdSaisie Le champ de saisie
	 */
	public static WDObjet /*WDEntier*/ saisieOccurrenceJeton(final /*WDObjet*/WDObjet champdSaisie) {
		final WDContexte contexte = ContextManager.create(encodedStrings[6], CONTEXT_ID);
		try {
			final ChampSaisie saisie=findSaisie(champdSaisie, 1);
			return new /*WDEntier*/WDEntier4(saisie.getTagInputModel().getTagCount());
		} finally {
			contexte.release();
		}
	}

	/**
	 * Insère un jeton à la position donnée.
	 *
	 * @param champdSaisie Le champ de saisie
	 * @param position la position d'insertion
	 * @param jeton Le jeton ou son libellé
	 * @return La position du jeton inséré, 0 en cas d'erreur.
	 */
	public static WDObjet /*WDEntier*/ saisieInsereJeton(final /*WDObjet*/WDObjet champdSaisie, final int position, final /*WDObjet*/WDObjet jeton) {
		final WDContexte contexte = ContextManager.create(encodedStrings[3], CONTEXT_ID);
		try {
			final ChampSaisie saisie=findSaisie(champdSaisie, 1);
			if (position < 0) {
				try {
					// Position invalide
					WDErreurManager.raiseError(
						Messages.getMessage(encodedStrings[1],String.valueOf(position)),
						Messages.getMessage(encodedStrings[2],saisie.getName(),"",String.valueOf(saisie.getTagInputModel().getTagCount()))
					);
				} catch(final RuntimeException e) {
					throw e;
				}
			}
			
			// Obtient un jeton du type compatible
			WDJeton wdjeton=jeton.checkType(WDJeton.class);
			if (wdjeton !=  null) {
				Tag2 tag= new Tag2(wdjeton.getTag());
				return new /*WDEntier*/WDEntier4(WDConversions.toOneBased(saisie.getTagInputModel().insert(WDConversions.toZeroBased(position),tag)));
			} 

			return new /*WDEntier*/WDEntier4(WDConversions.toOneBased(saisie.getTagInputModel().insertTag(WDConversions.toZeroBased(position), jeton.getString(), null)));
		} catch(final FrameworkException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new /*WDEntier*/WDEntier4(0);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet /*WDEntier*/ saisieInsereJeton(final /*WDObjet*/WDObjet champdSaisie, final int position, final /*Chaîne*/String valeur, final /*Chaîne*/String libelle) {
		final WDContexte contexte = ContextManager.create(encodedStrings[3], CONTEXT_ID);
		try {
			final ChampSaisie saisie=findSaisie(champdSaisie, 1);
			return new /*WDEntier*/WDEntier4(WDConversions.toOneBased(saisie.getTagInputModel().insertTag(WDConversions.toZeroBased(position), valeur, libelle)));
		} catch(final FrameworkException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new /*WDEntier*/WDEntier4(0);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Ajoute un jeton dans le champ de saisie.
	 * 
	 * @param champdSaisie Le champ de saisie
	 * @param jeton le jeton ou son libellé
	 * @return La position du jeton ajouté, 0 en cas d'erreur.
	 */
	public static WDObjet /*WDEntier*/ saisieAjouteJeton(final /*WDObjet*/WDObjet champdSaisie, final /*WDObjet*/WDObjet jeton) {
		final WDContexte contexte = ContextManager.create(encodedStrings[0], CONTEXT_ID);
		try {
			final ChampSaisie saisie=findSaisie(champdSaisie, 1);

			// AjouteJeton(Jeton)
			WDJeton wdjeton=jeton.checkType(WDJeton.class);
			if (wdjeton !=  null) {
				Tag2 tag = new Tag2(wdjeton.getTag());
				return new /*WDEntier*/WDEntier4(WDConversions.toOneBased(saisie.getTagInputModel().add(tag)));
			} 

			// AjouteJeton(Libellé)
			return new /*WDEntier*/WDEntier4(WDConversions.toOneBased(saisie.getTagInputModel().addTag(jeton.getString(), null)));
		} catch(final FrameworkException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new /*WDEntier*/WDEntier4(0);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet /*WDEntier*/ saisieAjouteJeton(final /*WDObjet*/WDObjet champdSaisie, final /*Chaîne*/String valeur, final /*Chaîne*/String libelle) {
		final WDContexte contexte = ContextManager.create(encodedStrings[0], CONTEXT_ID);
		try {
			final ChampSaisie saisie=findSaisie(champdSaisie, 1);
			return new /*WDEntier*/WDEntier4(WDConversions.toOneBased(saisie.getTagInputModel().addTag(valeur, libelle)));
		} catch(final FrameworkException e) {
			WDErreurManager.signalError(contexte, e.getMessage(), e.getDetails());
			return new /*WDEntier*/WDEntier4(0);
		} finally {
			contexte.release();
		}
	}

	private static String decryptString(final char[] p1) {
		final int len = p1.length;
		for (int i=0; i < len; i++) {
			switch (i%5) {
				case 0: p1[i] = (char)(p1[i] ^ 0x63);	break;
				case 1: p1[i] = (char)(p1[i] ^ 0x3c);	break;
				case 2: p1[i] = (char)(p1[i] ^ 0x42);	break;
				case 3: p1[i] = (char)(p1[i] ^ 0x3d);	break;
				case 4: p1[i] = (char)(p1[i] ^ 0x07);	break;
			}
		}
		return new String(p1).intern();
	}

	private static char[] toDecryptBuffer(final String p1) {
		final char[] toDecrypt = p1.toCharArray();
		if (toDecrypt.length==1) {
			toDecrypt[0] = (char)(toDecrypt[0] ^ 0x07);
		}
		return toDecrypt;
	}
}
