/*
 * Exposes the HTTP headers of a native web service response as a collection of strings, found
 * through the owning response's PROP_ENTETEHTTP property index.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Collection native des en-têtes HTTP de la réponse native d'un web service.
 */
class HttpHeaderCollection extends JniCollectionBase
{
	final WDWSReponseJNI owner;

	HttpHeaderCollection(WDWSReponseJNI owner)
	{
		super(owner);
		this.owner = owner;
	}

	@Override
	public Class getElementClass()
	{
		return WDChaine.class;
	}

	@Override
	protected int getElementIndex()
	{
		// The index is asked of the owner on every call rather than stored.
		return owner.getPropertyIndex(EWDPropriete.PROP_ENTETEHTTP);
	}

	@Override
	protected boolean isByReference()
	{
		// Elements are handed out by value, not by reference.
		return false;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}
}
