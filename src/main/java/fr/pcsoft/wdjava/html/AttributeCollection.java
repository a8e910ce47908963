/*
 * Exposes the attributes of an HTML node as a collection backed by native code, holding
 * WDHTMLAttribut elements by value, with its native index read from the owning node's
 * PROP_ATTRIBUT flag.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

 class AttributeCollection extends JniCollectionBase {

	private WDHTMLNoeud	noeud;

	AttributeCollection(WDHTMLNoeud p_objetWL)
	{
		super(p_objetWL);
		noeud = p_objetWL;
	}

	@Override
	protected boolean isByReference()
	{
		return false;
	}

	@Override
	public Class getClasseWD()
	{
		return WDHTMLAttribut.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	protected int getElementIndex()
	{
		return noeud.getPropertyFlag(EWDPropriete.PROP_ATTRIBUT);
	}
}
