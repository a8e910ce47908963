/*
 * Sorts member-holder elements by a chain of criteria. Each Extracteur pulls a key from both
 * elements, and a tie on one key falls through to the next non-null extractor, with ascendants
 * giving each criterion's direction. The current criterion lives in the comparator's own fields. A
 * tie moves them forward, and a finally block restores them, so each top-level call ends back on
 * the criterion it started from.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDMemberHolder;

import java.util.Comparator;


class ComparateurChaine implements Comparator<WDObjet> {
	private int position;

	private final Extracteur[] extracteurs;

	private final boolean[] ascendants;

	private Extracteur extracteurCourant;

	private boolean ascendantCourant;

	public int compare(final WDObjet element1, final WDObjet element2) {
		final WDObjet premier = extracteurCourant.extraire((WDObjet) element1
				.checkType(WDMemberHolder.class));
		final WDObjet second = extracteurCourant.extraire((WDObjet) element2
				.checkType(WDMemberHolder.class));
		if (premier.opEgal(second)) {
			if (position < extracteurs.length - 1) {
				final int pos = position;
				try {
					// Move to the next non-null criterion, then restore the current one
					position++;
					extracteurCourant = extracteurs[position];
					while ((extracteurCourant == null) && (position < extracteurs.length - 1)) {
						position++;
						extracteurCourant = extracteurs[position];
					}
					ascendantCourant = ascendants[position];
					return compare(element1, element2);
				} finally {
					position = pos;
					extracteurCourant = extracteurs[position];
					ascendantCourant = ascendants[position];
				}
			}
			return 0;
		}
		// Keys that are neither equal nor greater count as smaller. For example, comparing 3 with
		// 5 gives -1 when ascending and 1 when descending.
		if (premier.opSup(second)) {
			return (ascendantCourant) ? 1 : -1;
		}
		return (ascendantCourant) ? -1 : 1;
    }

	public ComparateurChaine(final Extracteur[] extracteurs,
			final boolean[] ascendants) {
		super();
		this.extracteurs = extracteurs;
		this.ascendants = ascendants;
		// position starts at 0, so the first extractor and the first direction are the starting
		// criterion.
		extracteurCourant = extracteurs[0];
		ascendantCourant = this.ascendants[0];
	}
}
