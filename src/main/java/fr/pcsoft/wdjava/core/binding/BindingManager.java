/*
 * Declares what a data-bound control asks of its row source: whether rows stay in memory or are
 * read on display around an anchor, how many there are, the browse order, and the link for each
 * named item.
 */
package fr.pcsoft.wdjava.core.binding;

import fr.pcsoft.wdjava.core.data.AccessMode;

/**
 * Source des lignes d'un champ lié à des données (fichier, requête, collection) : son mode d'accès, son nombre
 * d'éléments et la liaison de chacune de ses rubriques.
 *
 * @param <T> type de la source liée
 */
public interface BindingManager<T>
{
	/**
	 * Mode d'accès : en accès direct, les lignes sont lues dans la source à mesure qu'elles sont affichées.
	 */
	AccessMode getAccessMode();

	int getItemCount();

	/**
	 * Type de la source (99 : source en mémoire).
	 */
	int getSourceType();

	/**
	 * Vrai si la source lit ses éléments autour d'une position d'ancrage (accès direct).
	 */
	boolean supportsAnchor();

	void moveAnchor(int position, int fenetre);

	/**
	 * Rubrique dans l'ordre de laquelle la source est parcourue (préfixée pour un ordre décroissant).
	 */
	void setRubriqueParcourue(String rubrique);

	/**
	 * Liaison de la rubrique de ce nom, null si la source n'en a pas.
	 */
	BindingLink getLink(String nom);
}
