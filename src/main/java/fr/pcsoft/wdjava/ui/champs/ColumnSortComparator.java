/*
 * Orders CellColorProvider rows by encoded column keys: the constructor decodes the first key, and
 * compare, on a tie, decodes the next key into the fields, recurses, then restores them.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.NumericEquality;
import fr.pcsoft.wdjava.ui.champs.repetition.CellColorProvider;

import java.util.Comparator;

/**
 * Comparator used for sort based on array column index key
 */
public class ColumnSortComparator implements Comparator
{

	/**
	 * Key sign gives direction (negative is descending), bit 0x1000 marks numeric comparison, and
	 * the rest is a 1-based column; e.g. -0x1003 means numeric, descending, attribute index 2.
	 */
	private int[]		keys	= null;
	private int			keyIndex	= 0;
	private int			column		= 0;
	private boolean		ascending		= true;
	private boolean		numeric		= false;

	@Override
	public int compare(Object o1, Object o2)
	{
		CellColorProvider item1 = (CellColorProvider) o1;
		CellColorProvider item2 = (CellColorProvider) o2;

		WDObjet data1 = item1.getAttributeValue(column - 1);
		WDObjet data2 = item2.getAttributeValue(column - 1);
		int iResult = 0;
		// Null sorts before non-null when ascending and after it when descending.
		if (data1 == null && data2 == null)
		{
			iResult = 0;
		}
		else if (data1 == null)
		{
			iResult = ascending? -1 : 1;
		}
		else if (data2 == null)
		{
			iResult =ascending? 1 : -1;
		}
		else if (!numeric)
		{
			// Text compares case-insensitively; descending swaps the operands.
			if (ascending)
			{
				iResult = data1.getString().compareToIgnoreCase(data2.getString());
			}
			else
			{
				iResult = data2.getString().compareToIgnoreCase(data1.getString());
			}
		}
		else
		{
			double da1 = data1.getDouble();
			double da2 = data2.getDouble();
			// Approximately equal doubles tie, letting the next key decide.
			if (NumericEquality.approxEquals(da1, da2))
			{
				iResult = 0;
			}
			else
			{
				if ((da2 - da1) > 0)
				{
					iResult = (ascending ? -1 : 1);
				}
				else
				{
					iResult = (!ascending ? -1 : 1);
				}
			}
		}
		// The last key ends recursion; restoring the fields lets the caller's level continue with
		// its own key.
		if (iResult == 0 && keyIndex < keys.length - 1)
		{
			boolean oldAscending = ascending;
			boolean oldNumeric = numeric;
			int oldTabAttIndex = keyIndex;
			int oldColumn=column;
			// Call again compare in order to have another sort
			keyIndex = keyIndex + 1;
			column=keys[keyIndex];
			ascending=((column >= 0));
			column=Math.abs(column);
			if ((column & 0x1000) > 0)
			{
				numeric = true;
				column = column & ~0x1000;
			}
			else
			{
				numeric = false;
			}
			iResult = compare(item1, item2);
			ascending=oldAscending;
			keyIndex = oldTabAttIndex;
			numeric = oldNumeric;
			column=oldColumn;
		}
		return iResult;
	}

	
	/**
	 * The array must hold at least one key, as keys[0] is read unchecked.
	 */
	public ColumnSortComparator(int[] iTab)
	{
		keys = iTab;
		keyIndex = 0;
		column = keys[keyIndex];
		ascending=((column >= 0));
		column=Math.abs(column);
		if ((column & 0x1000) > 0)
		{
			numeric = true;
			column = column & ~0x1000;
		}
	}
}
