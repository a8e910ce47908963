/*
 * Specializes a collection traversal for a WDTableau and adds two checks that raise errors through
 * WDErreurManager. At start the array must report itself traversable, and each element's type must
 * equal the array's element type.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ParcoursElements extends CollectionTraversal {
	private static final String[] chaines = { dechiffrerChaine(convertirEnTableau("")),
			dechiffrerChaine(convertirEnTableau(""))};

	final WDTableau tableau;

	ParcoursElements(final WDTableau tableau, final IWDCollection collection,
			final WDObjet variable, final WDObjet cle, final WDObjet compteur,
			final boolean sensAscendant, final boolean parCopie) {
		super(collection, variable, cle, compteur, sensAscendant, parCopie);
		this.tableau = tableau;
	}

	@Override
	protected void checkElement() {
		// The base class's own element checks run before the type comparison.
		super.checkElement();

		if (tableau.getTypeElement() != currentElement.getTypeVar()) {
			WDErreurManager
					.declencherErreur(Messages.getMessage(chaines[0], WDConversions.typeLabel(tableau.getTypeElement())));
        }
    }

	@Override
	protected void debuterParcours() {
		// The base start-up runs before the traversable check, so this error is raised after that
		// start-up has taken place.
		super.debuterParcours();
		if (!tableau.estParcourable()) {
			WDErreurManager.declencherErreur(Messages.getMessage(chaines[1]));
        }
    }

	private static String dechiffrerChaine(char[] d) {
		for (int i = 0, c = d.length; c > i; i++) {
			d[i] ^= "Nzp9I".toCharArray()[i % 5];
		}
		return new String(d).intern();
    }

	private static char[] convertirEnTableau(String d) {
		char[] r = d.toCharArray();
		if (r.length == 1) {
			r[0] ^= "I".toCharArray()[0];
		}
		return r;
    }
}
