/*
 * Exposes a container's child nodes as a collection of WDHTMLNoeud held by value. Its
 * getElementIndex returns the container's flag for PROP_NOEUDFILS, which WDHTMLNodeContainer maps
 * to 0.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

 class ChildNodesCollection extends JniCollectionBase {

	private WDHTMLNodeContainer	container;

	ChildNodesCollection(WDHTMLNodeContainer p_noeudWL)
	{
		super(p_noeudWL);
		container = p_noeudWL;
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
		return container.getPropertyFlag(EWDPropriete.PROP_NOEUDFILS);
	}
}
