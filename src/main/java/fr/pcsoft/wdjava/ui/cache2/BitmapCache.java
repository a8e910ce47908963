/*
 * Keyed cache of bitmaps whose storage is created lazily as an LruBitmapCache sized 10 * 1024 *
 * 1024.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.cache.Cache;

final class BitmapCache extends KeyedCache<Bitmap> {

	@Override
	protected Cache<String, Bitmap> createCache() {
		return new LruBitmapCache(this, 10 * 1024 * 1024);
	}

}
