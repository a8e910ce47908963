/*
 * Tells the array allocation code how to build each address element: every creerInstance call
 * makes a new WDAdresse, reported as non-dynamic, of class WDAdresse and WL type 111.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments des tableaux d'adresses (résultats d'une recherche d'adresses).
 */
final class WDAdresseFactory implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDAdresse();
	}

	@Override
	public Class getClasseWD()
	{
		return WDAdresse.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}
