/*
 * Walks one column of a WDTableau from top to bottom, returning each row's cell at that column
 * index. The constructor accepts only an array with allocated rows, storage type 2 and a column
 * within 0..nbColonnes-1; otherwise it throws IllegalStateException. ligne is the next row to
 * read, and dernierIndice is the row last returned, or -1 when remove is not allowed.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IterateurColonne implements Iterator<WDObjet> {
    final WDTableau tableau;

    int colonne;

    int ligne;

    int dernierIndice;

    public boolean hasNext() {
        try {
            return ligne < tableau.lignes.length;
        } catch (IllegalStateException e) {
            throw e;
        }
    }

    public WDObjet next() {
        try {
            // Reading past the last row raises an index error. It is turned into the
            // NoSuchElementException that the Iterator contract expects.
            WDObjet found = tableau.lignes[ligne].cellules.get(colonne);
            dernierIndice = ligne++;
            return found;
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        try {
            if (dernierIndice < 0) {
                throw new IllegalStateException();
            }
        } catch (IllegalStateException e) {
            throw e;
        }
        try {
            tableau.lignes[dernierIndice].cellules.remove(colonne);
            if (dernierIndice < ligne) {
                --ligne;
            }
        } catch (IllegalStateException e2) {
            throw e2;
        }
        // Clearing the index makes a second remove without an intervening next throw
        // IllegalStateException.
        dernierIndice = -1;
    }

    public IterateurColonne(WDTableau ptableau, int numcol) {
        tableau = ptableau;
        colonne = 0;
        ligne = 0;
        dernierIndice = -1;
        colonne = numcol;

        try {
            if (tableau.lignes == null) {
                throw new IllegalStateException();
            }
            // Only storage type 2 supports column iteration
            if ((tableau.typeStockage != 2)
                    || (colonne < 0 || colonne >= tableau.nbColonnes)) {
                throw new IllegalStateException();
            }
        } catch (IllegalStateException e2) {
            throw e2;
        }
    }
}
