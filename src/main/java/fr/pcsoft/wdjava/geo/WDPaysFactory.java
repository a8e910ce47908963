/*
 * Allocator for WDPays: creer builds a default instance, and creerInstanceDino passes its long to
 * the constructor.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDPaysFactory implements DinoAllocator<WDPays>
{
	@Override
	public WDPays creer()
	{
		return new WDPays();
	}

	@Override
	public WDPays creerInstanceDino(long p_lTmp)
	{
		return new WDPays(p_lTmp);
	}
}
