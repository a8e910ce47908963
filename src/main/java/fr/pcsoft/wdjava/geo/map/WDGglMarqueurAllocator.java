/*
 * Hands the allocation mechanism a new, default-constructed WDGglMarqueur on each creer() call.
 */
package fr.pcsoft.wdjava.geo.map;

final class WDGglMarqueurAllocator
	implements fr.pcsoft.wdjava.core.allocation.ObjetSupplier<WDGglMarqueur>
{
	WDGglMarqueurAllocator()
	{
		super();
	}
	
	@Override
	public WDGglMarqueur creer()
	{
		return new WDGglMarqueur();
	}
}
