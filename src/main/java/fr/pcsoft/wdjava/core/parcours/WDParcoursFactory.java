/*
 * Turns option bits into direction and copy flags and starts a traversal with no loop, key or
 * counter variables. In row mode on an array it builds an IndexedTraversal over the rows;
 * otherwise it asks the value for its own traversal.
 */
package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.base.IndexedTraversal;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;

/**
 * Parcours POUR TOUT d'une valeur créé sans variables de parcours (le code lit getVariableParcours()).
 */
public final class WDParcoursFactory
{
	/** parcours des éléments */
	public static final int MODE_ELEMENTS = 0;
	/** parcours des lignes d'un tableau à plusieurs dimensions */
	public static final int MODE_LIGNES = 1;

	/** option : du dernier au premier */
	public static final int OPTION_DESCENDANT = 1;
	/** option : la variable de parcours est une copie de l'élément */
	public static final int OPTION_COPIE = 2;

	private WDParcoursFactory()
	{
	}

	public static IWDParcours pourTout(final WDObjet source, int mode, int options)
	{
		// Example: options 3 sets both bits, giving a descending traversal by copy; options 0
		// gives an ascending traversal by reference.
		boolean ascendant = (options & OPTION_DESCENDANT) == 0;
		boolean copie = (options & OPTION_COPIE) != 0;
		final WDTableau tableau = source.checkType(WDTableau.class);
		if (mode == MODE_LIGNES && tableau != null)
		{
			return new IndexedTraversal(null, null, null, null, ascendant, copie)
			{
				@Override
				public int getSize()
				{
					return tableau.getNbRows();
				}

				@Override
				public WDObjet getElementAt(int indice)
				{
					// The array reads rows one-based, so traversal position 0 maps to row 1.
					return tableau.get(indice + 1);
				}

				@Override
				public WDObjet getSource()
				{
					return source;
				}
			};
		}
		return source.createParcours(null, null, null, null, ascendant, copie);
	}
}
