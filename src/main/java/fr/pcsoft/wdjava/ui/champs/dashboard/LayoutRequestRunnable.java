package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * {@link Runnable} qui déclenche un nouveau layout du {@link DashboardGrid},
 * puis efface la référence {@link DashboardLayout#pendingRunnable}.
 *
 */
class LayoutRequestRunnable implements Runnable {
	
	final DashboardGrid grid;

	@Override
	public void run() {
		grid.requestLayout();
		grid.owner.pendingRunnable = null;
	}

	LayoutRequestRunnable(DashboardGrid grid) {
		super();
		this.grid = grid;
	}

}
