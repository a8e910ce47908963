/*
 * Drives a FOR EACH loop over a native collection by pointing one JniObject variable at each
 * native element in turn. Each testParcours call moves the index by the step and asks WDJNIHelper
 * for the element at that index. The loop stops on a negative index or a zero element handle.
 * finParcours and release put back the handle the variable had before the loop, and reset makes
 * the next testParcours start again from the first or last element.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Parcours (POUR TOUT) d'une collection d'objets natifs : la variable de parcours désigne tour à tour chaque objet
 * natif de la collection (dans l'ordre inverse si le pas est négatif).
 */
class ElementParcours implements IWDParcours
{
	private final CollectionBase collection;
	private final JniObject variable;
	private final int pas;
	private final long handleInitial;
	/**
	 * -1 means the loop has not started, so the next testParcours picks the starting position
	 * instead of adding the step.
	 */
	private int index = -1;

	/**
	 * @param pas pas du parcours (0 : 1)
	 * @param depuisFin vrai pour partir du dernier élément
	 */
	ElementParcours(final CollectionBase collection, final JniObject variable, final int pas, final boolean depuisFin)
	{
		this.collection = collection;
		this.variable = variable;
		// A step of 0 becomes -1 when starting from the end and 1 otherwise; for example pas=0
		// with depuisFin=true walks backwards one element at a time.
		this.pas = pas == 0 ? (depuisFin ? -1 : 1) : pas;
		// Saved so that finParcours can point the variable back at its own object once the loop is
		// over.
		this.handleInitial = variable != null ? variable.handle : 0;
	}

	@Override
	public boolean testParcours()
	{
		try
		{
			if (index < 0)
			{
				// With 3 elements and a step of -1 this starts at 2, then visits 1 and 0, and
				// stops when the index reaches -1.
				index = pas > 0 ? 0 : WDJNIHelper.getNbElements(collection.owner.handle, collection.getIndex()) - 1;
			}
			else
			{
				index += pas;
			}
			if (index < 0)
			{
				return false;
			}
			final long element = WDJNIHelper.getElementHandle(collection.owner.handle, collection.getIndex(), index);
			// A zero handle ends the loop, which is how a forward walk stops after its last
			// element.
			if (element == 0)
			{
				return false;
			}
			variable.setIdentifiant(element);
			return true;
		}
		catch (final WDJNIException e)
		{
			WDErreurManager.handleException(e);
			return false;
		}
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return variable;
	}

	@Override
	public Object getElementCourant()
	{
		return variable;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public WDObjet getSource()
	{
		return collection;
	}

	@Override
	public void reset()
	{
		index = -1;
	}

	@Override
	public void finParcours()
	{
		variable.setIdentifiant(handleInitial);
	}

	@Override
	public void release()
	{
		finParcours();
	}
}
