/*
 * Application listener that closes the streams of every registered connection when the application
 * reports it has finished.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

final class ShutdownListener extends AppEventAdapter {

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.application.AppEventAdapter#onFinished()
	 */
	@Override
	public void onFinished() {
		SocketManager.closeAll();
	}
}
