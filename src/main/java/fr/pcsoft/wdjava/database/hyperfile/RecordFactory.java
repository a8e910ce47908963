/*
 * Supplies records through the ObjetSupplier interface, building a new, empty WDEnregistrement on
 * every creer call.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Fabrique d'instances de {@link WDEnregistrement}.
 */
final class RecordFactory implements ObjetSupplier<WDEnregistrement> {

	@Override
	public WDEnregistrement creer() {
		return new WDEnregistrement();
	}
}
