/*
 * Exposes the PROP_FRERE property of an XSD entity as a collection of WDXSDEntiteJNI held by
 * value. Its element type code 111 is shared with the member and attribute collections.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

/**
 * Collection native des entités soeurs (de même nom) d'une entité XSD native.
 */
class XSDEntiteFrereCollection extends JniCollectionBase
{
	final WDXSDEntiteJNI owner;

	XSDEntiteFrereCollection(WDXSDEntiteJNI owner)
	{
		super(owner);
		this.owner = owner;
	}

	@Override
	public Class getElementClass()
	{
		return WDXSDEntiteJNI.class;
	}

	@Override
	protected int getElementIndex()
	{
		// The index is asked of the owner on every call and is never cached here.
		return owner.getPropertyIndex(EWDPropriete.PROP_FRERE);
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
