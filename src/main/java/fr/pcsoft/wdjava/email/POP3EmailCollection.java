/*
 * Enumerates a session's messages directly from native code. Both the count and each element come
 * from the session's native object at its PROP_EMAIL index, and each element is wrapped in a new
 * WDEmail.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.CollectionBase;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Messages d'une session, parcourus par POUR TOUT (..Email).
 */
class POP3EmailCollection extends CollectionBase
{
	final private WDEmailSessionPOP3 session;

	POP3EmailCollection(WDEmailSessionPOP3 session)
	{
		super(session);
		this.session = session;
	}

	@Override
	protected int getIndex()
	{
		return session.getIndex(EWDPropriete.PROP_EMAIL);
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class getElementClass()
	{
		return WDEmail.class;
	}

	@Override
	public long getNbElementTotal()
	{
		try {
			return WDJNIHelper.getNbElements(session.getIdentifiantJNI(), getIndex());
		}
		catch (WDJNIException e) {
			// Native errors are reported through WDErreurManager instead of thrown, and the
			// collection then looks empty.
			WDErreurManager.handleException(e);
			return 0;
		}
	}

	@Override
	public WDObjet getElementByIndice(long indice)
	{
		try {
			// The index is narrowed to int for the native call, and a failure yields null once it
			// has been reported.
			return new WDEmail(WDJNIHelper.getElementHandle(session.getIdentifiantJNI(), getIndex(), (int) indice));
		}
		catch (WDJNIException e) {
			WDErreurManager.handleException(e);
			return null;
		}
	}
}
