/*
 * Binder handed to local clients of the service; getService gives them the WDServiceLocal instance
 * to call directly.
 */
package fr.pcsoft.wdjava.core.service;

import android.os.Binder;

/**
 * Liaison locale au service de l'application : elle rend le service lui-même à qui s'y lie.
 */
public class ServiceBinder extends Binder
{
	private final WDServiceLocal service;

	public ServiceBinder(final WDServiceLocal service)
	{
		this.service = service;
	}

	public WDServiceLocal getService()
	{
		return service;
	}
}
