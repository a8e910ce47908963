/*
 * Turns orientation sensor readings into 1, 2 or 0 and hands each accepted change to the
 * SensorSession callbacks through notifyCallbacks. Filtering rests on the time fields, and
 * setFirstDelay also resets the start time that the first delay is counted from.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Orientation de l'appareil (1 : portrait, 2 : paysage, 0 : à plat), d'après le tangage et le roulis du capteur
 * d'orientation : la procédure reçoit l'orientation quand elle change et que c'est celle attendue (0 : toutes), pas
 * avant le premier délai ni plus souvent que l'intervalle.
 */
final class OrientationSession extends SensorSession
{
	private int orientation = 0;
	private int interval = 0;
	private int firstDelay = 0;
	private long start = 0;
	private long lastNotification = 0;
	private int current = -1;

	OrientationSession()
	{
		super(Sensor.TYPE_ORIENTATION);
	}

	void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	void setInterval(int interval)
	{
		this.interval = interval;
	}

	void setFirstDelay(int firstDelay)
	{
		this.firstDelay = firstDelay;
		start = System.currentTimeMillis();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float pitch = event.values[1], roll = event.values[2];
		// Pitch beyond 45 degrees either way wins over roll. For example, pitch 60 with roll 80
		// gives 1, pitch 10 with roll -50 gives 2, and both within 45 give 0.
		int nouvelle = Math.abs(pitch) > 45 ? 1 : Math.abs(roll) > 45 ? 2 : 0;
		long now = System.currentTimeMillis();
		// current is only updated past this check. A change blocked by the first delay or the
		// interval is therefore retried on the next reading instead of being lost.
		if (nouvelle == current || now - start < firstDelay || now - lastNotification < interval)
		{
			return;
		}
		// current changes even when the new orientation isn't the awaited one, so coming back to
		// the awaited one later still counts as a change.
		current = nouvelle;
		if (orientation == 0 || orientation == nouvelle)
		{
			lastNotification = now;
			notifyCallbacks(new WDEntier4(nouvelle));
		}
	}
}
