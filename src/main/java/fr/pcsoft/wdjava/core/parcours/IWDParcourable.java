package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Valeur qui se parcourt par POUR TOUT.
 */
public interface IWDParcourable
{
	/**
	 * @param variable variable de parcours
	 * @param cle variable qui reçoit la clé de l'élément courant (ou null)
	 * @param compteur variable qui reçoit le rang de l'élément courant (ou null)
	 * @param condition condition du parcours (ou null)
	 * @param sensAscendant vrai pour parcourir du premier au dernier élément
	 * @param parCopie vrai pour que la variable de parcours soit une copie de l'élément
	 */
	IWDParcours createParcours(WDObjet variable, WDObjet cle, WDObjet compteur, WDObjet condition, boolean sensAscendant, boolean parCopie);
}
