/*
 * Stops the given widget service through stopSelf when the application manager reports onFinished
 * to this listener.
 */
package fr.pcsoft.wdjava.widget;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

class ServiceStopper extends AppEventAdapter
{
	final WDServiceWidget service;
	ServiceStopper(WDServiceWidget _service)
	{
		super();
		service=_service;
	}

	@Override
	public void onFinished()
	{
		service.stopSelf();
	}
}
