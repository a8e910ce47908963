/*
 * Exposes the PROP_ATTRIBUTS property of an XSD entity as a collection of WDXSDAttributJNI held by
 * value. Its element type code 111 is shared with the member and sibling collections.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

/**
 * Collection native des attributs d'une entité XSD native.
 */
class XSDEntiteAttributCollection extends JniCollectionBase
{
	final WDXSDEntiteJNI owner;

	XSDEntiteAttributCollection(WDXSDEntiteJNI owner)
	{
		super(owner);
		this.owner = owner;
	}

	@Override
	public Class getElementClass()
	{
		return WDXSDAttributJNI.class;
	}

	@Override
	protected int getElementIndex()
	{
		// The index is asked of the owner on every call and is never cached here.
		return owner.getPropertyIndex(EWDPropriete.PROP_ATTRIBUTS);
	}

	@Override
	protected boolean isByReference()
	{
		return false;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}
}
