/*
 * Exposes a container's child nodes by name as a collection of WDHTMLNoeud held by value. Its
 * getElementIndex returns the container's flag for PROP_NOEUDFILSPARNOM, which WDHTMLNodeContainer
 * maps to 1.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

 class NamedNodesCollection extends JniCollectionBase {

	private WDHTMLNodeContainer	container;

	NamedNodesCollection(WDHTMLNodeContainer p_objetWL)
	{
		super(p_objetWL);
		container = p_objetWL;
	}

	@Override
	protected boolean isByReference()
	{
		return false;
	}

	@Override
	public Class getClasseWD()
	{
		return WDHTMLNoeud.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	protected int getElementIndex()
	{
		return container.getPropertyFlag(EWDPropriete.PROP_NOEUDFILSPARNOM);
	}
}
