/*
 * LRU cache of bitmaps by string key whose size is counted in bytes: each entry weighs its
 * bitmap's byte count, so maxBytes bounds the total pixel memory held. It also keeps the keyed
 * cache that owns it.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.cache.LruCache;

/**
 * Cache des images décodées, limité en octets : les moins récemment utilisées sont retirées au-delà de la taille.
 */
final class LruBitmapCache extends LruCache<String, Bitmap> {

	final KeyedCache<Bitmap> owner;

	LruBitmapCache(KeyedCache<Bitmap> owner, int maxBytes) {
		super(maxBytes);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
