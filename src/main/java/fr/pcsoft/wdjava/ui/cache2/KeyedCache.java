/*
 * String-keyed cache that creates its storage lazily through createCache and files each entry
 * under id, width and height. Each instance registers a cleanup listener on construction, so its
 * storage is cleared when the application reports a start.
 */
package fr.pcsoft.wdjava.ui.cache2;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.cache.Cache;

public abstract class KeyedCache<T> {

	// stockage
	Cache<String, T> cache;

	public T get(String id, int width, int height) {
		id = id.toLowerCase();
		// The call that creates the storage returns null without a lookup.
		if (cache == null) {
			cache = createCache();
		} else {
			return cache.get2( buildKey(id, width, height) );
		}
		return null;
	}

	@SuppressWarnings("nls")
	private final String buildKey(String id, int width, int height) {
		// Ids are lowercased and joined with the dimensions, so "Logo.PNG", 100, 50 becomes
		// "logo.png|100|50".
		return new StringBuilder(id.length() + 4).append(id.toLowerCase())
				.append('|')
				.append(width)
				.append('|')
				.append(height)
				.toString();
	}

	// ===============================================================

	public void put(String id, T o, int width, int height) {
		// Null values are never stored.
		if (o == null) {
			return;
		}
		// construction de l'identifiant
		id = buildKey(id, width, height);
		if (cache == null) {
			cache = createCache();
		}
		cache.put(id, o);
	}

	public void remove(String id, int width, int height) {
		if (cache != null)
			cache.remove(buildKey(id, width, height));
	}

	abstract protected Cache<String, T> createCache();

	public KeyedCache() {
		ApplicationManager.getInstance().addListener(
				new CacheCleanupListener(this));
	}
}
