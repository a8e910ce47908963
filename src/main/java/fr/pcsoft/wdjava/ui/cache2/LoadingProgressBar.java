/*
 * Progress indicator tied to its image load task: each time it is attached to a window, after the
 * platform's own handling, it asks the task to refresh the progress it shows.
 */
package fr.pcsoft.wdjava.ui.cache2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indicateur de chargement d'une image, placé par sa tâche de chargement quand il est attaché à la vue.
 */
final class LoadingProgressBar extends ProgressBar {

	final ImageLoadTask task;

	LoadingProgressBar(ImageLoadTask task, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.task = task;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		task.refreshProgress();
	}
}
