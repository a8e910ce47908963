package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.view.ViewTreeObserver;

/**
 * Écouteur de layout global à usage unique : déclenche
 * PlanningLayout.onLayoutReady() au premier layout, puis se
 * désabonne.
 */
class LayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Layout propriétaire.
	 */
	final PlanningLayout layout;

	/**
	 * The listener unregisters itself inside its first callback, so onLayoutReady runs on one
	 * layout pass only.
	 */
	@Override
	public void onGlobalLayout() {
		layout.updateResourceHeight();
		layout.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}

	LayoutOnceListener(PlanningLayout _layout) {
		layout = _layout;
	}
}
