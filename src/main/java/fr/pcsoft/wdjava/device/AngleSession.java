/*
 * Turns accelerometer readings into a tilt angle for one axis. The component on that axis divided
 * by the vector's magnitude gives the sine, which is converted to whole degrees. A reading is
 * reported when it is the first one, when it differs from the last reported angle by at least the
 * threshold, or when maxDelay milliseconds have passed since the last report.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Inclinaison de l'appareil autour d'un axe (1 : X, 2 : Y, 4 : Z), calculée d'après la pesanteur : la procédure reçoit
 * l'axe et le nouvel angle en degrés quand il s'écarte du précédent d'au moins le seuil, ou quand le délai maximum
 * est écoulé depuis le dernier appel.
 */
final class AngleSession extends SensorSession
{
	private int angle = 1;
	private int threshold = 0;
	private double maxDelay = 0;
	private Integer reference = null;
	private long lastNotification = 0;

	AngleSession()
	{
		super(Sensor.TYPE_ACCELEROMETER);
	}

	void setAngle(int angle)
	{
		this.angle = angle;
	}

	void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	void setMaxDelay(double maxDelay)
	{
		this.maxDelay = maxDelay;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Maps the axis bit to an index into values; any value other than 2 or 4 uses X.
		int i = angle == 4 ? 2 : angle == 2 ? 1 : 0;
		double g = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
		// A zero magnitude would make the division below undefined, so such events are ignored.
		if (g == 0)
		{
			return;
		}
		// The ratio is clamped to [-1, 1] before asin. For example, values (0, 4.9, 8.5) on Y give
		// 4.9/9.81 ≈ 0.5, which is 30 degrees.
		int degres = (int) Math.round(Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, event.values[i] / g)))));
		long now = System.currentTimeMillis();
		// A maxDelay of 0 or less turns off the time-based report.
		if (reference == null || Math.abs(degres - reference) >= threshold || (maxDelay > 0 && now - lastNotification >= maxDelay))
		{
			reference = degres;
			lastNotification = now;
			notifyCallbacks(new WDEntier4(angle), new WDEntier4(degres));
		}
	}
}
