/*
 * Receives orientation sensor events for an OrientationSensorTask. It stores the reading for the
 * task's axis as an Integer truncated toward zero, then finishes the task so that later events are
 * ignored.
 */
package fr.pcsoft.wdjava.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AxisSensorListener implements SensorEventListener
{
	final OrientationSensorTask task;

	AxisSensorListener(OrientationSensorTask task)
	{
		this.task = task;
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor,
			final int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// A result has already been received
		if (task.isFinished()) return;

		// Axis codes 1, 2 and 4 pick values[0], values[1] and values[2]; any other code stores
		// nothing but still finishes the task, so readOrientation then returns 0.
		switch (task.axis)
		{
			case 1 :

				task.setResult(new Integer((int) event.values[0]));

				break;

			case 2 :

				task.setResult(new Integer((int) event.values[1]));

				break;

			case 4 :

				task.setResult(new Integer((int) event.values[2]));

				break;

		}

		task.finish();
	}
}
