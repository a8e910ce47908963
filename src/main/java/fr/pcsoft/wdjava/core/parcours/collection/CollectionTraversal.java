/*
 * Index-based traversal over an IWDCollection. On the first call it runs the start hook and places
 * the cursor outside the range; each call then moves one step, reads the element, and lets a
 * subclass check it. The counter receives the order of visit and the key receives the index
 * converted through toOneBased. getSource casts the collection to WDObjet.
 */
package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours des éléments d'une collection par leur indice, dans un sens ou dans l'autre. Les collections qui le
 * dérivent vérifient le type de chaque élément lu dans checkElement().
 */
public class CollectionTraversal implements IWDParcours
{
	protected final IWDCollection collection;
	protected final WDObjet variable;
	protected final WDObjet cle;
	protected final WDObjet compteur;
	protected final boolean sensAscendant;
	protected WDObjet currentElement = null;
	protected int index = -1;
	private int rang = 0;

	public CollectionTraversal(IWDCollection collection, WDObjet variable, WDObjet cle, WDObjet compteur, boolean sensAscendant, boolean parCopie)
	{
		this.collection = collection;
		this.variable = variable;
		this.cle = cle;
		this.compteur = compteur;
		this.sensAscendant = sensAscendant;
	}

	/**
	 * Appelé avant le premier élément
	 */
	protected void debuterParcours()
	{
	}

	/**
	 * Appelé sur chaque élément lu (currentElement)
	 */
	protected void checkElement()
	{
	}

	@Override
	public boolean testParcours()
	{
		long nb = collection.getNbElementTotal();
		if (rang == 0)
		{
			debuterParcours();
			// Example: with 5 elements in descending order, the cursor starts at 5 and the first
			// step reads index 4.
			index = sensAscendant ? -1 : (int) nb;
		}
		index += sensAscendant ? 1 : -1;
		if (index < 0 || index >= nb)
		{
			// currentElement still holds the last element read after the end is reached, until
			// reset or release is called.
			return false;
		}
		rang++;
		currentElement = collection.getElementByIndice(index);
		// checkElement runs before the counter and key are set, so if a subclass throws there,
		// both keep their previous values.
		checkElement();
		if (compteur != null)
		{
			compteur.setValeur(rang);
		}
		if (cle != null)
		{
			cle.setValeur(WDConversions.toOneBased(index));
		}
		return true;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return currentElement;
	}

	@Override
	public Object getElementCourant()
	{
		return currentElement;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public WDObjet getSource()
	{
		return (WDObjet) collection;
	}

	@Override
	public void reset()
	{
		rang = 0;
		index = -1;
		currentElement = null;
	}

	@Override
	public void finParcours()
	{
	}

	@Override
	public void release()
	{
		currentElement = null;
	}
}
