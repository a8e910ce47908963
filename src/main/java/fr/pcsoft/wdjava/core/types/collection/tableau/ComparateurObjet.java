/*
 * Orders two WDObjet values directly with opEgal and opSup, in the direction fixed at
 * construction. Equal values give 0, and with asc false a greater first value gives -1 instead of
 * 1.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Comparator;

class ComparateurObjet implements Comparator {
    private boolean ascendant = true;

    public int compare(Object objet1, Object objet2) {
        WDObjet premier = (WDObjet) objet1;
        WDObjet second = (WDObjet) objet2;
        if (premier.opEgal(second)) {
            return 0;
        } else if (premier.opSup(second)) {
            return (ascendant) ? 1 : -1;
        } else {
            return (ascendant) ? -1 : 1;
        }
    }

    public ComparateurObjet(boolean asc) {
        ascendant = asc;
    }
}
