/*
 * Compares two WDTableau rows on several columns in turn, moving to the next entry of ordres only
 * while the current cells are equal. The sign of each entry picks the direction and its absolute
 * value picks the column.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.Comparator;

class ComparateurMultiCritere implements Comparator {
    private int position = 0;

    // Column indices; a negative value means descending order
    private final int[] ordres;

    public int comparerColonnes(Object ligne1, Object ligne2, int colonne,
            boolean ascendant) {
        WDTableau premier = (WDTableau) ligne1;
        WDTableau second = (WDTableau) ligne2;
        if (premier.get(colonne).opEgal(second.get(colonne))) {
            // Example with ordres {2, -1}: if column 2 ties, position becomes 1 and column 1 is
            // compared descending; if that also ties, 0 is returned.
            if (position < ordres.length - 1) {
                position++;
                int ordre = ordres[position];
                boolean currentAscending = true;
                if (ordre < 0) {
                    currentAscending = false;
                }
                return comparerColonnes(ligne1, ligne2, Math.abs(ordre),
                        currentAscending);
            } else {
                // position is reset here and in the unequal branch, so the next compare call
                // starts again from ordres[0].
                position = 0;
                return 0;
            }
        } else {
            position = 0;
            if (premier.get(colonne).opSup(second.get(colonne))) {
                return (ascendant) ? 1 : -1;
            } else {
                return (ascendant) ? -1 : 1;
            }
        }
    }

    public ComparateurMultiCritere(int[] ordres) {
        this.ordres = ordres;
    }

    public int compare(Object ligne1, Object ligne2) {
        int ordre = ordres[position];
        boolean asc = true;
        if (ordre < 0) {
            asc = false;
        }

        return comparerColonnes(ligne1, ligne2, Math.abs(ordre), asc);
    }

}
