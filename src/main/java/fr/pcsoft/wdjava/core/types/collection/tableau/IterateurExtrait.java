/*
 * Iterates over a WDTableau like IterateurTableau, but each step returns the value reached by
 * following a property path from the element rather than the element itself.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

public final class IterateurExtrait extends IterateurTableau {
    private static final String libelleDebug = dechiffrerChaine(convertirEnTableau(""));

	final WDTableau tableau;

	Extracteur extracteur;

    public IterateurExtrait(final WDTableau tableau, final String cheminpropriete) {
		super(tableau);
		this.tableau = tableau;
		// The extractor is built once, from the allocator's WD class and the path, so the array
		// must have an allocator. next then applies that extractor to every element.
		DebugAsserts.assertNotNull(tableau.allocateur, libelleDebug);
        extracteur = tableau.creerExtracteur(tableau.allocateur.getClasseWD(), cheminpropriete);
    }

	@Override
    public WDObjet next() {
        return (WDObjet) extracteur.extraire((WDObjet) super.next());
    }

    private static String dechiffrerChaine(char[] d) {
        for (int i = 0, c = d.length; c > i; i++) {
            d[i] ^= "/5N\u007f-".toCharArray()[i % 5];
        }
        return new String(d).intern();
    }

    private static char[] convertirEnTableau(String d) {
        char[] r = d.toCharArray();
        if (r.length == 1) {
            r[0] ^= "-".toCharArray()[0];
        }
        return r;
    }
}
