/*
 * Builds WDHTMLAttribut objects, either empty through creer or wrapping an existing native handle
 * through creerInstanceDino.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDHTMLAttributAllocator implements DinoAllocator<WDHTMLAttribut> {

	@Override
	public WDHTMLAttribut creer()
	{
		return new WDHTMLAttribut();
	}

	@Override
	public WDHTMLAttribut creerInstanceDino(long p_numHandle)
	{
		return new WDHTMLAttribut(p_numHandle);
	}
}
