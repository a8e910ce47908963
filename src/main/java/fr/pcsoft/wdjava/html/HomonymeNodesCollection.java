/*
 * Exposes the collection that PROP_NOEUDHOMONYME selects on a node as WDHTMLNoeud elements held by
 * value. Its native index comes from that node's getPropertyFlag.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

 class HomonymeNodesCollection extends JniCollectionBase {

	private WDHTMLNoeud	noeud;

	HomonymeNodesCollection(WDHTMLNoeud p_noeudWL)
	{
		super(p_noeudWL);
		noeud = p_noeudWL;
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
		return noeud.getPropertyFlag(EWDPropriete.PROP_NOEUDHOMONYME);
	}
}
