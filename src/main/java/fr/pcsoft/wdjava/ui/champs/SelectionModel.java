/*
 * Keeps the selected row indices in a sorted set, so ranks, first and last follow row order and
 * duplicates collapse. The mode controls how select behaves and is enforced again whenever it
 * changes. Row insertions and removals must be reported through onItemInserted and onItemRemoved,
 * so that stored indices keep pointing at the same rows.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Sélection des lignes d'un champ répété (indices du modèle, à partir de 0). Modes : 3 sélection simple, 4 sélection
 * multiple, 99 sans sélection (seul l'appui sur une ligne est montré).
 */
public class SelectionModel
{
	public static final int MODE_SIMPLE = 3;
	public static final int MODE_MULTIPLE = 4;
	public static final int MODE_AUCUNE = 99;

	private final TreeSet<Integer> selection = new TreeSet<Integer>();
	private int mode = MODE_SIMPLE;

	public final int getSelectionMode()
	{
		return mode;
	}

	public final void setSelectionMode(int mode)
	{
		this.mode = mode;
		if (mode == MODE_AUCUNE) {
			selection.clear();
		}
		else if (mode != MODE_MULTIPLE && selection.size() > 1) {
			final int premier = selection.first();
			selection.clear();
			selection.add(premier);
		}
	}

	public final boolean isMultiple()
	{
		return mode == MODE_MULTIPLE;
	}

	/**
	 * Sélectionne les lignes de debut à fin : elles remplacent la sélection, sauf en sélection multiple où elles s'y
	 * ajoutent.
	 */
	public void select(int debut, int fin)
	{
		// A negative start is ignored, and in none mode nothing is ever stored.
		if (mode == MODE_AUCUNE || debut < 0) {
			return;
		}
		if (mode != MODE_MULTIPLE) {
			selection.clear();
			// In any mode other than multiple, only fin is kept: select(3, 7) selects row 7 alone.
			selection.add(fin);
			return;
		}
		// The order of the bounds does not matter: select(7, 3) adds rows 3 through 7 to those
		// already selected.
		for (int i = Math.min(debut, fin); i <= Math.max(debut, fin); i++) {
			selection.add(i);
		}
	}

	public void deselect(int indice)
	{
		selection.remove(indice);
	}

	public void clear()
	{
		selection.clear();
	}

	public final boolean isSelected(int indice)
	{
		return selection.contains(indice);
	}

	public final boolean isRowSelected(int indice)
	{
		return isSelected(indice);
	}

	public final boolean isEmpty()
	{
		return selection.isEmpty();
	}

	public final int getSelectedCount()
	{
		return selection.size();
	}

	public final int getFirstIndex()
	{
		return selection.isEmpty() ? -1 : selection.first();
	}

	public final int getLastIndex()
	{
		return selection.isEmpty() ? -1 : selection.last();
	}

	/**
	 * @param rang rang dans la sélection (à partir de 0)
	 * @return l'indice de la ligne sélectionnée de ce rang, -1 s'il n'y en a pas
	 */
	public final int getSelected(int rang)
	{
		if (rang < 0) {
			return -1;
		}
		final Iterator<Integer> it = selection.iterator();
		// Walks the set in ascending order, so a rank past the end gives -1.
		for (int i = 0; it.hasNext(); i++) {
			final int indice = it.next();
			if (i == rang) {
				return indice;
			}
		}
		return -1;
	}

	/**
	 * Une ligne a été insérée à cette position : les lignes sélectionnées qui suivent sont décalées.
	 */
	public void onItemInserted(int position)
	{
		shift(position, 1);
	}

	/**
	 * Une ligne a été supprimée : elle quitte la sélection, celles qui suivent sont décalées.
	 */
	public void onItemRemoved(int position)
	{
		// The removed row has to leave the set before the shift; otherwise {4, 5} with row 4
		// removed would become {3, 4} instead of {4}.
		selection.remove(position);
		shift(position, -1);
	}

	private void shift(int position, int delta)
	{
		// Shifted indices are collected apart and added back afterwards, so a new value can't
		// clash with an index not yet shifted: inserting at 2 turns {2, 3} into {3, 4}.
		final TreeSet<Integer> decalees = new TreeSet<Integer>();
		for (Iterator<Integer> it = selection.iterator(); it.hasNext();) {
			final int indice = it.next();
			if (indice >= position) {
				it.remove();
				decalees.add(indice + delta);
			}
		}
		selection.addAll(decalees);
	}
}
