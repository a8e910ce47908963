package fr.pcsoft.wdjava.ui.cache2;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.concurrent.RejectedExecutionException;

public abstract class ImageLoadTask extends AsyncTask<Object, Void, Drawable> {
	private static final String logTag;
	private ProgressBar progressBar = null;
	private ImageLoader loader = null;

	// ===============================================================

	/**
	 * Affiche la progressBar si elle existe
	 */
	public final void refreshProgress() {
		if (progressBar != null) {
			showProgress(progressBar);
		}
	}

	/**
	 * Annule le chargement de l'image
	 */
	public final void cancelTask() {
		// suppression de la progression
		removeProgress();
		// supression du processus de chargement de l'image.
		cancel(true);
	}

	/**
	 * Supprime la progressBar de la View
	 */
	public final void removeProgress() {
		if (progressBar != null && progressBar.getParent() != null) {
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
		this.progressBar = null;
	}

	/**
	 * Attache la progressBar à la View
	 */
	private final void prepareProgress() {
		if (progressBar != null) {
			if (progressBar.getParent() == null) {
				attachProgress(progressBar);
			}
			showProgress(progressBar);
		}
	}

	// ===============================================================
	protected abstract void showProgress(ProgressBar progress);

	protected abstract void attachProgress(ProgressBar progress);

	// ===============================================================
	public final String getKey() {
		return loader != null ? loader.getKey() : null;
	}

	// ===============================================================

	@Override
	protected Drawable doInBackground(Object... params) {
		if (loader == null) {
			return null;
		}
		loader.run();
		// on récupère le Drawable chargé, si ce n'est pas le cas on renvoie null
		try {
			return loader.load();
		} catch (Exception e) {
			DebugAsserts.logError(logTag, e);
		}
		return null;
	}

	// ===============================================================

	@Override
	protected void onCancelled() {
		// On peut se permettre de supprimer les ressources et de repartir à
		// zéro
		releaseResources();
	}

	@Override
	protected void onPreExecute() {
		prepareProgress();
	}

	@Override
	protected void onPostExecute(Drawable result) {
		// On peut se permettre de supprimer les ressources et de repartir à
		// zéro
		releaseResources();
	}

	protected void releaseResources() {
		loader = null;
		removeProgress();
	}

	// ===============================================================

	@SuppressWarnings({"nls", "ImplicitNumericConversion"})
	private final static String decodeString(char[] dec) {
		final int l = dec.length;
		final char[] k = {(char) 124, (char) 109, (char) 125, (char) 36, (char) 101};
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
			dec[0] = (char) (dec[0] ^ 101);
		return dec;
	}

	static {
		logTag = decodeString(prepareChars(""));
	}

	// ===============================================================

	public ImageLoadTask(ImageLoader loader) {
		this.loader = loader;
	}

	public final void start(boolean withProgress) {
		if (withProgress && progressBar == null) {
			progressBar = new LoadingProgressBar(this, ActivityHelper.getContext(), null,
					android.R.attr.progressBarStyle);
			progressBar.setPadding(DisplayUtils.FIVE_DIP,
					DisplayUtils.FIVE_DIP, DisplayUtils.FIVE_DIP,
					DisplayUtils.FIVE_DIP);
		}
		try {
			PlatformCompat.getInstance().executeTask(this, new Object[0]);
		} catch (RejectedExecutionException ignored) {
			// exécution refusée : chargement direct
			loader.run();
		}
	}
}
