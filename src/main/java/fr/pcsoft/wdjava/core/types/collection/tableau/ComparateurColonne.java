package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.Comparator;

class ComparateurColonne implements Comparator {
    private boolean ascendant = true;

    private int indexColonne = 0;

    public ComparateurColonne(int index, boolean asc) {
        indexColonne = index;
        ascendant = asc;
    }

    public int compare(Object arg0, Object arg1) {
        WDTableau premier = (WDTableau) arg0;
        WDTableau second = (WDTableau) arg1;

        if (premier.get(indexColonne).opEgal(second.get(indexColonne))) {
            return 0;
        } else if (premier.get(indexColonne).opSup(second.get(indexColonne))) {
            return (ascendant) ? 1 : -1;
        } else {
            return (ascendant) ? -1 : 1;
        }
    }
}
