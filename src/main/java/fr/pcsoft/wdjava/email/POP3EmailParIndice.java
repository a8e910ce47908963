/*
 * Gives indexed access to a session's messages, located at the session's PROP_EMAILPARINDICE
 * native index. Its Email elements (type 111) are handled by value, unlike the recipient lists,
 * which are handled by reference.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

/**
 * Messages d'une session, par leur indice (..EmailParIndice[n]).
 */
class POP3EmailParIndice extends JniCollectionBase
{
	final private WDEmailSessionPOP3 owner;

	POP3EmailParIndice(WDEmailSessionPOP3 session)
	{
		super(session);
		owner = session;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	protected int getElementIndex()
	{
		return owner.getIndex(EWDPropriete.PROP_EMAILPARINDICE);
	}

	@Override
	public Class getElementClass()
	{
		return WDEmail.class;
	}

	@Override
	protected boolean isByReference()
	{
		return false;
	}
}
