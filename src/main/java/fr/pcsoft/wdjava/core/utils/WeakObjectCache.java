/*
 * Loads values lazily by key and holds them only through weak references, so entries disappear
 * once their values are collected or released. get first looks for a live entry and otherwise
 * calls load, caching a non-null, unreleased result in the map that createMap builds on first use.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class WeakObjectCache<K, T extends WDObjet> {

	private Map<K, WeakReference<T>> cache = null;

	public WeakObjectCache() {

	}

	private T getLive(K key) {
		T value = null;
		if (cache != null) {
			WeakReference<T> reference = cache.get(key);
			if (reference != null) {
				value = reference.get();
				// Entries whose value was collected or marked released are removed on lookup, so
				// the next get reloads them.
				if (value == null || value.isReleased()) {
					value = null;
					cache.remove(key);
				}
			}
		}
		return value;
	}

	public T get(K key) {
		T value = getLive(key);
		if (value != null) {
			return value;
		}
		value = load(key);
		// Released or null results are returned but not cached.
		if (value != null && !value.isReleased()) {
			if (cache == null) {
				cache = createMap();
			}
			cache.put(key, new WeakReference<T>(value));
		}
		return value;
	}

	public final void clear() {
		if (cache != null) {
			cache.clear();
		}
	}

	protected abstract T load(K k);

	protected abstract Map<K, WeakReference<T>> createMap();
}
