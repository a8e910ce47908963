/*
 * Application lifecycle listener that tells SmsHelper when the application has finished.
 */
package fr.pcsoft.wdjava.sms;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

final class AppStopHandler extends AppEventAdapter {
	@Override
	public void onFinished() {
		SmsHelper.onApplicationFinished();
	}
}
