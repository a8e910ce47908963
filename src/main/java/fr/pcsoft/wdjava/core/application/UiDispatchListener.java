/*
 * Forwards error events to the launcher's UI thread, where a TitleUpdater receives this listener
 * and the detailed title.
 */
package fr.pcsoft.wdjava.core.application;

class UiDispatchListener extends AppEventAdapter {
    final WDAbstractLanceur lanceur;

    UiDispatchListener(WDAbstractLanceur lanceur2) {
        this.lanceur = lanceur2;
    }

    @Override
    public void onError(String detailedTitle) {
        this.lanceur.runOnUiThread(new TitleUpdater(this, detailedTitle));
    }
}
