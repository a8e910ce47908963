package fr.pcsoft.wdjava.ui.champs.time.scheduler;

/**
 * Rafraîchit les vues de la pagination si le champ est encore actif.
 */
class DeferredReleaseTask implements Runnable {

	/**
	 * Layout propriétaire.
	 */
	final PlanningLayout layout;

	/**
	 * If the field has been released, nothing is touched. pendingTask is then left as it was.
	 */
	@Override
	public void run() {
		// Ne poursuit que si le champ est encore actif
		if (layout.agenda.isReleased()) {
			return;
		}
		layout.periodPager.refresh();
		layout.periodPager.releaseAll();
		// Cleared only after the refresh, which marks that no deferred task is waiting.
		layout.refreshTask = null;
	}

	DeferredReleaseTask(PlanningLayout _layout) {
		layout = _layout;
	}
}
