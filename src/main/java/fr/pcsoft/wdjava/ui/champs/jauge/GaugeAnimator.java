/*
 * Moves the value a WDJauge displays from setStartValue to the gauge's own value.
 * TimedInterpolator calls onInterpolate with a progression, and each step repaints the gauge,
 * which then reads getCurrentValue.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.ui.animation.TimedInterpolator;

/**
 * Animation de la barre d'une jauge : la valeur affichée va de l'ancienne valeur à la nouvelle.
 */
final class GaugeAnimator extends TimedInterpolator
{
	final WDJauge jauge;
	private int startValue = 0;
	private int currentValue = 0;

	GaugeAnimator(WDJauge jauge)
	{
		super();
		this.jauge = jauge;
	}

	/**
	 * L'animation est active si elle a une durée.
	 */
	boolean isEnabled()
	{
		return hasDuration();
	}

	boolean isAnimated()
	{
		return isRunning();
	}

	void setStartValue(int valeur)
	{
		startValue = valeur;
		currentValue = valeur;
	}

	int getCurrentValue()
	{
		return currentValue;
	}

	@Override
	protected boolean onInterpolate(float progression)
	{
		// Linear blend: start 20, target 80 and progression 0.5 give round(40 + 10) = 50.
		currentValue = Math.round(jauge.value * progression + startValue * (1 - progression));
		jauge.repeindreChamp();
		return true;
	}

	@Override
	protected void reset()
	{
		super.reset();
		// After a reset the displayed value jumps straight to the target.
		currentValue = jauge.value;
		jauge.repeindreChamp();
	}

	void release()
	{
		stopAndRelease();
	}
}
