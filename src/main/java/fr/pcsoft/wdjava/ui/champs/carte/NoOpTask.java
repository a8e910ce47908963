/*
 * Asynchronous operation whose work step does nothing; it only holds the map field.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class NoOpTask extends AsyncOperation {
    
    private final WDChampCarteV2 carte;
    
    NoOpTask(WDChampCarteV2 c) {
        super();
        carte = c;
    }
    
    @Override
    protected void doWork() {
    }
}
