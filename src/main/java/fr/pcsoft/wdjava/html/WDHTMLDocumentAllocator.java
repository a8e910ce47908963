/*
 * Builds WDHTMLDocument objects, either wrapping an existing native handle through
 * creerInstanceDino or empty through creer.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDHTMLDocumentAllocator implements DinoAllocator<WDHTMLDocument>
{
	@Override
	public WDHTMLDocument creerInstanceDino(long p_numHandle)
	{
		return new WDHTMLDocument(p_numHandle);
	}

	@Override
	public WDHTMLDocument creer()
	{
		return new WDHTMLDocument();
	}
}
