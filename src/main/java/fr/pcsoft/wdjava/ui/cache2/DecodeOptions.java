/*
 * Extends the platform bitmap decode options with a requested size, rotation, effect, mutability,
 * blur, scaling, cache and image-sheet settings, plus a bit field of flags. After a bounds-only
 * decode fills outWidth and outHeight, calculateSampleSize or applySampleSize turns the requested
 * size into inSampleSize. needsSampling tells whether that size applies, and getSampleSuffix lets
 * the reduction be part of a cache key. After the real decode, applyEffects runs the
 * post-processing steps that needsProcessing reports as needed.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.ContextualException;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class DecodeOptions extends BitmapFactory.Options implements Cloneable {

	private final static String logTag;

	/**
	 * Each flag is a distinct power of two, so flags can be combined with | and tested together
	 * through hasFlag.
	 */
	public static final int FLAG_ROTATE = 1;
	public static final int FLAG_MUTABLE = 1 << 1;
	public static final int FLAG_BLUR = 1 << 2;
	public static final int FLAG_SCALE = 1 << 3;
	public static final int FLAG_FIXED_SIZE = 1 << 4;

	public boolean keepAspect = true;
	public boolean placeholder = false;

	// taille de la view
	private int reqWidth = -1;
	private int reqHeight = -1;
	/**
	 * Holds the keepIfChanged argument, and needsTransform and needsSampling use the requested
	 * size only while it is true.
	 */
	private boolean hasRequestedSize = false;

	/**
	 * A value of 1 means no rotation, and any other value is passed to applyAlternateOrientation.
	 */
	public int rotation = 1;
	public int effect = 0;

	// mutable ou non
	private boolean mutable = false;

	// Blur(flou) ou non
	public boolean blurEnabled = false;
	public int blurRadius = 0;

	public int maxSampleSize = -1;

	// mise à l'échelle
	public int xScale = 1;
	public int yScale = 1;
	// cache des images décodées (groupe et mode complètent la clé)
	public boolean useCache = true;
	public int cacheGroup = 0;
	public int cacheMode = 0;
	// clé de l'image (calculée à la demande)
	public boolean computeKey = false;
	public String imageKey = null;
	// planche d'images : lignes, colonnes et durée de chaque image (ms)
	public int rowCount = 1;
	public int columnCount = 1;
	public int frameDuration = 100;
	public boolean useCustomDrawable = false;

	private int flags = 0;

	public DecodeOptions() {
		// Turns off the decoder's density scaling, so the density test in needsProcessing stays
		// false unless a caller sets inScaled again.
		inScaled = false;
	}

	// ===============================================================

	public final boolean hasFlag(int flag) {
		// Every bit of flag must be set. For example, with flags 5 (ROTATE|BLUR),
		// hasFlag(ROTATE|MUTABLE) gives 5 & 3 = 1, which is not 3, so it returns false.
		return (flags & flag) == flag;
	}

	public final void setFlag(int flag, boolean enabled) {
		if (enabled) {
			flags |= flag;
		} else {
			flags &= ~flag;
		}
	}

	// ===============================================================

	public final void setMutable(boolean mutable) {
		this.mutable = mutable;
		try {
			// A ContextualException from the platform is ignored, but the mutable field stays set,
			// so applyEffects still makes a mutable copy when needed.
			PlatformCompat.getInstance().setInMutable(this, this.mutable);
		} catch (ContextualException ignored) {
		}
	}

	public final boolean needsProcessing() {
		// True when any of these conditions holds: rotation, effect, a usable requested size,
		// mutability, blur, or density scaling between differing non-zero densities.
		return rotation != 1 || effect != 0 || needsTransform() || mutable
				|| blurEnabled
				|| (inDensity != 0 && inDensity != inTargetDensity && inScaled);
	}

	// ===============================================================

	public final void setViewSize(View view, boolean keepIfChanged) {
		this.reqWidth = ViewUtils.getLayoutWidth(view);
		this.reqHeight = ViewUtils.getLayoutHeight(view);
		this.hasRequestedSize = keepIfChanged;
	}

	public final void setSize(int width, int height, boolean keepIfChanged) {
		this.reqWidth = width;
		this.reqHeight = height;
		this.hasRequestedSize = keepIfChanged;
	}

	public final void setFixedSize(int width, int height) {
		// The size is stored with keepIfChanged false, so needsSampling and needsTransform ignore
		// it, and aspect keeping is switched off.
		this.flags |= FLAG_FIXED_SIZE;
		setSize(width, height, false);
		keepAspect = false;
	}

	// ===============================================================

	public Bitmap applyEffects(Bitmap bitmap) {
		if (bitmap != null && needsProcessing()) {
			// The steps run in a fixed order: rotation, then effect, then a mutable copy, then
			// blur. Each step replaces the bitmap with the result of the one before.
			if (rotation != 1) {
				bitmap = ImageUtils.applyAlternateOrientation(bitmap, rotation);
			}
			if (effect != 0) {
				bitmap = ImageUtils.applyOrientation(bitmap, effect);
			}
			// A copy is made only if the bitmap is not already mutable.
			if (mutable && !bitmap.isMutable()) {
				bitmap = ImageUtils.toMutableBitmap(bitmap);
			}
			// Blur needs both the switch and a positive radius.
			if (blurEnabled && blurRadius > 0) {
				bitmap = ImageKeyGenerator.applyBlur(bitmap, blurRadius);
			}
		}
		return bitmap;
	}

	public final void setBlur(boolean enabled) {
		// On versions below Eclair the call leaves blurEnabled unchanged.
		if (DeviceUtils
				.isVersionSupported(AndroidVersion.ECLAIR)) {
			this.blurEnabled = enabled;
		}
	}

	private final boolean needsTransform() {
		// Needs a kept requested size with both sides positive and unit scales on both axes.
		return hasRequestedSize && reqWidth > 0 && reqHeight > 0 && xScale == 1 && yScale == 1;
	}

	public final DecodeOptions copy() {
		try {
			// Object.clone copies the fields one by one. Since this class implements Cloneable,
			// the null return below is reached only if clone throws.
			return (DecodeOptions) clone();
		} catch (CloneNotSupportedException e) {
			// on ne passera jamais par là, mais on reste prudent
			DebugAsserts.logError(logTag, e);
		}
		return null;
	}

	/**
	 * Needs outWidth and outHeight from a bounds-only decode and positive requested sizes. For
	 * example, 1000x500 into 300x300 gives max(round(500/300), round(1000/300)) = max(2, 3) = 3,
	 * so the result is not always a power of two. An image that fits gives 1.
	 */
	public int calculateSampleSize() {
		// calcul du facteur de réduction à appliquer sur l'image en fonction des dimensions visuelles
		return outHeight > reqHeight || outWidth > reqWidth
				?
				Math.max(Math.round((float) outHeight / reqHeight), Math.round((float) outWidth / reqWidth))
				: 1;
	}

	public void applySampleSize() {
		this.inSampleSize = calculateSampleSize();
	}

	/**
	 * Vrai si une taille est demandée : l'image est alors décodée réduite (et mise en cache sous une clé qui porte
	 * sa réduction).
	 */
	public static final boolean needsSampling(DecodeOptions options) {
		// This is the same size test as needsTransform, without the scale condition.
		return options.hasRequestedSize && options.reqWidth > 0 && options.reqHeight > 0;
	}

	public static final boolean isSampleKeyed(DecodeOptions options) {
		return needsSampling(options);
	}

	public final String getSampleSuffix() {
		// The decimal inSampleSize, such as "3", so images decoded at different reductions get
		// different keys.
		return String.valueOf(inSampleSize);
	}

	public static final int getTargetWidth(DecodeOptions options) {
		return options.reqWidth;
	}

	public static final int getTargetHeight(DecodeOptions options) {
		return options.reqHeight;
	}

	// ===============================================================
	@SuppressWarnings({"nls", "ImplicitNumericConversion"})
	private final static String decodeString(char[] dec) {
		final int l = dec.length;
		final char[] k = {(char) 90, (char) 7, (char) 44, (char) 100, (char) 70};
		final int m = 5;
		for (int i = 0; l > i; i++) {
			dec[i] = (char) (dec[i] ^ k[i % m]);
		}
		return new String(dec).intern();
	}

	@SuppressWarnings({"nls", "ImplicitNumericConversion"})
	private final static char[] prepareChars(String s) {
		final char[] dec = s.toCharArray();
		if (dec.length == 1)
			dec[0] = (char) (dec[0] ^ 70);
		return dec;
	}

	static {
		// Set once when the class loads. copy uses it to log a clone failure.
		logTag = decodeString(prepareChars(""));
	}
}
