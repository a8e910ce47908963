/*
 * Describes one per-row attribute of a repeated field: where its value sits in a row, which
 * property of the displaying field it drives, how it sorts and what value a row without its own
 * gets. affecterValeurChampAssocie is the step that pushes a row's value into the field itself or
 * into the clone built for that row.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Attribut d'un champ répété (zone répétée, table) : une valeur par ligne, liée à une propriété du champ qui l'affiche.
 */
public interface AttributeDescriptor
{
	/**
	 * Indice de l'attribut dans les valeurs d'une ligne (à partir de 0).
	 */
	int getIndiceAttribut();

	String getName();

	/**
	 * Propriété du champ qui affiche la valeur de l'attribut.
	 */
	EWDPropriete getProprieteAssocie();

	/**
	 * Vrai si l'attribut se trie selon la valeur numérique de ses valeurs.
	 */
	boolean isTriNumerique();

	/**
	 * Valeur d'une ligne qui n'a pas de valeur propre pour l'attribut.
	 */
	WDObjet getValeurDefautAttribut();

	void setValeurDefautAttribut(WDObjet valeur);

	/**
	 * Affiche une valeur de l'attribut dans un champ (le champ lui-même ou le clone d'une ligne).
	 */
	void affecterValeurChampAssocie(Champ2 champ, WDObjet valeur);
}
