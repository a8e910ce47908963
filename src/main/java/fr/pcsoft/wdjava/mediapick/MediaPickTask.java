/*
 * Background task behind the waiting pick: doWork registers a PickResultReceiver bound to this
 * task and opens the chooser, and the receiver later stores the path or an exception here and
 * finishes the task.
 */
package fr.pcsoft.wdjava.mediapick;

final class MediaPickTask extends fr.pcsoft.wdjava.core.utils.BackgroundTask {
	final int mediaType;

	// Accès aux méthodes protégées de la tâche depuis le récepteur
	static void deliverResult(MediaPickTask task, Object result) {
		task.storeResult(result);
	}

	@Override
	protected void doWork() {
		fr.pcsoft.wdjava.mediapick.PickResultReceiver rcv = new fr.pcsoft.wdjava.mediapick.PickResultReceiver(this);
		try {
			MediaPicker.startChooserForTask(mediaType, rcv);
		} catch (fr.pcsoft.wdjava.media.CodeBarreException e) {
			// startChooser throws before registering the receiver, so only the stored exception
			// reaches the caller.
			storeException(e);
		}
	}

	MediaPickTask(int _type) {
		super();
		mediaType = _type;
	}

	static void deliverException(MediaPickTask task, Exception e) {
		task.storeException(e);
	}
}
