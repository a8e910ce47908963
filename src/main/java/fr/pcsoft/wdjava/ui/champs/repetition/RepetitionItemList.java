/*
 * Holds the cells of a repeated zone's items, with an extra list of filtered cells while a filter
 * is active. Most changes go to the filtered list when there is one and to the full list
 * otherwise, while getItem, size, indexOf and copyItemsTo always use the full list. Changes run
 * under the lock object; propagateFlag, release and the readers do not take it.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Classe contenant la liste des cellules associées aux éléments d'une zone répétée.
 * <br>
 * Cela gère à la fois le cas de figure où la ZR n'est pas filtrée, sinon elle garde
 * aussi la liste des éléments filtrés.
 * 
 */
public class RepetitionItemList
{
	/**
	 * Cache contenant la liste de Cellules lorsqu'il y a du filtre.
	 */
	ArrayList<CellColorProvider> filteredItems;
	/**
	 * Liste de cellules associées aux éléments de la ZR.
	 */
	ArrayList<CellColorProvider> items = null;
	/**
	 * Boolean indiquant si la liste est triée.
	 */
	boolean sorted;
	/**
	 * Guards the mutating methods; both lists are changed under it.
	 */
	final Object lock = new Object();

	/**
	 * Constructeur de la liste des éléments (cellules) d'une ZR.
	 */
	public RepetitionItemList()
	{
		items = new ArrayList<CellColorProvider>();
		sorted = false;
	}

	public final void replaceItem(int iIndex,CellColorProvider iItem)
	{
		synchronized (lock)
		{
			CellColorProvider item;
			if (filteredItems != null)
			{
				// The index always refers to the full list; the replaced cell is then looked up by
				// equality in the filtered list.
				item = items.set(iIndex,iItem);
				if (item != null)
				{
					int egalPos = filteredItems.indexOf(item);
					if (egalPos >= 0)
					{
						filteredItems.set(egalPos,iItem);
					}
					// The old cell is released after both lists point to the new one.
					item.release();
				}
			}
			else
			{
				item = items.set(iIndex,iItem);
				if (item != null)
					item.release();
			}
		}
	}

	public final void propagateFlag(int iStamp,boolean iFlag)
	{
		// Only the cells visible under the current filter receive the flag.
		ArrayList<CellColorProvider> cellules = isFiltered() ? filteredItems : items;
		for (CellColorProvider cc:cellules)
			cc.setFlag(iStamp,iFlag);
	}

	public void insertItem(int iIndex,CellColorProvider iCellule)
	{
		synchronized (lock)
		{
			// While filtered, the new cell goes only to the filtered list and the full list is
			// left unchanged.
			if (filteredItems != null)
				filteredItems.add(iIndex,iCellule);
			else
				items.add(iIndex,iCellule);
		}
	}

	public boolean removeItem(CellColorProvider iItem)
	{
		synchronized (lock)
		{
			// Suppression dans les données
			boolean flagSuppression = false;
			// Both lists are searched by equality, so the cell is removed wherever it is found.
			int egalPos = items.indexOf(iItem);
			if (egalPos >= 0)
			{
				items.remove(egalPos);
				flagSuppression = true;
			}

			// Si il y a un filtre en cours il faut aussi
			// supprimer dans le cache.
			if (filteredItems != null)
			{
				egalPos = filteredItems.indexOf(iItem);
				if (egalPos >= 0)
				{
					filteredItems.remove(egalPos);
				}
			}

			// Released even when it was in neither list; the result is true only if it was found
			// in the full list.
			iItem.release();

			return flagSuppression;
		}
	}

	public void clear()
	{
		synchronized (lock)
		{
			// When filtered, only the filtered cells are released; both lists are then emptied,
			// and filteredItems stays non-null so the list still counts as filtered.
			if (filteredItems != null)
			{
				for (CellColorProvider item:filteredItems)
					item.release();
				filteredItems.clear();
			}
			else
			{
				for (CellColorProvider item:items)
					item.release();
			}
			items.clear();
		}
	}

	public void sort(Comparator<CellColorProvider> iComparator)
	{
		synchronized (lock)
		{
			// Both lists are sorted with the same comparator so that they keep the same relative
			// order.
			Collections.sort(items,iComparator);
			if (filteredItems != null)
				Collections.sort(filteredItems,iComparator);
		}
	}

	public final void release()
	{
		ArrayList<CellColorProvider> liste = filteredItems == null ? items : filteredItems;

		for (CellColorProvider colorProvider:liste)
			colorProvider.release();
		// After this the full list is null, so any later call that uses it throws.
		items.clear();
		items = null;

		if (filteredItems != null)
		{
			filteredItems.clear();
			filteredItems = null;
		}
	}

	public CellColorProvider removeItemAt(int iIndex)
	{
		synchronized (lock)
		{
			CellColorProvider colorProvider;
			// The index refers to the filtered list when there is one, and the same cell is then
			// removed from the full list by equality.
			if (filteredItems != null)
			{
				colorProvider = filteredItems.remove(iIndex);
				int egalPos = items.indexOf(colorProvider);
				if (egalPos >= 0)
					items.remove(egalPos);
			}
			else
			{
				colorProvider = items.remove(iIndex);
			}
			// The returned cell has already been released.
			if (colorProvider != null)
				colorProvider.release();
			return colorProvider;
		}
	}

	public boolean addItem(CellColorProvider iItem)
	{
		synchronized (lock)
		{
			// ArrayList.add always returns true, so the result is always true.
			return filteredItems != null ? filteredItems.add(iItem) : items.add(iItem);
		}
	}

	public void moveItem(int iFromPosition,int iToPosition)
	{
		if (iFromPosition == iToPosition)
			return;

		synchronized (lock)
		{
			if (filteredItems != null)
			{
				CellColorProvider item = filteredItems.get(iFromPosition);
				// Moving forward inserts after the target before removing the source, e.g.
				// [A,B,C,D] from 0 to 2 gives [A,B,C,A,D] then [B,C,A,D].
				if (iFromPosition < iToPosition)
				{
					filteredItems.add(iToPosition + 1,item);
					filteredItems.remove(iFromPosition);
				}
				else
				{
					// Moving backward removes first, e.g. [A,B,C,D] from 3 to 1 gives [A,B,C] then
					// [A,D,B,C].
					filteredItems.remove(iFromPosition);
					filteredItems.add(iToPosition,item);
				}
			}
			else
			{
				CellColorProvider item = items.get(iFromPosition);
				if (iFromPosition < iToPosition)
				{
					items.add(iToPosition + 1,item);
					items.remove(iFromPosition);
				}
				else
				{
					items.remove(iFromPosition);
					items.add(iToPosition,item);
				}
			}
		}
	}

	public void copyItemsTo(List<CellColorProvider> iTargetList)
	{
		// Copies the full list, ignoring any filter.
		iTargetList.addAll(items);
	}

	public final CellColorProvider getItem(int index)
	{
		return items.get(index);
	}

	public boolean isFiltered()
	{
		return filteredItems != null;
	}

	public void swapItems(int iFromPosition,int iToPosition)
	{
		if (iFromPosition == iToPosition)
			return;
		synchronized (lock)
		{
			// Positions refer to the filtered list while a filter is active.
			if (filteredItems != null)
				Collections.swap(filteredItems,iFromPosition,iToPosition);
			else
				Collections.swap(items,iFromPosition,iToPosition);
		}
	}

	public final int size()
	{
		return items.size();
	}

	public final int indexOf(CellColorProvider iProvider)
	{
		return items.indexOf(iProvider);
	}

	public final boolean isSorted()
	{
		// Set to false by the constructor; no method shown here changes it.
		return sorted;
	}
}
