/*
 * Supplies WDCookie instances through the framework's allocator interface: one method builds a
 * cookie bound to a given long identifier, the other builds a cookie without one.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

/**
 * Allocator creating <code>WDCookie</code> instances
 */
final class CookieAllocator implements DinoAllocator<WDCookie>
{
	/**
	 * Constructor.
	 * 
	 */
	CookieAllocator()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.allocation.DinoAllocator#creerInstanceDino(long)
	 */
	@Override
	public WDCookie creerInstanceDino( long identifier )
	{
		return new WDCookie( identifier );
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.allocation.DinoAllocator#creer()
	 */
	@Override
	public WDCookie creer()
	{
		return new WDCookie();
	}
}
