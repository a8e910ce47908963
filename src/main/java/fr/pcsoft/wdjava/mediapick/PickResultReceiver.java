/*
 * Receives the chooser outcome for the waiting pick and stores either the resolved path or any
 * exception in the owning task. It then unregisters itself and finishes the task, in that order,
 * whether or not resolution failed.
 */
package fr.pcsoft.wdjava.mediapick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PickResultReceiver extends BroadcastReceiver {
	final MediaPickTask task;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MediaPickTask.deliverResult(task, MediaPicker.extractResultPathForReceiver(intent, task.mediaType));
		} catch (Exception e) {
			MediaPickTask.deliverException(task, e);
		} finally {
			context.unregisterReceiver(this);
			task.finish();
		}
	}

	PickResultReceiver(MediaPickTask _task) {
		super();
		task = _task;
	}
}
