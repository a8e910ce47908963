/*
 * Holds the callbacks for one sensor type and the registration of this listener with a
 * SensorManager; subclasses turn raw events into values and call notifyCallbacks. The expected
 * order is setCallback (and setThreadMode) and then register. register subscribes when a callback
 * exists and unsubscribes when none remains, and the sensorManager field doubles as the registered
 * flag.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;
import java.util.List;

/**
 * Suivi d'un capteur pour SensorController : écoute le capteur tant qu'une procédure attend ses changements, et
 * appelle les procédures quand la sous-classe le décide.
 */
abstract class SensorSession implements SensorEventListener
{
	private final int sensorType;
	final List<WDCallback> callbacks = new ArrayList<WDCallback>();
	private SensorManager sensorManager = null;
	/**
	 * threadMode is read only when register subscribes. Changing it on a session that is already
	 * listening takes effect only after stop and a new register.
	 */
	int threadMode = SensorManager.SENSOR_DELAY_NORMAL;

	SensorSession(int sensorType)
	{
		this.sensorType = sensorType;
	}

	final void setThreadMode(int threadMode)
	{
		this.threadMode = threadMode;
	}

	/**
	 * La procédure remplace les précédentes (null : plus aucune).
	 */
	final void setCallback(WDCallback callback)
	{
		callbacks.clear();
		if (callback != null)
		{
			callbacks.add(callback);
		}
	}

	final boolean isActive()
	{
		return !callbacks.isEmpty();
	}

	/**
	 * S'abonne au capteur s'il reste une procédure à appeler, sinon se désabonne.
	 */
	final void register(SensorManager manager) throws DeviceException
	{
		// The null check keeps a second register call from subscribing the same listener twice
		// while it is already listening.
		if (isActive() && sensorManager == null)
		{
			sensorManager = manager;
			manager.registerListener(this, manager.getDefaultSensor(sensorType), threadMode);
		}
		else if (!isActive())
		{
			stop();
		}
	}

	final void stop() throws DeviceException
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	final void notifyCallbacks(WDObjet... valeurs)
	{
		// Iterates over a copy, so a callback that calls setCallback during the loop doesn't
		// disturb the iteration.
		for (WDCallback callback : new ArrayList<WDCallback>(callbacks))
		{
			callback.execute(valeurs);
		}
	}

	@Override
	public abstract void onSensorChanged(SensorEvent event);
}
