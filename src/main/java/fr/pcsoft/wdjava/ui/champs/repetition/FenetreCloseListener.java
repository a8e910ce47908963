/*
 * Listens to the zone's parent window and, on activation, starts the zone's loading. It creates
 * the zone's LoadingScheduler if none exists, schedules it, then unregisters itself from the
 * parent window, so only the first activation it sees has any effect. Open and close events are
 * ignored.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

class FenetreCloseListener implements WindowListener {
    final WDAbstractZoneRepetee zone;
    final WDFenetre parentWindow;

    @Override // fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener
    public void onWindowOpened(WDFenetreStatus status) {
    }

    @Override // fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener
    public void onWindowClosed(WDFenetreStatus status) {
    }

    @Override // fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener
    public void onWindowActivated(WDFenetreStatus status) {
        // The scheduler is stored on the zone, so one created earlier is reused rather than
        // replaced.
        if (this.zone.loadingScheduler == null) {
            WDAbstractZoneRepetee abstractZoneRepetee = this.zone;
            abstractZoneRepetee.loadingScheduler = new LoadingScheduler(abstractZoneRepetee);
        }
        this.zone.loadingScheduler.schedule();
        this.parentWindow.supprimerEcouteurFenetre(this);
    }

    FenetreCloseListener(WDAbstractZoneRepetee zone, WDFenetre fenetreMere) {
        this.zone = zone;
        this.parentWindow = fenetreMere;
    }
}
