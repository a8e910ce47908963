/*
 * Tells the array allocation code how to build each element: every creerInstance call makes a new
 * WDHTMLNoeud, reported as non-dynamic, of class WDHTMLNoeud and WL type 111.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments des tableaux de nœuds HTML (résultats des recherches de HTMLDocument).
 */
public class HTMLNoeudFactory implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDHTMLNoeud();
	}

	@Override
	public Class getClasseWD()
	{
		return WDHTMLNoeud.class;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}
}
