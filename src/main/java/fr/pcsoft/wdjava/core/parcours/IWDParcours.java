/*
 * Contract of one running traversal: the caller loops on testParcours and reads the current
 * element; reset restarts the traversal and release drops the references it holds.
 */
package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Parcours en cours d'une valeur (POUR TOUT) : testParcours() passe à l'élément suivant et dit s'il y en a un,
 * getVariableParcours() le donne.
 */
public interface IWDParcours
{
	boolean testParcours();

	WDObjet getVariableParcours();

	Object getElementCourant();

	int getIndex();

	WDObjet getSource();

	void reset();

	void finParcours();

	void release();
}
