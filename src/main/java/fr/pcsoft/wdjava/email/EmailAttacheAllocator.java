/*
 * Creates WDEmailAttache objects for the allocation framework. creer makes a new one, and
 * creerInstanceDino builds one for the given native identifier.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class EmailAttacheAllocator implements DinoAllocator<WDEmailAttache>
{
	@Override
	public WDEmailAttache creer()
	{
		return new WDEmailAttache();
	}

	@Override
	public WDEmailAttache creerInstanceDino(long identifiant)
	{
		return new WDEmailAttache(identifiant);
	}
}
