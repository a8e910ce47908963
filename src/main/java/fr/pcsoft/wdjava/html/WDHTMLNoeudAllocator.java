package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class WDHTMLNoeudAllocator implements DinoAllocator<WDHTMLNoeud> {

	@Override
	public WDHTMLNoeud creerInstanceDino(long p_numHandle)
	{
		return new WDHTMLNoeud(p_numHandle);
	}

	@Override
	public WDHTMLNoeud creer()
	{
		return new WDHTMLNoeud();
	}
}
