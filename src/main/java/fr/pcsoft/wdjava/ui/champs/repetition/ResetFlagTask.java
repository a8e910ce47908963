/*
 * Runnable that sets the zone's resetPending flag back to false when it runs.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

class ResetFlagTask implements Runnable {
    final WDAbstractZoneRepetee zone;

    @Override // java.lang.Runnable
    public void run() {
        this.zone.resetPending = false;
    }

    ResetFlagTask(WDAbstractZoneRepetee zone) {
        this.zone = zone;
    }
}
