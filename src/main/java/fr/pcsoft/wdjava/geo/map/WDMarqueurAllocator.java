/*
 * Hands the allocation mechanism a new, default-constructed WDMarqueur on each creer() call.
 */
package fr.pcsoft.wdjava.geo.map;

final class WDMarqueurAllocator
	implements fr.pcsoft.wdjava.core.allocation.ObjetSupplier<WDMarqueur>
{
	WDMarqueurAllocator()
	{
		super();
	}
	
	@Override
	public WDMarqueur creer()
	{
		return new WDMarqueur();
	}
}
