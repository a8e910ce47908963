/*
 * Compares two rows, each a WDTableau, by the cell at one fixed column using the cells' opEgal and
 * opSup. Equal cells give 0. A greater first cell gives 1 when ascending and -1 when descending,
 * and any other case gives the opposite sign.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.Comparator;

class ComparateurColonne implements Comparator {
    private boolean ascendant = true;

    private int indexColonne = 0;

    public ComparateurColonne(int index, boolean asc) {
        indexColonne = index;
        ascendant = asc;
    }

    public int compare(Object ligne1, Object ligne2) {
        WDTableau premier = (WDTableau) ligne1;
        WDTableau second = (WDTableau) ligne2;

        if (premier.get(indexColonne).opEgal(second.get(indexColonne))) {
            return 0;
        } else if (premier.get(indexColonne).opSup(second.get(indexColonne))) {
            return (ascendant) ? 1 : -1;
        } else {
            return (ascendant) ? -1 : 1;
        }
    }
}
