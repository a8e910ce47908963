/*
 * Hands the allocation mechanism a new, default-constructed WDCarteImage on each creer() call.
 */
package fr.pcsoft.wdjava.geo.map;

final class WDCarteImageAllocator
	implements fr.pcsoft.wdjava.core.allocation.ObjetSupplier<WDCarteImage>
{
	WDCarteImageAllocator()
	{
		super();
	}
	
	@Override
	public WDCarteImage creer()
	{
		return new WDCarteImage();
	}
}
