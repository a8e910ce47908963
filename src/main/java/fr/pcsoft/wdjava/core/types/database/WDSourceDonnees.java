package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.types.WDObjetBase;

/**
 * Variable WL de type Source de données : désigne une requête ou une vue.
 */
public class WDSourceDonnees extends WDObjetBase implements SourceDonneesProvider
{
	private SourceDonneesProvider source = null;

	public void setValeur(SourceDonneesProvider source)
	{
		this.source = source;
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
		return source == null ? "" : source.toString();
	}

	@Override
	public void razVariable()
	{
		source = null;
	}
}
