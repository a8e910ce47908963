/*
 * Contract for the rows of a repeated field. Rows are CellColorProvider items addressed by
 * position. The calls read, add, insert, replace, remove, move, swap, sort and search the rows,
 * and signal ranges or the whole set as changed. The boolean flags on the changing calls are
 * passed through to the implementation. findItem returns -1 when no row from offset onward
 * matches.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;

/**
 * Modèle des lignes d'un champ répété : les opérations qui modifient la liste des lignes.
 */
public interface DataModel
{
	int getItemCount();

	int getTotalCount();

	int getStartIndex();

	CellColorProvider getItem(int position);

	int indexOf(CellColorProvider item);

	void addItem(CellColorProvider item, boolean andFire);

	void insertItem(CellColorProvider item, int position, boolean andFire);

	void replaceItem(CellColorProvider item, int position, boolean andFire);

	void removeItem(int position, boolean andUpdate);

	void removeAllItems();

	void moveItem(int posA, int posB);

	void swapItems(int posA, int posB);

	boolean sortItems(int[] index);

	/**
	 * @param columns indices des attributs où chercher
	 * @param where 0 : commence par, 2 : contient, autre : égal
	 * @return la position de la première ligne trouvée à partir de offset, -1 sinon
	 */
	int findItem(int[] columns, String what, int where, int offset);

	void notifyItemRangeChanged(int startPos, int endPos);

	void notifyDataSetChanged();

	void release();
}
