/*
 * Holds a reference to the query or view that a data-source variable was last given. A value that
 * is itself a SourceDonneesProvider is stored as the source; any other value goes to the base
 * class. getSourceDonnees returns the stored reference, which is null until a source is assigned
 * or after razVariable.
 */
package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDObjetBase;

/**
 * Variable WL de type Source de données : désigne une requête ou une vue.
 */
public class WDSourceDonnees extends WDObjetBase implements SourceDonneesProvider
{
	private SourceDonneesProvider source = null;

	/**
	 * Désigne la source de données (requête, vue) donnée
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Any other value goes to the base class and leaves the current source as it is.
		if (valeur instanceof SourceDonneesProvider)
		{
			source = (SourceDonneesProvider) valeur;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public SourceDonneesProvider getSourceDonnees(boolean obligatoire)
	{
		return source;
	}

	@Override
	public boolean isSourceDonnees()
	{
		return true;
	}

	@Override
	public int getTypeVar()
	{
		return 0;
	}

	@Override
	public String getString()
	{
		// An unassigned variable reads as an empty string; otherwise the text is the designated
		// source's toString.
		return source == null ? "" : source.toString();
	}

	@Override
	public void razVariable()
	{
		source = null;
	}
}
