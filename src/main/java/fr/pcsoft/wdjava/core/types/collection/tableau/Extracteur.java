/*
 * Maps an element to the value that comparison or iteration works on.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;


interface Extracteur {
	WDObjet extraire(final WDObjet principal);
}
