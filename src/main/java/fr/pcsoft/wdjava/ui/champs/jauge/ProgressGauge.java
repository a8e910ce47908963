/*
 * Declares a UI element holding an integer progress value bounded by separately settable minimum
 * and maximum values.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.ui.UiElement;

public interface ProgressGauge extends UiElement {
	/**
	 * Sets the value together with both bounds in a single call.
	 */
	public void setProgressValue(int value, int min, int max);
	public void setProgressValue(int value);
	public int getProgressValue();

	public void setMinProgress(int value);
	public int getMinProgress();

	public void setMaxProgress(int value);
	public int getMaxProgress();
}
