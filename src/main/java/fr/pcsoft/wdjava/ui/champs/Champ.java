/*
 * Contract by which traversals, containers and visitors reach a field: its identity, layout,
 * selection counts, and the stack of traversals running over it.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;

/**
 * Contrat d'un champ d'une fenêtre, tel que le voient les parcours, les conteneurs et les visiteurs.
 */
public interface Champ
{
	String getName();

	boolean isReleased();

	int getDisplayUnit();

	void getLocationInWindow(int[] coordonnees);

	void updateLabelTextColor();

	boolean isCombo();

	boolean isColonneCombo();

	int getItemCount();

	int getNbElementSelectionne();

	int getElementSelectionne(int rang);

	/**
	 * Pushed before a traversal of the field and popped after it; Champ2 keeps these calls as a
	 * stack.
	 */
	void empileParcours(WDParcoursChamp parcours);

	void depileParcours();

	/**
	 * Exécute, sur le thread de l'interface, le traitement de mise à jour de l'affichage du champ demandé par un thread.
	 */
	void updateUI_WL(fr.pcsoft.wdjava.core.WDObjet... parametres);
}
