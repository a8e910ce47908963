/*
 * An animatable property that reads and writes the switch's progress value through static helpers
 * of ToggleSwitchView.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.util.Property;

/**
 * Position du curseur d'un interrupteur à bascule (0 : Off, 1 : On), animée quand il bascule.
 */
class TextProgressProperty extends Property<ToggleSwitchView, Float>
{
	TextProgressProperty(Class<Float> type, String name)
	{
		super(type, name);
	}

	@Override
	public Float get(ToggleSwitchView view)
	{
		return ToggleSwitchView.getProgress(view);
	}

	@Override
	public void set(ToggleSwitchView view, Float value)
	{
		ToggleSwitchView.updateProgress(view, value);
	}
}
