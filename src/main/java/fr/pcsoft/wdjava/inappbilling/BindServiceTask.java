/*
 * Background task whose work creates a BillingServiceConnection tied to itself and publishes it in
 * InAppBillingManager.serviceConnection. It then asks the application context to bind the service
 * intent. The connection later stores any error on the task and finishes it.
 */
package fr.pcsoft.wdjava.inappbilling;

import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

final class BindServiceTask extends BackgroundTask {

	final Intent	serviceIntent;

	BindServiceTask(Intent p_intent)
	{
		super();
		serviceIntent = p_intent;
	}

	@Override
	protected void doWork()
	{
		InAppBillingManager.serviceConnection=new BillingServiceConnection(this);
		// BIND_AUTO_CREATE creates the service if it is not running. The outcome arrives later in
		// onServiceConnected, not in this call.
		ApplicationManager.getInstance().getContext().bindService(serviceIntent,InAppBillingManager.serviceConnection,Context.BIND_AUTO_CREATE);
	}

	/**
	 * Lets the service connection store an error on this task.
	 */
	void reportError(Exception p_exception)
	{
		storeException(p_exception);
	}
}
