/*
 * Flushes the given store when the application reports that it has finished, so pending XML is
 * written then.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Ecrit un support de persistance XML à la fin de l'application.
 */
class PendingRequest extends AppEventAdapter
{
	private final NodeStore store;

	PendingRequest(NodeStore store)
	{
		this.store = store;
	}

	@Override
	public void onFinished()
	{
		store.flush();
	}
}
