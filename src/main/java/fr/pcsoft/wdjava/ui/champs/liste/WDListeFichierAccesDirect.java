/*
 * A list field bound to direct-access data through a DirectAccessBindingManager.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import fr.pcsoft.wdjava.ui.lazyload.DirectAccessBindingManager;

public class WDListeFichierAccesDirect extends WDListe {
    @Override
    protected void createBindingManager() {
        this.bindingManager = new DirectAccessBindingManager(this);
    }
}
