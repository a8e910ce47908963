/*
 * Runs the table's code 243 and then forces its deferred refresh, with UiDelay.enabled set to
 * false during both calls.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.ui.utils.UiDelay;

/**
 * Tache différée d'appel d'un traitement de la table
 *
 *
 */
class TableRefreshTask implements Runnable
{
	private final EditOverlay owner;
	
	TableRefreshTask(EditOverlay owner)
	{
		super();
		this.owner=owner;
	}

	@Override
	public void run()
	{
		final boolean allow=UiDelay.enabled;
		try
		{
			UiDelay.enabled=false;
			this.owner.table.appelPCode(243);
			this.owner.table.deferredRefresh.refresh(true); 
		}
		finally
		{
			// The saved flag is restored in finally, so an exception in either call does not leave
			// delays switched off.
			UiDelay.enabled =allow;
		}
	}
}
// EOF
