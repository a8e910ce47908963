/*
 * Bounded map that evicts by age: a LinkedHashSet keeps keys oldest first, and each put refreshes
 * its key's place, then trims the oldest key if the bound is exceeded.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Cache de taille limitée : au-delà de la taille maximale, l'entrée la plus anciennement ajoutée est retirée.
 */
public class LimitedHashMap<K, V> extends HashMap<K, V> {

	private final int tailleMax;
	private final LinkedHashSet<K> ordre = new LinkedHashSet<K>();

	public LimitedHashMap(int pTailleMax) {
		tailleMax = pTailleMax;
	}

	@Override
	public synchronized V put(K cle, V valeur) {
		// Removing and then re-adding moves an existing key to the newest end, so overwriting a
		// value also renews its age.
		ordre.remove(cle);
		ordre.add(cle);
		// With tailleMax 2, putting a, b and then c leaves b and c. The iterator's first key is
		// the oldest. super.remove is used so the overridden remove does not also change ordre
		// while the iterator is open.
		if (ordre.size() > tailleMax) {
			final Iterator<K> it = ordre.iterator();
			super.remove(it.next());
			it.remove();
		}
		return super.put(cle, valeur);
	}

	@Override
	public synchronized V remove(Object cle) {
		ordre.remove(cle);
		return super.remove(cle);
	}
}
