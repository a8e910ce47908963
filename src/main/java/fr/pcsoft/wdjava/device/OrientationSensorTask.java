/*
 * A background task that registers an AxisSensorListener on the default orientation sensor, and
 * the listener stores the first reading as the task result. The listener is also published in
 * SensorController.listener so that readOrientation can unregister it after the task returns or
 * fails.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

final class OrientationSensorTask extends BackgroundTask
{
	final int axis;

	final SensorManager sensorManager;

	OrientationSensorTask(int axis, SensorManager sensorManager)
	{
		super();
		this.axis = axis;
		this.sensorManager = sensorManager;
	}

	@SuppressWarnings({ "deprecation", "unused", "all" })
	@Override
	protected void doWork()
	{
		SensorController.listener = new AxisSensorListener(this);

		// The one device model checked gets the game delay when it runs Marshmallow or later;
		// every other device uses the fastest rate.
		int l_iThreadMode = DeviceUtils.currentDeviceMatches(DeviceModel.NEXUS_5)
				&& DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)
				? SensorManager.SENSOR_DELAY_GAME
				: SensorManager.SENSOR_DELAY_FASTEST;

		sensorManager.registerListener(SensorController.listener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION), l_iThreadMode);
	}

	// Gives the sensor listener access to the task result
	void setResult(Object result)
	{
		storeResult(result);
	}
}
