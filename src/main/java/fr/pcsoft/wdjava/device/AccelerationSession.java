/*
 * Watches the accelerometer and reports changes per axis. The first event only records a reference
 * vector. Each later event compares every selected axis with that reference and notifies the
 * callbacks with the axis bit and the new value. axis is a bit mask, and threshold is an absolute
 * difference in sensor units.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Changements d'accélération sur les axes suivis (1 : X, 2 : Y, 4 : Z) : la procédure reçoit l'axe et la nouvelle
 * accélération quand elle s'écarte de la précédente d'au moins le seuil.
 */
final class AccelerationSession extends SensorSession
{
	/**
	 * 7 is 1|2|4, so all three axes are followed by default.
	 */
	private int axis = 7;
	private int threshold = 0;
	private float[] reference = null;

	AccelerationSession()
	{
		super(Sensor.TYPE_ACCELEROMETER);
	}

	void setAxis(int axis)
	{
		this.axis = axis;
	}

	void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	/**
	 * Retire la procédure (null : toutes).
	 */
	void removeCallback(WDCallback callback)
	{
		if (callback == null)
		{
			callbacks.clear();
		}
		else
		{
			callbacks.remove(callback);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (reference == null)
		{
			reference = event.values.clone();
			return;
		}
		for (int i = 0; i < 3; i++)
		{
			// For example, with axis 5 and threshold 2, a reference X of 0.1 and a new X of 2.5:
			// bit 1 is set and 2.4 ≥ 2, so X is notified. Y is skipped because bit 2 is clear.
			if ((axis & (1 << i)) != 0 && Math.abs(event.values[i] - reference[i]) >= threshold)
			{
				// Only a notified axis moves its reference, so small drifts add up until they
				// cross the threshold.
				reference[i] = event.values[i];
				notifyCallbacks(new WDEntier4(1 << i), new WDReel(event.values[i]));
			}
		}
	}
}
