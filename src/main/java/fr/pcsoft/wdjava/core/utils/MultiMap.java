/*
 * Groups several values under one key. Keys keep their first-insertion order in a LinkedHashMap,
 * and each key's values stay in add order in an ArrayList. put and putAll only forward to add, so
 * put never replaces earlier values, and get is the same as getAll.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table associant à chaque clé (null compris) la liste des valeurs ajoutées sous cette clé, dans l'ordre d'ajout.
 */
public class MultiMap<K, V> {

	private final Map<K, List<V>> valeurs;

	public MultiMap() {
		this(16);
	}

	public MultiMap(int capacite) {
		// Math.max keeps a zero or negative capacity from reaching the LinkedHashMap constructor,
		// which rejects negative sizes.
		valeurs = new LinkedHashMap<K, List<V>>(Math.max(capacite, 1));
	}

	public void add(K cle, V valeur) {
		List<V> liste = valeurs.get(cle);
		if (liste == null) {
			// The list is created with a key's first value, so a key in the map has at least one
			// value unless a caller empties a returned list.
			valeurs.put(cle, liste = new ArrayList<V>());
		}
		liste.add(valeur);
	}

	public void put(K cle, V valeur) {
		add(cle, valeur);
	}

	public void putAll(K cle, Collection<? extends V> liste) {
		for (V valeur : liste) {
			add(cle, valeur);
		}
	}

	/** Valeurs de la clé (la liste elle-même, null si elle n'en a pas). */
	public List<V> getAll(Object cle) {
		return valeurs.get(cle);
	}

	public List<V> get(Object cle) {
		return getAll(cle);
	}

	public V getFirst(Object cle) {
		final List<V> liste = valeurs.get(cle);
		// Returns null both when the key is absent and when its list was emptied through a
		// returned reference.
		return liste != null && !liste.isEmpty() ? liste.get(0) : null;
	}

	public List<V> remove(Object cle) {
		// Drops the key and hands back its whole list, or null if the key had none.
		return valeurs.remove(cle);
	}

	public boolean containsKey(Object cle) {
		return valeurs.containsKey(cle);
	}

	public Set<K> keySet() {
		return valeurs.keySet();
	}

	/** Toutes les valeurs, clé après clé, dans l'ordre d'ajout. */
	public List<V> values() {
		// Unlike getAll, this builds a new list, so changing it leaves the map untouched; with a
		// to [1, 2] and b to [3] it gives [1, 2, 3].
		final List<V> toutes = new ArrayList<V>();
		for (List<V> liste : valeurs.values()) {
			toutes.addAll(liste);
		}
		return toutes;
	}
}
