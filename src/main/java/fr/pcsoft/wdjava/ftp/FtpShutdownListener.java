/*
 * Application lifecycle hook that closes every FTP session when the application finishes.
 */
package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

final class FtpShutdownListener extends AppEventAdapter {

	@Override
	public void onFinished()
	{
		FtpSessionRegistry.closeAllSessions();
	}
}
