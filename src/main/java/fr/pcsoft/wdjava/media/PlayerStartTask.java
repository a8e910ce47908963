/*
 * Starts the holder's media player as a background task, after attaching a CompletionListener that
 * is given this task.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

class PlayerStartTask extends BackgroundTask {

	final MediaPlayerHolder holder;
	
	PlayerStartTask(MediaPlayerHolder holder) {
		super();
		this.holder = holder;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.BackgroundTask#doWork()
	 */
	@Override
	protected void doWork() {
		// The listener is attached before start(), so it is in place even for a sound that ends at
		// once.
		holder.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		holder.mediaPlayer.start();		
	}

}
