/*
 * Hands the allocation mechanism a new, default-constructed WDCartePolyligne on every creer()
 * call.
 */
package fr.pcsoft.wdjava.geo.map;

final class WDCartePolyligneAllocator
	implements fr.pcsoft.wdjava.core.allocation.ObjetSupplier<WDCartePolyligne>
{
	WDCartePolyligneAllocator()
	{
		super();
	}
	
	@Override
	public WDCartePolyligne creer()
	{
		return new WDCartePolyligne();
	}
}
