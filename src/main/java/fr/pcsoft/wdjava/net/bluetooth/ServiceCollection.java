/*
 * Exposes a peripheral's Service property as a WL collection. Every access asks the peripheral for
 * its services again through getServices, so the collection keeps no copy and reflects the GATT
 * services current when read. Lookup by name filters services by UUID, while lookup by index uses
 * zero-based positions among all services. A missing service raises the ERR_BTLE_SERVICE error.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.util.List;

/**
 * Collection <code>Service</code> d'un périphérique Bluetooth LE : ses services GATT, par UUID ou par indice.
 */
final class ServiceCollection extends BluetoothCollection<WDBTLEService>
{
	// Clé du message d'erreur : service absent du périphérique
	private static final String ERREUR_SERVICE = "ERR_BTLE_SERVICE";

	final WDBTLEPeripherique peripherique;

	ServiceCollection(WDBTLEPeripherique peripherique)
	{
		this.peripherique = peripherique;
	}

	/**
	 * Nothing to reset or release: the only state is the peripheral reference.
	 */
	@Override
	public void razVariable()
	{
	}

	@Override
	public void release()
	{
	}

	public WDObjet get(String name, int nRang)
	{
		// nRang is one-based among the services with this UUID: rank 2 of a UUID matched by two
		// services returns the second. Rank 0 or a rank past the end raises the error and returns
		// null.
		List<WDBTLEService> services = peripherique.getServices(name, -1);
		if (nRang > 0 && nRang <= services.size())
		{
			return services.get(WDConversions.toZeroBased(nRang));
		}
		WDErreurManager.raiseError(Messages.getMessage(ERREUR_SERVICE, name));
		return null;
	}

	@Override
	public WDObjet get(WDObjet indice0, int indiceRang)
	{
		return get(indice0.getString(), indiceRang);
	}

	@Override
	public WDObjet getElement(String name, boolean bErrorIfNotFound)
	{
		List<WDBTLEService> services = peripherique.getServices(name, -1);
		if (!services.isEmpty())
		{
			// Passes the first match together with the number of matches.
			return new ServiceReference(this, services.get(0), services.size());
		}
		if (bErrorIfNotFound)
		{
			WDErreurManager.raiseError(Messages.getMessage(ERREUR_SERVICE, name));
		}
		return null;
	}

	@Override
	public WDObjet createElement()
	{
		return new WDBTLEService();
	}

	@Override
	public Class getElementClass()
	{
		return WDBTLEService.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public long getNbElementTotal()
	{
		// Counts all services on each call, since an empty UUID matches every service.
		return peripherique.getServices("", -1).size();
	}

	@Override
	public WDObjet getElementByIndice(long index)
	{
		List<WDBTLEService> services = peripherique.getServices("", -1);
		// An out-of-range index gives null instead of an error.
		return index >= 0 && index < services.size() ? services.get((int) index) : null;
	}
}
