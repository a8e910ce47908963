/*
 * Creates WDHTTPAvancement instances for the allocation framework, either with the given
 * identifier or with the default constructor.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Allocateur des instances de <code>WDHTTPAvancement</code>.
 */
final class AvancementCreator implements DinoAllocator<WDHTTPAvancement>
{
	@Override
	public WDHTTPAvancement creerInstanceDino(long identifier)
	{
		return new WDHTTPAvancement(identifier);
	}

	@Override
	public WDHTTPAvancement creer()
	{
		return new WDHTTPAvancement();
	}
}
