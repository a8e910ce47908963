/*
 * Array-element allocator for contact sources. Each element is a fresh, non-dynamic
 * WDContactSource with no account, so it reports a null value.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de sources de contacts.
 */
final class AccountSourceDefaults implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDContactSource();
	}

	@Override
	public Class getClasseWD()
	{
		return WDContactSource.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}
