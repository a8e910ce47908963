/*
 * Walks only the selected elements of a field, reusing the parent class's construction (field
 * lookup, combo rejection, registration on the field) and its count and index fields. Each
 * testParcours call moves to the next selection rank and writes that element's value into the loop
 * variable and the optional index variable.
 */
package fr.pcsoft.wdjava.core.parcours.champ;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDParcoursChampSelection
      extends WDParcoursChamp
{
	private int	selectionCount	= 0;

	private WDParcoursChampSelection(WDObjet source, WDObjet variable, WDObjet variableIndex)
	{
		super(source, variable, variableIndex);
	}

	@Override
	public boolean testParcours()
	{
		index++;
		// The rank starts at 1; with 3 selected elements the fourth call returns false.
		selectionCount++;
		if (selectionCount <= 0 || selectionCount > champ.getNbElementSelectionne())
		{
			return false;
		}
		// Storing this in the inherited count makes getElementCourant return this element rather
		// than the rank; a result of 0 or less ends the loop.
		count = champ.getElementSelectionne(selectionCount);
		if (count <= 0)
		{
			return false;
		}
		variableParcours.setValeur(count);
		if (indexVariable != null)
		{
			indexVariable.setValeur(index);
		}
		return true;
	}

	@Override
	public void reset()
	{
		super.reset();
		// Clearing selectionCount as well lets the walk restart at the first selected element.
		selectionCount = 0;
	}

	public static IWDParcours pourTout(WDObjet source, int i)
	{
		return new WDParcoursChampSelection(source, new WDEntier4(), null);
	}

	public static IWDParcours pourTout(WDObjet source)
	{
		return new WDParcoursChampSelection(source, new WDEntier4(), null);
	}

	public static IWDParcours pourTout(WDObjet source, WDObjet variable)
	{
		return new WDParcoursChampSelection(source, variable, null);
	}

	/**
	 * The type flag is ignored here; a selection walk is always built.
	 */
	public static IWDParcours pourTout(WDObjet source, WDObjet variable, int i)
	{
		return new WDParcoursChampSelection(source, variable, null);
	}

	public static IWDParcours pourTout(WDObjet source, WDObjet variable, WDObjet variableIndex)
	{
		return new WDParcoursChampSelection(source, variable, variableIndex);
	}

	public static IWDParcours pourTout(WDObjet source, WDObjet variable, WDObjet variableIndex, int i)
	{
		return new WDParcoursChampSelection(source, variable, variableIndex);
	}
}
