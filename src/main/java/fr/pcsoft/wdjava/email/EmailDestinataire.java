/*
 * Exposes the recipient list of a WDEmail as a collection of strings. It finds the list through
 * the owner's native index for PROP_DESTINATAIRE, which is 6 in WDEmail.getIndex, and declares its
 * elements by reference.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Destinataires d'un {@link WDEmail} (comme {@link EmailCc}).
 */
class EmailDestinataire extends JniCollectionBase
{
	final private WDEmail owner;

	EmailDestinataire(WDEmail email)
	{
		super(email);
		owner = email;
	}

	@Override
	public int getTypeElement()
	{
		return WDChaine.getDefaultTypeCode();
	}

	@Override
	protected int getElementIndex()
	{
		return owner.getIndex(EWDPropriete.PROP_DESTINATAIRE);
	}

	@Override
	public Class getElementClass()
	{
		return WDChaine.class;
	}

	@Override
	protected boolean isByReference()
	{
		return true;
	}
}
