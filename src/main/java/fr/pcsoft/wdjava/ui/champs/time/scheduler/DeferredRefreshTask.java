package fr.pcsoft.wdjava.ui.champs.time.scheduler;

/**
 * Termine l'opération en attente de la grille si le champ est encore actif.
 */
class DeferredRefreshTask implements Runnable {

	/** La grille propriétaire. */
	final ScheduleGridView2 gridView;

	DeferredRefreshTask(ScheduleGridView2 _grid) {
		gridView = _grid;
	}

	@Override
	public void run() {
		// Does nothing once the field has been released. The pending drag is then left unfinished.
		if (gridView.schedulerView.planning.agenda.isReleased()) {
			return;
		}
		gridView.endDrag();
	}
}
