/*
 * Base for traversals whose elements are reached by a zero-based position. Subclasses give the
 * size and the element at a position; testParcours moves the cursor, clones the element when a
 * copy is asked, and fills the key and counter variables.
 */
package fr.pcsoft.wdjava.core.parcours.base;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * Parcours d'éléments lus par leur rang (0..getSize()-1), dans un sens ou dans l'autre.
 */
public abstract class IndexedTraversal implements IWDParcours
{
	protected final WDObjet variable;
	protected final WDObjet variableCle;
	protected final WDObjet variableIndice;
	protected final boolean sensAscendant;
	protected final boolean parCopie;
	/**
	 * Cursor position, -1 before the start; rang counts the elements already delivered, and its
	 * value 0 marks the first call.
	 */
	protected int index = -1;
	private int rang = 0;
	private WDObjet courant = null;

	protected IndexedTraversal(WDObjet variable, WDObjet variableCle, WDObjet variableIndice, WDObjet filtre, boolean sensAscendant, boolean parCopie)
	{
		this.variable = variable;
		this.variableCle = variableCle;
		this.variableIndice = variableIndice;
		this.sensAscendant = sensAscendant;
		this.parCopie = parCopie;
	}

	public abstract int getSize();

	public abstract WDObjet getElementAt(int indice);

	/**
	 * Appelé avant le premier élément
	 */
	protected void prepareParcours()
	{
	}

	@Override
	public boolean testParcours()
	{
		if (rang == 0)
		{
			prepareParcours();
			// The cursor starts one step outside the range so that the first move lands on an end:
			// with size 3, a descending traversal starts at 3 and first reads index 2.
			index = sensAscendant ? -1 : getSize();
		}
		index += sensAscendant ? 1 : -1;
		// getSize is read again on every step, so a size change during the loop is taken into
		// account at the next call.
		if (index < 0 || index >= getSize())
		{
			courant = null;
			return false;
		}
		rang++;
		courant = getElementAt(index);
		if (parCopie && courant != null)
		{
			courant = courant.getClone();
		}
		if (variableCle != null)
		{
			// The key is the one-based position, while the counter gives the order of visit:
			// descending over 3 elements, the first call sets key 3 and counter 1.
			variableCle.setValeur(index + 1);
		}
		if (variableIndice != null)
		{
			variableIndice.setValeur(rang);
		}
		return true;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return courant;
	}

	@Override
	public Object getElementCourant()
	{
		return courant;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public void reset()
	{
		rang = 0;
		index = -1;
		courant = null;
	}

	@Override
	public void finParcours()
	{
	}

	@Override
	public void release()
	{
		courant = null;
	}
}
