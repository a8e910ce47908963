/*
 * Contract for the data source of a file-bound list control: item count, reloading, reading from a
 * position and passing the control's selection back to the source. AccessMode tells whether the
 * items are held in memory or read directly.
 */
package fr.pcsoft.wdjava.ui.lazyload;

import fr.pcsoft.wdjava.core.data.AccessMode;

/**
 * Source de données d'un champ liste lié à un fichier : elle lit les éléments (en mémoire ou en accès direct) et suit
 * la sélection du champ.
 */
public abstract class ListDataAdapter
{
	/**
	 * Whether the items are held in memory or read directly.
	 */
	public abstract AccessMode getStorageType();

	/**
	 * Nombre d'éléments de la source.
	 */
	public abstract int getNbElements();

	/**
	 * Relit les éléments de la source.
	 */
	public abstract void refresh();

	/**
	 * Lit la source à partir d'une position.
	 */
	public abstract void moveToPosition(int position, boolean selection, boolean visible);

	/**
	 * Reporte la sélection du champ (éléments de début à fin) sur la source.
	 */
	public abstract void updateSelection(int debut, int fin, boolean selection);
}
