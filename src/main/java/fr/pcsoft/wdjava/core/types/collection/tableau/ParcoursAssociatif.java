/*
 * Drives a keyed traversal over a WDTableauAssociatif one node at a time. Each move method asks
 * the array for the first, last, next or previous node matching cleFiltre and its precomputed hash
 * indexCle. The result is stored in noeudCourant, which the other methods read for the loop value,
 * the key and the current element. With parCopie each found node is replaced by its copie.
 * debuterParcours registers the traversal with the call context and finParcours removes it.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.base.KeyedTraversal;
import fr.pcsoft.wdjava.core.utils.HashCodeUtil;

class ParcoursAssociatif extends KeyedTraversal {
	private static final String[] chaines = { dechiffrerChaine(convertirEnTableau("")),
			dechiffrerChaine(convertirEnTableau(""))};

	final WDTableauAssociatif tableau;

	private int indexCle = 0;

	private Noeud noeudCourant = null;

	@Override
	public final WDObjet getVariableParcours() {
		// Before the first successful move, or after release, there is no node and WDObjet.NULL is
		// returned.
		if (noeudCourant != null) {
			return noeudCourant.getValeur();
		}
		return WDObjet.NULL;
	}

	@Override
	protected boolean allerPremier() {
		Noeud element = tableau.getPremierNoeud(cleFiltre, indexCle);

		if (parCopie) {
			if (element != null) {
				element = element.copie();
            }
        }

		// A miss leaves noeudCourant unchanged and reports false.
		if (element != null) {
			noeudCourant = element;
		} else {
			return false;
        }

		return true;
    }

	@Override
	public void finParcours() {
		if (noeudCourant != null) {
			// A failure while writing the last value back into the loop variable is ignored, so
			// retirerParcours still runs.
			try {
				variable.setValeur(noeudCourant.getValeur());
			} catch (Exception e3) {
            }
        }
		WDAppelContexte.getContexte().retirerParcours();
    }

	@Override
	protected void debuterParcours() {
		WDAppelContexte.getContexte().ajouterParcours(this);
    }

	@Override
	protected void affecterVariables() {
		if (variableCle != null) {
			// This reads noeudCourant without a null check, so it depends on an earlier move
			// having set a node.
			variableCle.setValeur(noeudCourant.getCle());
		}
		if (variableIndice != null) {
			variableIndice.setValeur(indiceParcours);
        }
    }

	@Override
	protected boolean allerSuivant() {
		DebugAsserts.assertNotNull(noeudCourant, chaines[1]);
		if (noeudCourant == null) {
			return false;
        }

		// With parCopie, noeudCourant may be a copy, but the copy is shallow, so its precedent and
		// suivant links are the original node's.
		Noeud element = tableau.getNoeudSuivant(noeudCourant, cleFiltre, indexCle);
		if (parCopie) {
			if (element != null) {
				element = element.copie();
            }
        }

		if (element != null) {
			noeudCourant = element;
		} else {
			return false;
        }

		return true;
    }

	@Override
	protected boolean allerPrecedent() {
		DebugAsserts.assertNotNull(noeudCourant, chaines[1]);
		if (noeudCourant == null) {
			return false;
        }

		Noeud element = tableau.getNoeudPrecedent(noeudCourant, cleFiltre, indexCle);
		if (parCopie) {
			if (element != null) {
				element = element.copie();
            }
        }

		if (element != null) {
			noeudCourant = element;
		} else {
			return false;
        }

		return true;
    }

	@Override
	protected boolean allerDernier() {
		Noeud element = tableau.getDernierNoeud(cleFiltre, indexCle);
		if (parCopie) {
			if (element != null) {
				element = element.copie();
            }
        }

		if (element != null) {
			noeudCourant = element;
		} else {
			return false;
        }

		return true;
    }

	ParcoursAssociatif(final WDTableauAssociatif ptableau, final WDObjet debut,
			final WDObjet valeurdebut, final WDObjet postdebut, final WDObjet avantfin,
			final boolean isdebutcollection, final boolean isfincollection) {
		super(debut, valeurdebut, postdebut, avantfin, isdebutcollection, isfincollection);
		tableau = ptableau;
		// cleFiltre is read after the super constructor has run. It is hashed once with the
		// array's key options and key type, and without a filter indexCle stays 0.
		if (cleFiltre != null) {
			indexCle = HashCodeUtil.hashOf(cleFiltre, tableau.getOptionsCle(), true, tableau.getTypeCle());
        }
    }

	@Override
	protected void verifierType() {
		// The loop variable must have exactly the array's element type; otherwise an error naming
		// the expected type is raised.
		if (tableau.getTypeElement() != variable.getTypeVar()) {
			WDErreurManager
					.declencherErreur(Messages.getMessage(chaines[0], WDConversions.typeLabel(tableau.getTypeElement())));
        }
    }

	@Override
	public final WDObjet getSource() {
		return tableau;
	}

	@Override
	public void release() {
		super.release();
		// Once the node is dropped after super.release, getVariableParcours returns WDObjet.NULL.
		noeudCourant = null;
	}

	@Override
	public final Object getElementCourant() {
		// Returns the node itself, carrying key, value and index, rather than only the value.
		return noeudCourant;
    }

	private static String dechiffrerChaine(char[] d) {
		for (int i = 0, c = d.length; c > i; i++) {
			d[i] ^= "Z\u0019\u0018r^".toCharArray()[i % 5];
		}
		return new String(d).intern();
    }

	private static char[] convertirEnTableau(String d) {
		char[] r = d.toCharArray();
		if (r.length == 1) {
			r[0] ^= "^".toCharArray()[0];
		}
		return r;
    }
}
