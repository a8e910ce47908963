/*
 * A list field whose binding manager, made by the createBindingManager hook, is a
 * PollingLazyAdapter.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import fr.pcsoft.wdjava.ui.lazyload.PollingLazyAdapter;

public class WDListeFichierEnMemoire extends WDListe {
    @Override
    protected void createBindingManager() {
        this.bindingManager = new PollingLazyAdapter(this);
    }
}
