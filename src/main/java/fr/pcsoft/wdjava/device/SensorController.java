/*
 * Entry points for watching sensors and for a one-shot orientation read. Acceleration, angle and
 * orientation sessions are kept in static fields: each is created on demand, configured,
 * registered on the SensorManager, and dropped once inactive. stopAll stops them all, and the
 * static initializer makes it run when the application finishes, through SensorResetListener and
 * reset. readOrientation runs an OrientationSensorTask and uses the static listener field it
 * shares with that task to unregister the listener afterwards.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

public class SensorController
{
	private static final String[] messages = new String[] {
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")),
			decodeChars(toDecodeChars("")), };

	private static AccelerationSession accelerationSession = null;

	private static AngleSession angleSession = null;

	private static OrientationSession orientationSession = null;

	/**
	 * Set by OrientationSensorTask.doWork and cleared by readOrientation; it holds the listener of
	 * the one-shot orientation read.
	 */
	static SensorEventListener listener = null;

	/**
	 * Runs once, when the class loads, so sessions are stopped when the application finishes.
	 */
	static
	{
		ApplicationManager.getInstance().addListener(new SensorResetListener());
	}

	/**
	 * Starts or updates the watch of the accelerometer.
	 * @throws DeviceException
	 */
	public final static void updateAcceleration(Marker2 r_callback, int r_axis, int r_threshold,
			int r_threadMode, boolean removeWatch)
			throws DeviceException
	{
		WDCallback callback = null;
		// Resolved first, so a device without an accelerometer throws before any session state
		// changes.
		SensorManager sensorManager = getAccelerometerManager();

		// An empty callback string skips configuration and leaves callback null; an existing
		// session then has that null callback set or removed.
		if (!r_callback.toString().equals(""))
		{
			if (accelerationSession == null)
			{
				accelerationSession = new AccelerationSession();
			}

			accelerationSession.setThreshold(r_threshold);

			accelerationSession.setThreadMode(r_threadMode);

			accelerationSession.setAxis(r_axis);

			callback = WDCallback.getCallbackFor(r_callback, -1, true);
		}

		if (accelerationSession != null)
		{
			// With removeWatch the given callback is removed instead of set; register is called
			// either way.
			if (removeWatch)
				accelerationSession.removeCallback(callback);
			else accelerationSession.setCallback(callback);

			accelerationSession.register(sensorManager);
			// We destroy our session if it is no longer needed
			if (!accelerationSession.isActive()) accelerationSession = null;
		}
	}

	static SensorManager getAccelerometerManager()
			throws DeviceException
	{
		// messages[1] names the system service, and the result is cast to SensorManager.
		SensorManager sensorManager = (SensorManager) ApplicationManager.getInstance()
				.getSystemService(messages[1]);
		// With no default accelerometer, a DeviceException carrying a localized message is thrown.
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
		{
			throw new DeviceException(Messages.getMessage(messages[3]));
		}
		return sensorManager;
	}

	/**
	 * Starts or updates the watch of the orientation sensor.
	 * @throws DeviceException
	 */
	public final static void updateOrientation(Marker2 pCallback,
			int pOrientation, int pMsBetween, int pFirstDelay)
			throws DeviceException
	{
		WDCallback callback = null;
		SensorManager sensorManager = getOrientationManager();

		// Same pattern as updateAcceleration: a non-empty callback sets orientation, interval and
		// first delay before registering, while an empty one passes a null callback.
		if (!pCallback.toString().equals(""))
		{
			if (orientationSession == null)
				orientationSession = new OrientationSession();

			orientationSession.setOrientation(pOrientation);

			orientationSession.setInterval(pMsBetween);

			orientationSession.setFirstDelay(pFirstDelay);

			callback = WDCallback.getCallbackFor(pCallback, -1, true);
		}

		if (orientationSession != null)
		{
			orientationSession.setCallback(callback);
			orientationSession.register(sensorManager);
			// The session is dropped once it no longer watches anything.
			if (!orientationSession.isActive()) orientationSession = null;
		}
	}

	static SensorManager getOrientationManager()
			throws DeviceException
	{
		SensorManager sensorManager = (SensorManager) ApplicationManager.getInstance()
				.getSystemService(messages[1]);
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
		{
			throw new DeviceException(Messages.getMessage(messages[0]));
		}
		return sensorManager;
	}

	/**
	 * Stops every running sensor watch.
	 * @throws DeviceException
	 */
	public final static void stopAll() throws DeviceException
	{
		// Stops the acceleration, angle and orientation sessions in that order; each field is
		// cleared only after its stop succeeds, and a DeviceException is rethrown at once, leaving
		// the later sessions running.
		try
		{
			if (accelerationSession != null)
			{
				accelerationSession.stop();
				accelerationSession = null;
			}
		}
		catch (final DeviceException e1)
		{
			throw e1;
		}

		try
		{
			if (angleSession != null)
			{
				angleSession.stop();
				angleSession = null;
			}
		}
		catch (final DeviceException e1)
		{
			throw e1;
		}
		try
		{
			if (orientationSession != null)
			{
				orientationSession.stop();
				orientationSession = null;
			}
		}
		catch (final DeviceException e1)
		{
			throw e1;
		}
	}

	/**
	 * Reads the orientation sensor value on the given axis.
	 * @return the value read, 0 if none
	 * @throws DeviceException
	 */
	public final static int readOrientation(int p_axis)
			throws DeviceException
	{
		// Stays 0 when the task stores no result, for instance for an axis code that the listener
		// does not handle.
		int orientation = 0;
		SensorManager sensorManager = getOrientationManager();
		BackgroundTask task = new OrientationSensorTask(p_axis, sensorManager);

		try
		{
			// Any exception from the task becomes a DeviceException, with a localized message and
			// the original message as detail.
			task.execute2();
		}
		catch (Exception e)
		{
			throw new DeviceException(Messages.getMessage(messages[2]), e.getMessage());
		}
		finally
		{
			// We make sure that a listener is no more registered
			if (listener != null)
			{
				// Runs whether or not the task failed, so the sensor listener is released;
				// clearing the field stops a later call from unregistering it again.
				sensorManager.unregisterListener(listener,
						sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
				listener = null;
			}
		}

		// The listener only stores Integer values; for example, a reading of 123.7 on axis 1
		// returns 123.
		Integer result = (Integer) task.getResult();
		if (result != null) orientation = result;
		return orientation;
	}

	/**
	 * Starts or updates the watch of the angle of the device.
	 * @throws DeviceException
	 */
	public final static void updateAngle(Marker2 pCallback, int pAngle,
			int pThreshold, double pMsMax)
			throws DeviceException
	{
		WDCallback callback = null;
		SensorManager sensorManager = getAccelerometerManager();

		// Sets angle, threshold and maximum delay; angle watching needs the accelerometer, not the
		// orientation sensor.
		if (!pCallback.toString().equals(""))
		{
			if (angleSession == null) angleSession = new AngleSession();

			angleSession.setAngle(pAngle);

			angleSession.setThreshold(pThreshold);

			angleSession.setMaxDelay(pMsMax);

			callback = WDCallback.getCallbackFor(pCallback, -1, true);
		}

		if (angleSession != null)
		{
			angleSession.setCallback(callback);
			angleSession.register(sensorManager);
			if (!angleSession.isActive()) angleSession = null;
		}
	}

	/**
	 * Package-level entry used by SensorResetListener when the application finishes.
	 */
	final static void reset() throws DeviceException
	{
		SensorController.stopAll();
	}

	/**
	 * Transforms each character in place with a key chosen by its position modulo 5 and interns
	 * the result.
	 */
	private static String decodeChars(char[] c)
	{
		for (int i = 0, l = c.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					c[i] ^= 85;
					continue;
				case 1:
					c[i] ^= 95;
					continue;
				case 2:
					c[i] ^= 78;
					continue;
				case 3:
					c[i] ^= 113;
					continue;
				default:
					c[i] ^= 99;
					continue;
			}
		}
		return new String(c).intern();
	}

	private static char[] toDecodeChars(String v)
	{
		char[] c = v.toCharArray();
		if (c.length == 1)
		{
			c[0] ^= 99;
		}
		return c;
	}
}
