/*
 * Runs on the shared handler. It switches the zone from IDLE to LOADING while the bottom of the
 * last visible cell is still above the list height.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public final class LoadingScheduler implements Runnable {

	final WDAbstractZoneRepetee zone;

    @Override
    public void run() {
        if(zone.loadingState==LoadingState.IDLE && zone.getBottomLastVisibleCell()<zone.getListView().getHeight()) {
            // Ecran toujours pas rempli on déclenche
            zone.setLoadingState(LoadingState.LOADING);
        }
    }

	/**
	 * Removes any post of this runnable that has not run yet.
	 */
	public final void cancel() {
		ThreadUtils.getHandler().removeCallbacks(this);
	}

	public final void schedule() {
		ThreadUtils.getHandler().post(this);
	}

	protected LoadingScheduler(WDAbstractZoneRepetee zoneRepetee) {
		zone = zoneRepetee;
	}
}
