/*
 * Shared helper for list and combo functions: it resolves a field parameter and reports lookup
 * failures as the caller chooses.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.ui.utils.ChampUtils;

/**
 * Fonctions communes des champs liste et combo.
 */
public class WDAPIListe_Commun
{
	/**
	 * Le champ désigné par un paramètre (le champ ou son nom) du type attendu.
	 *
	 * @param rang   rang du paramètre dans l'appel (pour le message d'erreur)
	 * @param erreur vrai pour signaler une erreur si le champ n'est pas trouvé ou n'est pas du type attendu
	 * @return le champ, null s'il n'est pas trouvé et qu'aucune erreur n'est signalée
	 */
	protected static <T> T findChamp(WDObjet champ, int rang, boolean erreur, Class<T> type)
	{
		try {
			return ChampUtils.getChamp(champ, type);
		}
		catch (MessageException e) {
			// Each failure kind becomes a raised error only when erreur is true; otherwise it is
			// swallowed and null is returned.
			if (erreur) {
				WDErreurManager.raiseError(new String[] {e.getMessage()});
			}
		}
		catch (ObjectException e) {
			if (erreur) {
				// Here the exception builds the message itself, from 1034, instead of supplying
				// its own text.
				WDErreurManager.raiseError(new String[] {e.buildErrorMessage(1034)});
			}
		}
		return null;
	}
}
