/*
 * Lets code fill, size or empty an array without knowing whether it is simple or associative. It
 * asks the array's kind and dimensions, appends elements one by one and copies another array's
 * content in.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Tableau WL, simple ou associatif, vu par le code qui le remplit ou le vide sans en connaître le genre.
 */
public interface ArrayElement
{
	boolean isTableauAssociatif();

	/**
	 * @return vrai pour un tableau créé par le framework comme résultat d'une fonction (il est copié quand on
	 *         l'affecte à un membre, au lieu d'être partagé)
	 */
	boolean isInstanceLocale();

	/**
	 * Ajoute un élément à la fin
	 *
	 * @param mode 1 pour ajouter l'élément lui-même (par référence), 0 pour une copie
	 */
	int insert(WDObjet element, int mode);

	int getNbDimensions();

	/**
	 * @param dimension rang de la dimension, à partir de 1
	 */
	int getDimensionSize(int dimension);

	void resize(int[] dimensions, int index);

	/**
	 * Supprime tous les éléments
	 */
	void removeAll();

	/**
	 * Replaces this array's content with the source's; the associative array accepts only another
	 * associative array as source.
	 */
	void assignFrom(ArrayElement source);
}
