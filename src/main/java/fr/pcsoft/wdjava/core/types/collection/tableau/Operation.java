/*
 * Action that WDTableau.appliquer runs once per element, in flat rank order.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Opération appliquée à chaque élément d'un tableau (WDTableau.appliquer).
 */
public interface Operation
{
	void executer(WDObjet element);
}
