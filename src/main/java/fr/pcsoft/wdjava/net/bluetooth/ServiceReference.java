package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Classe interne d'assistance de l'accès aux services Bluetooth LE. Le but est
 * de pouvoir pointer sur un service comme on peut le faire avec une occurrence
 * d'une collection.
 */
class ServiceReference extends WDAbstractObjet
{
	final ServiceCollection owner;
	final WDBTLEService firstService;
	final int nMatchingServicesCount;
	private WDObjet service;

	/**
	 * @inheritDoc
	 */
	@Override
	public void release()
	{
		service = null;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public WDObjet getRefProxy()
	{
		return service;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(nMatchingServicesCount);
	}

	ServiceReference(ServiceCollection owner, WDBTLEService service, int counter)
	{
		this.owner = owner;
		firstService = service;
		nMatchingServicesCount = counter;
		this.service = firstService;
	}
}
