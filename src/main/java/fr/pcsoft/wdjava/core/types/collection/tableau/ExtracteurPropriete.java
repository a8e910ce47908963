/*
 * Extracts one fixed property from each element through getProp, so a property can serve as one of
 * the extractors that ComparateurChaine compares.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

class ExtracteurPropriete implements Extracteur {
    final WDTableau tableau;

    final EWDPropriete propriete;

    public WDObjet extraire(final WDObjet principal) {
        return principal.getProp(propriete);
    }

    ExtracteurPropriete(final WDTableau tableau, final EWDPropriete propriete) {
        this.tableau = tableau;
        this.propriete = propriete;
    }
}
