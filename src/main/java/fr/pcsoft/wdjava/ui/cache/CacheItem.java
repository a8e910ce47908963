/*
 * Keeps one list item's rendered picture together with the item's already loaded images, and
 * tracks whether the picture can be reused. setSize and attach produce the bitmap; invalidate,
 * clear, activate and a pending load each make it invalid again, and release drops everything and
 * cancels the item's load task. While loading is set, attach still draws but leaves the item
 * invalid, so it is redrawn once images arrive.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

/**
 * Élément du cache d'une liste : l'image de sa vue (dessinée une fois puis réutilisée tant qu'elle est valide) et les
 * images de ses champs image déjà chargées.
 */
public class CacheItem
{
	final SlidingCache owner;
	private Bitmap bitmap = null;
	private int width = 0;
	private int height = 0;
	private boolean valid = false;
	private boolean loading = false;
	private HashMap<String, Drawable> cache = null;
	private ItemImageLoadTask task = null;

	CacheItem(SlidingCache owner)
	{
		this.owner = owner;
	}

	public final void setSize(int width, int height)
	{
		// Only a real change of size invalidates; the bitmap itself is resized lazily on the next
		// attach.
		if (width != this.width || height != this.height)
		{
			this.width = width;
			this.height = height;
			valid = false;
		}
	}

	/**
	 * Dessine la vue dans l'image de l'élément, qui devient valide.
	 */
	public final void attach(View view)
	{
		// A zero or negative size skips drawing, since no bitmap of that size can be created, and
		// validity stays as it was.
		if (width <= 0 || height <= 0)
		{
			return;
		}
		// A bitmap of the right size is reused, only wiped to transparent, to avoid a new
		// allocation per draw.
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
		{
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		else
		{
			bitmap.eraseColor(0);
		}
		view.draw(new Canvas(bitmap));
		valid = !loading;
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final boolean isValid()
	{
		// The bitmap check matters after release, which nulls the bitmap.
		return valid && bitmap != null;
	}

	public final void invalidate()
	{
		valid = false;
	}

	/**
	 * Oublie l'image et les images chargées (le contenu de l'élément a changé).
	 */
	public final void clear()
	{
		valid = false;
		if (cache != null)
		{
			cache.clear();
		}
	}

	/**
	 * L'élément redevient utilisé (visible).
	 */
	final void activate()
	{
		valid = false;
	}

	/**
	 * L'élément n'est plus utilisé : son chargement en cours est annulé et ses images libérées.
	 */
	final void release()
	{
		if (task != null)
		{
			task.cancelTask();
			task = null;
		}
		valid = false;
		loading = false;
		bitmap = null;
		cache = null;
	}

	final HashMap<String, Drawable> getCache()
	{
		return cache;
	}

	final void setCache(HashMap<String, Drawable> cache)
	{
		this.cache = cache;
	}

	final void setLoading(boolean loading)
	{
		this.loading = loading;
		if (loading)
		{
			valid = false;
		}
	}

	/**
	 * The task is forgotten only if it is still the current one, so a late notice from an older
	 * task does not drop a newer one.
	 */
	final void onTaskReleased(ItemImageLoadTask task)
	{
		if (this.task == task)
		{
			this.task = null;
		}
	}
}
