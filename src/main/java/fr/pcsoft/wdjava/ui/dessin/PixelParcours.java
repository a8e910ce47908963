/*
 * Extends the generic collection traversal with a reference to the pixel collection being walked.
 * The stepping comes from CollectionTraversal, built from the given variable, key, counter,
 * direction and copy flag.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours des pixels d'une image, colonne par colonne.
 */
class PixelParcours extends CollectionTraversal {

	final PixelCollection pixels;

	PixelParcours(PixelCollection pixels, IWDCollection collection, WDObjet variable, WDObjet cle, WDObjet compteur, boolean sensAscendant, boolean parCopie) {
		super(collection, variable, cle, compteur, sensAscendant, parCopie);
		this.pixels = pixels;
	}
}
