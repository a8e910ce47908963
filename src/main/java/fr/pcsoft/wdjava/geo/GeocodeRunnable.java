package fr.pcsoft.wdjava.geo;

import java.util.List;

/**
 * Thread permettant de rechercher des adresses en fonction d'une description.
 */
class GeocodeRunnable implements Runnable {
	/**
	 * Handle sur la tache de recherche d'adresses.
	 */
	final private AddressLookupTask	addressTask;

	/**
	 * Constructeur.
	 * @param task Handle sur la tache de recherche d'adresses.
	 */
	GeocodeRunnable(AddressLookupTask task) {
		this.addressTask = task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			AddressLookupTask t = this.addressTask;
			List adresses = GeoUtils.queryAddresses(t.strDescription,t.nNbMaxAdresses);
			t.postResult(adresses);
		}
		catch(GeoException e) {
			this.addressTask.postException(e);
		}
	}
}
