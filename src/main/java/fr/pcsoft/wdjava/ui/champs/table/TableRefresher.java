/*
 * Batches table refreshes. requestRefresh posts this runnable to the main handler at most once,
 * and run clears the pending flag before calling updateContenu on the table.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Rafraîchissement différé des lignes d'une table (après une saisie dans la table, l'ouverture ou la fermeture d'un
 * champ superposé) : plusieurs demandes avant son exécution n'en font qu'un.
 */
final class TableRefresher implements Runnable
{
	private final WDTable table;
	private boolean pending = false;

	TableRefresher(WDTable table)
	{
		this.table = table;
	}

	final void requestRefresh()
	{
		// While a refresh is pending, further requests do nothing, so three requests before run
		// cause one update.
		if (!pending) {
			pending = true;
			ThreadUtils.getMainHandler().post(this);
		}
	}

	final boolean isPending()
	{
		return pending;
	}

	/**
	 * Rafraîchit la table, tout de suite ou de façon différée.
	 */
	final void refresh(boolean immediat)
	{
		if (immediat) {
			// Runs synchronously and clears pending, but a run that was already posted still
			// executes later.
			run();
		}
		else {
			requestRefresh();
		}
	}

	@Override
	public void run()
	{
		// pending is cleared before updating, so a request made during updateContenu schedules
		// another pass. A released table is skipped.
		pending = false;
		if (!table.isReleased()) {
			table.updateContenu();
		}
	}
}
