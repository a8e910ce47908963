/*
 * Application event listener that empties its keyed cache's storage when the application reports a
 * start, skipping storage not yet created.
 */
package fr.pcsoft.wdjava.ui.cache2;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

class CacheCleanupListener extends AppEventAdapter {

	final KeyedCache<?> cache;

	CacheCleanupListener(KeyedCache<?> cache) {
		this.cache = cache;
	}

	@Override
	public void onStarted() {
		if (cache.cache != null )
			cache.cache.clear();
	}
}
